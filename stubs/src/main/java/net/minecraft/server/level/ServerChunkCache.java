// Stand-in for the game's ServerChunkCache: a level's chunks (kept empty here) and its chunk generator.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;

public class ServerChunkCache {
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private ChunkGenerator generator;

    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        long key = ((long) x << 32) | (z & 0xFFFFFFFFL);
        // Status is ignored; new chunks start empty, not loaded or generated as in the game.
        return load ? chunks.computeIfAbsent(key, k -> new ChunkAccess(new ChunkPos(x, z))) : chunks.get(key);
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public void setGenerator(ChunkGenerator generator) {
        this.generator = generator;
    }
}
