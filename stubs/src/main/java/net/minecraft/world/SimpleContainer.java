// Stand-in for the game's SimpleContainer: a fixed number of slots holding item stacks (a smithing table's inputs).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(ItemStack... items) {
        this.items = items;
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
