// Stand-in for the game's BaseFireBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    /**
     * Ignores the level and position and always gives one fixed default state; the game picks the
     * fire kind from the block below.
     */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }
}
