// Stand-in for the game's EnchantedBookItem: a book storing enchantments under "StoredEnchantments".
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static void addEnchantment(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = stack.m_41784_().m_128437_("StoredEnchantments", 10);
        String id = String.valueOf(BuiltInRegistries.ENCHANTMENT.m_7981_(instance.f_44947_));
        // Drops any entry with the same id, even at a higher level, while the game's book keeps
        // the higher level.
        list.removeIf(t -> t instanceof CompoundTag c && c.m_128461_("id").equals(id));
        list.add(EnchantmentHelper.storeEnchantment(id, instance.f_44948_));
        stack.m_41784_().m_128365_("StoredEnchantments", list);
    }
}
