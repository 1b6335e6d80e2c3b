// Stand-in for the game's ServerLevel: a level run by the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public MinecraftServer getServer() {
        return m_7654_();
    }

    public BlockPos m_8900_() {
        return new BlockPos(0, 64, 0);
    }

    public BlockPos getSharedSpawnPos() {
        return m_8900_();
    }

    /** One game tick of this level. */
    public void m_8793_() {
    }
}
