// Stand-in for the game's EnchantmentHelper: enchantments written to item stacks and offered by the table.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    public static CompoundTag storeEnchantment(String id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("id", StringTag.m_129297_(id));
        tag.m_128405_("lvl", level);
        return tag;
    }

    /** Writes the enchantments as the stack's "Enchantments" (an enchanted book also stores them). */
    public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (enchantment != null) {
                int level = entry.getValue();
                list.add(storeEnchantment(String.valueOf(BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment)), level));
                if (stack.m_41720_() == Items.f_42690_) {
                    EnchantedBookItem.addEnchantment(stack, new EnchantmentInstance(enchantment, level));
                }
            }
        }
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("Enchantments");
            }
        } else if (stack.m_41720_() != Items.f_42690_) {
            stack.m_41784_().m_128365_("Enchantments", list);
        }
    }

    /** The enchantments the table may offer for the stack: every registered one, at level 1. */
    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int power, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> results = new ArrayList<>();
        for (Enchantment enchantment : BuiltInRegistries.ENCHANTMENT) {
            results.add(new EnchantmentInstance(enchantment, 1));
        }
        return results;
    }
}
