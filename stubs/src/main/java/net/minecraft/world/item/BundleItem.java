// Stand-in for the game's BundleItem: a bag whose contents are kept in its tag under "Items".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;

public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }

    /** A right-click with a stack on the bundle puts the stack in the bundle. */
    public boolean overrideOtherStackedOnMe(ItemStack bundle, ItemStack carried, Slot slot, ClickAction action, Player player, SlotAccess access) {
        if (action != ClickAction.SECONDARY || carried.m_41619_()) {
            return false;
        }
        add(bundle, carried.m_41777_());
        carried.m_41764_(0);
        return true;
    }

    /** A right-click with the bundle on a slot takes the slot's stack in. */
    public boolean overrideStackedOnOther(ItemStack bundle, Slot slot, ClickAction action, Player player) {
        if (action != ClickAction.SECONDARY || slot.m_7993_().m_41619_()) {
            return false;
        }
        add(bundle, slot.m_7993_().m_41777_());
        slot.m_5852_(ItemStack.f_41583_);
        return true;
    }

    /**
     * This stub has no 64-weight cap and no merging of like stacks, unlike the game's bundle.
     */
    private static void add(ItemStack bundle, ItemStack stack) {
        ListTag items = bundle.m_41784_().m_128437_("Items", 10);
        items.add(stack.m_41739_(new CompoundTag()));
        bundle.m_41784_().m_128365_("Items", items);
    }
}
