// Stand-in for Nature's Aura's placer: places a block from a stack (one item used).
package de.ellpeck.naturesaura.blocks.tiles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityPlacer extends BlockEntity {
    public BlockEntityPlacer(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    /** Uses one item of the stack at the position; the stack left. */
    public ItemStack tryPlace(ItemStack stack, BlockPos pos) {
        // Nothing is placed here, unlike Nature's Aura; only a copy loses one item.
        ItemStack left = stack.m_41777_();
        left.m_41774_(1);
        return left;
    }
}
