// Stand-in for Forge's ForgeChunkManager: chunks kept loaded by mods, as tickets per level, mod and owning
// entity (non-ticking and ticking); each mod's validation callback sees its saved tickets when a level loads.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ForgeChunkManager {
    private static final Map<String, LoadingValidationCallback> CALLBACKS = new HashMap<>();
    private static final Map<ResourceKey<Level>, Map<String, Map<UUID, Pair<LongSet, LongSet>>>> TICKETS = new HashMap<>();

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    /** Adds or removes the owner's ticket for the chunk; true when the tickets changed. */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Map<UUID, Pair<LongSet, LongSet>> owners = entityTickets(level, modId);
        Pair<LongSet, LongSet> sets = owners.computeIfAbsent(owner, k -> Pair.of(new LongOpenHashSet(), new LongOpenHashSet()));
        LongSet set = ticking ? sets.getSecond() : sets.getFirst();
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        boolean changed = add ? set.add(chunk) : set.remove(chunk);
        if (sets.getFirst().isEmpty() && sets.getSecond().isEmpty()) {
            owners.remove(owner);
        }
        return changed;
    }

    /** The mod's tickets in the level by owning entity: (non-ticking, ticking) chunk positions. */
    public static Map<UUID, Pair<LongSet, LongSet>> entityTickets(ServerLevel level, String modId) {
        return TICKETS.computeIfAbsent(level.m_46472_(), k -> new HashMap<>()).computeIfAbsent(modId, k -> new HashMap<>());
    }

    /** The level loaded with its saved tickets: each mod with tickets there gets to validate them. */
    public static void validateTickets(ServerLevel level) {
        CALLBACKS.forEach((modId, callback) -> {
            Map<UUID, Pair<LongSet, LongSet>> tickets = entityTickets(level, modId);
            if (!tickets.isEmpty()) {
                callback.validateTickets(level, new TicketHelper(Map.copyOf(tickets)));
            }
        });
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    public static class TicketHelper {
        private final Map<UUID, Pair<LongSet, LongSet>> entityTickets;

        TicketHelper(Map<UUID, Pair<LongSet, LongSet>> entityTickets) {
            this.entityTickets = entityTickets;
        }

        public Map<UUID, Pair<LongSet, LongSet>> getEntityTickets() {
            return entityTickets;
        }
    }
}
