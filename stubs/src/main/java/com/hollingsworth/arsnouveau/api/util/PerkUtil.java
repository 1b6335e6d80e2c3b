// Stand-in for Ars Nouveau's PerkUtil: how many of a perk an entity wears (perk ids in its armour's "perks" tag lists).
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class PerkUtil {
    public static int countForPerk(IPerk perk, LivingEntity entity) {
        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            var tag = entity.m_6844_(slot).m_41783_();
            ListTag perks = tag == null ? new ListTag() : tag.m_128437_("perks", Tag.TAG_STRING);
            for (int i = 0; i < perks.size(); i++) {
                count += perks.m_128778_(i).equals(perk.getRegistryName().toString()) ? 1 : 0;
            }
        }
        return count;
    }
}
