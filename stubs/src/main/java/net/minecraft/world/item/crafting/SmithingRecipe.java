// Stand-in for the game's SmithingRecipe: a recipe of the smithing table.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmithingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.SMITHING;
    }
}
