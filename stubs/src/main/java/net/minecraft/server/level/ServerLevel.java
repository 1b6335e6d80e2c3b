// Stand-in for the game's ServerLevel: a level run by the server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level implements ServerLevelAccessor, LevelHeightAccessor {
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

    /** The server's players who are in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this).toList();
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final Random random = new Random();
    private DimensionDataStorage dataStorage;

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_8875_() {
        return server.structureManager();
    }

    public Random m_5822_() {
        return random;
    }

    public RegistryAccess m_5962_() {
        return new RegistryAccess() {
        };
    }

    public StructureFeatureManager m_8595_() {
        return new StructureFeatureManager();
    }

    /** The level's saved data, kept in data/ of its folder in the world folder. */
    public DimensionDataStorage m_8895_() {
        if (dataStorage == null) {
            Path root = server.m_129843_(LevelResource.f_78182_);
            Path folder = m_46472_() == Level.f_46428_ ? root : root.resolve("dimensions")
                    .resolve(m_46472_().m_135782_().m_135827_()).resolve(m_46472_().m_135782_().m_135815_());
            dataStorage = new DimensionDataStorage(folder.resolve("data"));
        }
        return dataStorage;
    }

    @Override
    public int m_141937_() {
        return -64;
    }

    public BlockPos m_8900_() {
        return new BlockPos(0, 64, 0);
    }

    public BlockPos getSharedSpawnPos() {
        return m_8900_();
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    /** One game tick of this level: its clock and its entities. */
    public void m_8793_() {
        tickEntities();
        trackEntities();
    }

    /** Shows particles to the players (the stand-in shows nothing); the count sent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    public void m_8615_(long time) {
        setDayTime(time);
    }

    @Override
    public List<ServerPlayer> players() {
        return m_6907_();
    }

    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /** Players start seeing an entity within its type's tracking range and stop seeing it out of range or when it goes. */
    private void trackEntities() {
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer) {
                continue;
            }
            Set<ServerPlayer> seen = this.seenBy.computeIfAbsent(entity, e -> new HashSet<>());
            double range = (entity.m_6095_() == null ? 5 : entity.m_6095_().m_20681_()) * 16.0;
            for (ServerPlayer player : m_6907_()) {
                boolean inRange = player.m_20280_(entity) <= range * range;
                if (inRange && seen.add(player)) {
                    entity.m_6457_(player);
                } else if (!inRange && seen.remove(player)) {
                    entity.m_6452_(player);
                }
            }
        }
        this.seenBy.entrySet().removeIf(e -> {
            if (!e.getKey().m_213877_() && e.getKey().m_9236_() == this) {
                return false;
            }
            e.getValue().forEach(e.getKey()::m_6452_);
            return true;
        });
    }
}
