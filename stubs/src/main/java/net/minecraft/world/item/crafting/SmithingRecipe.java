// Stand-in for the game's SmithingRecipe: a recipe of the smithing table.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface SmithingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.SMITHING;
    }

    /** Whether the stack fits the template slot. */
    boolean m_266253_(ItemStack stack);

    /** Whether the stack fits the base slot. */
    boolean m_266166_(ItemStack stack);

    /** Whether the stack fits the addition slot. */
    boolean m_266343_(ItemStack stack);
}
