// Stand-in for the game's PotionUtils: the potion kept in an item stack's "Potion" tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    /** Sets the potion on the stack (EMPTY removes it) and returns the stack. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.EMPTY) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("Potion");
            }
        } else {
            stack.m_41784_().m_128359_("Potion", BuiltInRegistries.POTION.m_7981_(potion).toString());
        }
        return stack;
    }

    /** The stack's potion, EMPTY when it has none. */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? Potions.EMPTY : BuiltInRegistries.POTION.m_7745_(ResourceLocation.m_135820_(tag.m_128461_("Potion")));
    }
}
