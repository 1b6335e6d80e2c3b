// Stand-in for Blood Magic's BlockAlchemyTable: using either half opens the table; a half whose partner is gone breaks.
package wayoftime.bloodmagic.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import wayoftime.bloodmagic.common.tile.TileAlchemyTable;

public class BlockAlchemyTable extends Block {
    /**
     * Answers SUCCESS without opening anything, whereas in Blood Magic using the table opens its
     * screen.
     */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.SUCCESS;
    }

    public void onNeighborChange(BlockState state, LevelReader reader, BlockPos pos, BlockPos neighbor) {
        Level level = (Level) reader;
        if (level.m_7702_(pos) instanceof TileAlchemyTable table && !(level.m_7702_(table.getConnectedPos()) instanceof TileAlchemyTable)) {
            level.m_7471_(pos, false);
        }
    }
}
