// Stand-in for Actually Additions' WorldUtil: a machine uses an item on a block side (one item used).
package de.ellpeck.actuallyadditions.mod.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WorldUtil {
    /** The stack left after using one item at the position. */
    public static ItemStack useItemAtSide(Direction side, Level world, BlockPos pos, ItemStack stack) {
        // This only shrinks a copy by one, while Actually Additions uses the item on the block.
        ItemStack left = stack.m_41777_();
        left.m_41774_(1);
        return left;
    }
}
