// Stand-in for the game's ChunkAccess: a chunk and the block states a generator filled in.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    /** The block states generated into this chunk. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }
}
