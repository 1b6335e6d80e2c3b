// Stand-in for Nature's Aura's altar: finds the recipe for the item put on it.
package de.ellpeck.naturesaura.blocks.tiles;

import java.util.ArrayList;
import java.util.List;

import de.ellpeck.naturesaura.recipes.AltarRecipe;
import net.minecraft.world.item.ItemStack;

public class BlockEntityNatureAltar {
    public static final List<AltarRecipe> RECIPES = new ArrayList<>();

    public AltarRecipe getRecipeForInput(ItemStack input) {
        return RECIPES.stream().filter(r -> r.input().m_41720_() == input.m_41720_()).findFirst().orElse(null);
    }
}
