// Stand-in for Enchanted's cauldron recipe: the exact items that go in, and the item that comes out.
package net.favouriteless.enchanted.common.recipes;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class CauldronTypeRecipe {
    private final NonNullList<ItemStack> itemsIn;
    private final ItemStack itemOut;

    public CauldronTypeRecipe(NonNullList<ItemStack> itemsIn, ItemStack itemOut) {
        this.itemsIn = itemsIn;
        this.itemOut = itemOut;
    }

    public NonNullList<ItemStack> getItemsIn() {
        return itemsIn;
    }

    public ItemStack getResultItem() {
        return itemOut;
    }

    /** Whether the container holds exactly the recipe's items (with their tags), in order. */
    public boolean fullMatch(Container container) {
        if (container.m_6643_() != itemsIn.size()) {
            return false;
        }
        for (int i = 0; i < itemsIn.size(); i++) {
            if (!ItemStack.m_150942_(itemsIn.get(i), container.m_8020_(i))) {
                return false;
            }
        }
        return true;
    }
}
