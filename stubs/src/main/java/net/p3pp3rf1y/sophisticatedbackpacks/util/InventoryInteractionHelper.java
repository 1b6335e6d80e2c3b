// Stand-in for Sophisticated Backpacks' InventoryInteractionHelper: a backpack used on a block with an inventory.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.world.item.context.UseOnContext;

public class InventoryInteractionHelper {
    /** Whether the backpack interacted with the block entity it was used on. */
    public static boolean tryInventoryInteraction(UseOnContext context) {
        return context.m_43725_().m_7702_(context.m_8083_()) != null;
    }
}
