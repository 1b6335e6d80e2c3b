// Stand-in for the maker's ultimine mod class (dev.ftb.mods.ftbultimine): an ultimine break breaks the block and
// the connected blocks of its kind; while it runs, each block it breaks comes back through handleBlockBreak, which holds that block's drops
// and one XP point.
package dev.ftb.mods.ftbultimine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import dev.ftb.mods.ftblibrary.util.Lazy;
import dev.ftb.mods.ftbultimine.utils.ItemCollector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FTBUltimine {
    /**
     * The limit is fixed here, while the ultimine mod reads its block limit from config.
     */
    private static final int MAX_BLOCKS = 64;

    private boolean isBreakingBlock;
    private int tempBlockDroppedXp;
    private final Lazy<ItemCollector> tempBlockDropsList = Lazy.of(ItemCollector::new);

    public boolean handleBlockBreak(LevelAccessor level, BlockPos pos, BlockState blockState, ServerPlayer player) {
        Level world = (Level) level;
        if (isBreakingBlock) {
            world.removeBlock(pos, false);
            Block.getDrops(blockState, (ServerLevel) world, pos, null).forEach(tempBlockDropsList.get()::add);
            tempBlockDroppedXp++;
            return true;
        }
        isBreakingBlock = true;
        // Every break here becomes a multi-break; the real mod does this only while the player
        // holds its key.
        for (BlockPos other : connected(world, pos, blockState.getBlock())) {
            handleBlockBreak(level, other, world.getBlockState(other), player);
        }
        return true;
    }

    private static List<BlockPos> connected(Level level, BlockPos start, Block block) {
        List<BlockPos> found = new ArrayList<>(List.of(start));
        Deque<BlockPos> open = new ArrayDeque<>(found);
        while (!open.isEmpty() && found.size() < MAX_BLOCKS) {
            BlockPos pos = open.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.offset(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
                if (found.size() < MAX_BLOCKS && !found.contains(next) && level.getBlockState(next).getBlock() == block) {
                    found.add(next);
                    open.add(next);
                }
            }
        }
        return found;
    }
}
