// Stand-in for Nature's Aura's offering table: finds the recipe for the item offered.
package de.ellpeck.naturesaura.blocks.tiles;

import java.util.ArrayList;
import java.util.List;

import de.ellpeck.naturesaura.recipes.OfferingRecipe;
import net.minecraft.world.item.ItemStack;

public class BlockEntityOfferingTable {
    public static final List<OfferingRecipe> RECIPES = new ArrayList<>();

    public OfferingRecipe getRecipe(ItemStack input) {
        return RECIPES.stream().filter(r -> r.input().m_41720_() == input.m_41720_()).findFirst().orElse(null);
    }
}
