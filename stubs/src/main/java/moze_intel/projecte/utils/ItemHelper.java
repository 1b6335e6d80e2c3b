// Stand-in for ProjectE's ItemHelper: whether the repair talisman may repair a stack.
package moze_intel.projecte.utils;

import net.minecraft.world.item.ItemStack;

public class ItemHelper {
    public static boolean isRepairableDamagedItem(ItemStack stack) {
        return stack.m_41768_();
    }
}
