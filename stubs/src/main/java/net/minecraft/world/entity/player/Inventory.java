// Stand-in for the game's player Inventory: the player's 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /**
     * 36 here: the game also counts armour and offhand slots.
     */
    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Puts the stack in the first empty slot. */
    public boolean m_36054_(ItemStack stack) {
        // Never merges into a partial stack, unlike the game.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack);
                return true;
            }
        }
        return false;
    }

    public static final int[] f_150068_ = {0, 1, 2, 3};

    /** Wears the armour in the slots (0 feet to 3 head) by a quarter of the damage, at least 1. */
    public void hurtArmor(DamageSource source, float damage, int[] slots) {
        if (damage <= 0.0F) {
            return;
        }
        int wear = Math.max(1, (int) (damage / 4.0F));
        EquipmentSlot[] armour = {EquipmentSlot.FEET, EquipmentSlot.LEGS,
                EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int slot : slots) {
            ItemStack stack = f_35978_.m_6844_(armour[slot]);
            if (!stack.m_41619_()) {
                stack.m_41721_(stack.m_41773_() + wear);
            }
        }
    }
}
