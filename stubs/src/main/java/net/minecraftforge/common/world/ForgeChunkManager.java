// Stand-in for Forge's ForgeChunkManager: chunks kept loaded by mods, as tickets per level, mod and owning
// entity (non-ticking and ticking), saved with the level (its "chunks" saved data); each mod's validation callback
// sees its saved tickets when a level loads.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class ForgeChunkManager {
    private static final Map<String, LoadingValidationCallback> CALLBACKS = new HashMap<>();

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    /** Adds or removes the owner's ticket for the chunk; true when the tickets changed. */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        // This only records the ticket in the level's saved data; Forge also adds or removes the
        // ticket that actually keeps the chunk loaded.
        Map<UUID, Pair<LongSet, LongSet>> owners = entityTickets(level, modId);
        Pair<LongSet, LongSet> sets = owners.computeIfAbsent(owner, k -> Pair.of(new LongOpenHashSet(), new LongOpenHashSet()));
        LongSet set = ticking ? sets.getSecond() : sets.getFirst();
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        boolean changed = add ? set.add(chunk) : set.remove(chunk);
        if (sets.getFirst().isEmpty() && sets.getSecond().isEmpty()) {
            owners.remove(owner);
        }
        if (changed) {
            tickets(level).m_77762_();
        }
        return changed;
    }

    /** The mod's tickets in the level by owning entity: (non-ticking, ticking) chunk positions. */
    public static Map<UUID, Pair<LongSet, LongSet>> entityTickets(ServerLevel level, String modId) {
        return tickets(level).byMod.computeIfAbsent(modId, k -> new HashMap<>());
    }

    private static Tickets tickets(ServerLevel level) {
        return level.m_8895_().m_164861_(Tickets::load, Tickets::new, "chunks");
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

        /**
         * The callback can only read entity-owned tickets here; Forge's helper also holds
         * block-owned tickets and lets the callback remove tickets.
         */
        TicketHelper(Map<UUID, Pair<LongSet, LongSet>> entityTickets) {
            this.entityTickets = entityTickets;
        }

        public Map<UUID, Pair<LongSet, LongSet>> getEntityTickets() {
            return entityTickets;
        }
    }

    /** A level's tickets as saved: {mod: {owner: {NonTicking: [chunk...], Ticking: [chunk...]}}}. */
    private static final class Tickets extends SavedData {
        private final Map<String, Map<UUID, Pair<LongSet, LongSet>>> byMod = new HashMap<>();

        static Tickets load(CompoundTag tag) {
            Tickets tickets = new Tickets();
            for (String modId : tag.m_128431_()) {
                CompoundTag owners = tag.m_128469_(modId);
                for (String owner : owners.m_128431_()) {
                    CompoundTag sets = owners.m_128469_(owner);
                    tickets.byMod.computeIfAbsent(modId, k -> new HashMap<>())
                            .put(UUID.fromString(owner), Pair.of(chunks(sets, "NonTicking"), chunks(sets, "Ticking")));
                }
            }
            return tickets;
        }

        private static LongSet chunks(CompoundTag sets, String key) {
            LongSet chunks = new LongOpenHashSet();
            sets.m_128437_(key, Tag.TAG_LONG).forEach(chunk -> chunks.add(((NumericTag) chunk).m_7046_()));
            return chunks;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            byMod.forEach((modId, owners) -> {
                CompoundTag ownersTag = new CompoundTag();
                owners.forEach((owner, sets) -> {
                    CompoundTag setsTag = new CompoundTag();
                    setsTag.m_128365_("NonTicking", list(sets.getFirst()));
                    setsTag.m_128365_("Ticking", list(sets.getSecond()));
                    ownersTag.m_128365_(owner.toString(), setsTag);
                });
                tag.m_128365_(modId, ownersTag);
            });
            return tag;
        }

        private static ListTag list(LongSet chunks) {
            ListTag list = new ListTag();
            chunks.forEach(chunk -> list.add(LongTag.m_128882_(chunk)));
            return list;
        }
    }
}
