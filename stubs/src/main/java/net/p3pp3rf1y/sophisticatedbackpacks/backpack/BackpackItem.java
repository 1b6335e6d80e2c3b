// Stand-in for Sophisticated Backpacks' BackpackItem: a backpack that takes stacks clicked into it (kept in its tag).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BackpackItem extends Item {
    public BackpackItem(Properties properties) {
        super(properties);
    }

    /** A stack clicked onto the backpack goes in. */
    public boolean overrideOtherStackedOnMe(ItemStack backpack, ItemStack carried, Slot slot, ClickAction action, Player player, SlotAccess access) {
        if (carried.m_41619_()) {
            return false;
        }
        // Takes the whole stack without a slot limit; a real backpack has fixed slots.
        add(backpack, carried.m_41777_());
        carried.m_41764_(0);
        return true;
    }

    /** The backpack clicked onto a slot takes the slot's stack in. */
    public boolean overrideStackedOnOther(ItemStack backpack, Slot slot, ClickAction action, Player player) {
        if (slot.m_7993_().m_41619_()) {
            return false;
        }
        add(backpack, slot.m_7993_().m_41777_());
        slot.m_5852_(ItemStack.f_41583_);
        return true;
    }

    private static void add(ItemStack backpack, ItemStack stack) {
        ListTag items = backpack.m_41784_().m_128437_("Contents", 10);
        items.add(stack.m_41739_(new CompoundTag()));
        backpack.m_41784_().m_128365_("Contents", items);
    }
}
