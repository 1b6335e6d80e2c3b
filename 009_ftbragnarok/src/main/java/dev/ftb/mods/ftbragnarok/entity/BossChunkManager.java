/*
 * Releases forced-chunk tickets left behind by boss entities that are gone after a restart. When a
 * level loads, the registered callback records each entity-owned ticket set for the mod, keyed by
 * dimension and entity UUID. Starting at server start, the tick handler waits 200 ticks, then
 * checks each UUID: a living RagnarokBossMob keeps its chunks, and anything else has every
 * recorded chunk unforced. The pending map and tick counter are shared static state, reset when
 * the server stops.
 */
package dev.ftb.mods.ftbragnarok.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossChunkManager {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Counted in end-phase server ticks, so 10 seconds holds only at the normal 20 ticks per
     * second.
     */
    private static final int ORPHAN_CHECK_DELAY = 200; // 10 seconds

    /**
     * Chunk positions packed as longs, split by whether the ticket keeps the chunk ticking;
     * unforcing must name the same ticking flag the ticket was made with.
     */
    private record PendingTickets(long[] nonTicking, long[] ticking) {
    }

    private static final Map<ResourceKey<Level>, Map<UUID, PendingTickets>> pendingValidation = new ConcurrentHashMap<>();
    /**
     * -1 means the countdown is off; 0 and above counts ticks since server start.
     */
    private static int ticksSinceStart = -1;

    /**
     * Must run before levels load, or the callback is not in place when saved tickets are
     * restored.
     */
    public static void init() {
        ForgeChunkManager.setForcedChunkLoadingCallback("ftbragnarok", (level, ticketHelper) -> {
            Map<UUID, PendingTickets> tickets = new HashMap<>();
            ticketHelper.getEntityTickets().forEach((uuid, chunkPair) -> {
                tickets.put(uuid, new PendingTickets(chunkPair.getFirst().toLongArray(), chunkPair.getSecond().toLongArray()));
            });
            // Dimensions with no entity tickets add nothing; a second callback for the same
            // dimension would replace its stored map, not merge into it.
            if (!tickets.isEmpty()) {
                pendingValidation.put(level.m_46472_(), tickets);
                LOGGER.debug("Stored {} entity chunk tickets for deferred validation in {}", tickets.size(), level.m_46472_().m_135782_());
            }
        });
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ticksSinceStart = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Skips the start phase and every tick while the countdown is off.
        if (event.phase != TickEvent.Phase.END || ticksSinceStart < 0) {
            return;
        }

        // With nothing to check, the countdown switches off at once instead of running to 200.
        if (pendingValidation.isEmpty()) {
            ticksSinceStart = -1;
            return;
        }

        ticksSinceStart++;
        // Example: the counter starts at 0, so on the 200th end-phase tick it reaches 200 and the
        // cleanup runs once.
        if (ticksSinceStart < ORPHAN_CHECK_DELAY) {
            return;
        }

        cleanupOrphanedTickets();
        ticksSinceStart = -1;
    }

    private static void cleanupOrphanedTickets() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // A dimension the server cannot resolve is skipped, and its entries are dropped by the
        // clear below with their tickets left in place.
        for (var dimEntry : pendingValidation.entrySet()) {
            ServerLevel level = server.m_129880_(dimEntry.getKey());
            if (level == null) continue;

            for (var ticketEntry : dimEntry.getValue().entrySet()) {
                UUID uuid = ticketEntry.getKey();
                Entity entity = level.m_8791_(uuid);
                // Only a living RagnarokBossMob keeps its tickets; a null lookup, an entity of
                // another type or a dead boss all lead to removal.
                if (entity instanceof RagnarokBossMob boss && boss.m_6084_()) {
                    continue; // Entity is alive and loaded, keep its tickets
                }

                // Entity is dead or gone - clean up the orphaned tickets
                PendingTickets pending = ticketEntry.getValue();
                // forceChunk with add set to false releases the ticket; the last flag is false
                // here and true in the next loop to match each set.
                for (long packed : pending.nonTicking()) {
                    ChunkPos pos = new ChunkPos(packed);
                    ForgeChunkManager.forceChunk(level, "ftbragnarok", uuid, pos.f_45578_, pos.f_45579_, false, false);
                }
                for (long packed : pending.ticking()) {
                    ChunkPos pos = new ChunkPos(packed);
                    ForgeChunkManager.forceChunk(level, "ftbragnarok", uuid, pos.f_45578_, pos.f_45579_, false, true);
                }
                LOGGER.info("Removed orphaned chunk tickets for entity UUID {} in {}", uuid, dimEntry.getKey().m_135782_());
            }
        }

        // Clears every dimension after one pass, so tickets are checked only once per server
        // start.
        pendingValidation.clear();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Dropping pending data and switching the countdown off stops a later server start in the
        // same process from acting on this server's tickets.
        pendingValidation.clear();
        ticksSinceStart = -1;
    }
}
