// Stand-in for the game's Container: numbered slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    /** Puts a stack in the slot. */
    default void m_6836_(int slot, ItemStack stack) {
        throw new UnsupportedOperationException("read-only container");
    }

    /** Empties every slot. */
    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
    }

    default ItemStack getItem(int slot) {
        return m_8020_(slot);
    }
}
