/*
 * Tracks boss music on the server by boss UUID, and tells players' clients through the mod's
 * network channel when to play or stop a track. startBossMusic records an instance and plays it at
 * once. After that, the server-tick handler drops an instance when its boss dies or is removed. It
 * replays each live instance every loopInterval ticks to players within range, and every 40 ticks
 * it picks up players who have walked into range. While any music is active, it also stops the
 * vanilla MUSIC source every 100 ticks.
 */
package dev.ftb.mods.ftbragnarok.music;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbragnarok.network.ClientboundBossMusicPacket;
import dev.ftb.mods.ftbragnarok.network.RagnarokNetwork;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossMusicManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by boss UUID, so a boss has at most one instance; the tick loop removes entries
     * through this map's entry iterator.
     */
    private static final Map<UUID, BossMusicInstance> activeBossMusic = new ConcurrentHashMap<>();
    private static final double MUSIC_RANGE = 160.0;
    /**
     * 160 squared is 25600, and players are compared by squared distance against it.
     */
    private static final double MUSIC_RANGE_SQR = MUSIC_RANGE * MUSIC_RANGE;
    
    /**
     * Ignored on the client and for bosses with AI turned off. Any existing instance for the same
     * UUID is stopped first, so a restart sends stop packets before the new track begins.
     */
    public static void startBossMusic(Mob boss, SoundEvent sound, int loopIntervalTicks, float volume, float pitch) {
        if (boss.level().isClientSide || boss.isNoAi()) {
            LOGGER.debug("[BossMusic] Not starting music - clientSide={}, noAI={}", 
                boss.level().isClientSide, boss.isNoAi());
            return;
        }
        
        UUID bossId = boss.getUUID();
        LOGGER.info("[BossMusic] Starting music for boss {} (UUID: {})", boss.getName().getString(), bossId);
        
        stopBossMusic(bossId);
        
        BossMusicInstance instance = new BossMusicInstance(boss, sound, loopIntervalTicks, volume, pitch);
        activeBossMusic.put(bossId, instance);
        
        playMusicForBoss(instance);
    }
    
    public static void stopBossMusic(UUID bossId) {
        BossMusicInstance instance = activeBossMusic.remove(bossId);
        if (instance != null) {
            LOGGER.info("[BossMusic] Stopping music for boss UUID: {}", bossId);
            stopMusicForPlayers(instance);
        } else {
            LOGGER.debug("[BossMusic] No active music found for boss UUID: {}", bossId);
        }
    }
    
    public static void stopBossMusic(Mob boss) {
        LOGGER.info("[BossMusic] stopBossMusic called for: {}", boss.getName().getString());
        stopBossMusic(boss.getUUID());
    }
    
    public static boolean hasBossMusic(UUID bossId) {
        return activeBossMusic.containsKey(bossId);
    }

    /**
     * A stop packet with a null sound and the MUSIC source halts every sound in that source for
     * the receiver. It goes to every player in the boss's level, with no range limit. Boss tracks
     * are sent under RECORDS, so this packet does not stop them.
     */
    private static void stopAllAmbientMusic(Mob boss) {
        if (boss == null || boss.level().isClientSide) {
            return;
        }
        
        if (boss.level() instanceof ServerLevel serverLevel) {
            ClientboundStopSoundPacket stopAllMusicPacket = 
                new ClientboundStopSoundPacket(null, SoundSource.MUSIC);
            
            for (ServerPlayer player : serverLevel.players()) {
                player.connection.send(stopAllMusicPacket);
                LOGGER.debug("[BossMusic] Stopped ambient music for player: {}", player.getName().getString());
            }
        }
    }
    
    private static void playMusicForBoss(BossMusicInstance instance) {
        Mob boss = instance.boss;
        if (boss == null || boss.isRemoved() || boss.level().isClientSide) {
            return;
        }

        stopAllAmbientMusic(boss);

        if (boss.level() instanceof ServerLevel serverLevel) {
            UUID bossId = boss.getUUID();

            for (ServerPlayer player : serverLevel.players()) {
                // Players in range get a play packet on every loop, even if they are already
                // listening. For example, a player 150 blocks away (22500) is played to. A
                // listening player at 170 blocks (28900) gets a stop and leaves the set. A player
                // who is out of range and not listening gets nothing.
                double distSqr = player.distanceToSqr(boss);

                if (distSqr <= MUSIC_RANGE_SQR) {
                    LOGGER.debug("[BossMusic] Playing sound {} for player {} vol={} pitch={}",
                        instance.sound.getLocation(), player.getName().getString(),
                        instance.volume, instance.pitch);

                    RagnarokNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundBossMusicPacket(
                            bossId, true, instance.sound.getLocation(),
                            SoundSource.RECORDS, instance.volume, instance.pitch
                        )
                    );
                    instance.listeningPlayers.add(player.getUUID());
                } else if (instance.listeningPlayers.remove(player.getUUID())) {
                    RagnarokNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        ClientboundBossMusicPacket.stop(bossId)
                    );
                }
            }
        }

        // Restarts the loop countdown; this is reached only when the boss passed the checks above.
        instance.ticksSinceLastPlay = 0;
    }
    
    /**
     * Sends a stop to every player in the boss's level, whether or not they were listening, and
     * leaves listeningPlayers as it is.
     */
    private static void stopMusicForPlayers(BossMusicInstance instance) {
        if (instance.boss == null || instance.boss.level().isClientSide) {
            return;
        }
        if (instance.boss.level() instanceof ServerLevel serverLevel) {
            UUID bossId = instance.boss.getUUID();
            for (ServerPlayer player : serverLevel.players()) {
                RagnarokNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ClientboundBossMusicPacket.stop(bossId)
                );
                LOGGER.debug("[BossMusic] Sent stop sound packet to player: {}", player.getName().getString());
            }
        }
    }

    /**
     * Only players not already listening are considered. Players out of range are skipped rather
     * than stopped, because leaving range is handled in playMusicForBoss.
     */
    private static void playMusicForNewPlayers(BossMusicInstance instance) {
        Mob boss = instance.boss;
        if (boss == null || boss.isRemoved() || boss.level().isClientSide) {
            return;
        }

        if (boss.level() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.players()) {
                if (instance.listeningPlayers.contains(player.getUUID())) {
                    continue;
                }

                double distSqr = player.distanceToSqr(boss);
                if (distSqr <= MUSIC_RANGE_SQR) {
                    // This runs once for each newly added player, and each time it sends the
                    // ambient stop to the whole level.
                    stopAllAmbientMusic(boss);
                    RagnarokNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundBossMusicPacket(
                            boss.getUUID(), true, instance.sound.getLocation(),
                            SoundSource.RECORDS, instance.volume, instance.pitch
                        )
                    );
                    instance.listeningPlayers.add(player.getUUID());
                    LOGGER.debug("[BossMusic] Started music for new player {} entering boss range",
                            player.getName().getString());
                }
            }
        }
    }
    
    /**
     * One counter is shared by all instances. It advances only while at least one instance is
     * active and resets to 0 once none remain.
     */
    private static int ambientMusicSuppressionTicks = 0;
    private static final int AMBIENT_SUPPRESSION_INTERVAL = 100;
    private static final int NEW_PLAYER_CHECK_INTERVAL = 40; // Check for newly in-range players every 2 seconds

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick advances the counters once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!activeBossMusic.isEmpty()) {
            ambientMusicSuppressionTicks++;
            if (ambientMusicSuppressionTicks >= AMBIENT_SUPPRESSION_INTERVAL) {
                ambientMusicSuppressionTicks = 0;
                for (BossMusicInstance instance : activeBossMusic.values()) {
                    // Dead or removed bosses are skipped here and cleaned up in the loop below.
                    if (instance.boss != null && !instance.boss.isRemoved() && instance.boss.isAlive()) {
                        stopAllAmbientMusic(instance.boss);
                    }
                }
            }
        } else {
            ambientMusicSuppressionTicks = 0;
        }

        Iterator<Map.Entry<UUID, BossMusicInstance>> iterator = activeBossMusic.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, BossMusicInstance> entry = iterator.next();
            BossMusicInstance instance = entry.getValue();

            // Cleanup runs before any counter moves, so an instance whose boss has died never
            // replays. The last logged flag reports isAlive, and removal goes through the
            // iterator.
            if (instance.boss == null || instance.boss.isRemoved() || !instance.boss.isAlive()) {
                LOGGER.info("[BossMusic] Auto-stopping music - boss null={}, removed={}, alive={}",
                    instance.boss == null, instance.boss != null && instance.boss.isRemoved(),
                    instance.boss != null && instance.boss.isAlive());
                stopMusicForPlayers(instance);
                iterator.remove();
                continue;
            }

            // Both counters start at 0. With a loopInterval of 200, the first replay after start
            // comes on the 200th tick; a loopInterval of 0 or less replays on every tick.
            instance.ticksSinceLastPlay++;
            instance.newPlayerCheckTicks++;

            // Each instance counts its own 40 ticks from when it was created, so different bosses
            // check at different moments.
            if (instance.newPlayerCheckTicks >= NEW_PLAYER_CHECK_INTERVAL) {
                instance.newPlayerCheckTicks = 0;
                playMusicForNewPlayers(instance);
            }

            if (instance.ticksSinceLastPlay >= instance.loopInterval) {
                playMusicForBoss(instance);
            }
        }
    }
    
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops every instance without sending any stop packets.
        activeBossMusic.clear();
    }
    
    /**
     * Holds one boss's playback settings, its two tick counters and its listener set; the static
     * methods above update the counters and the set in place.
     */
    private static class BossMusicInstance {
        final Mob boss;
        final SoundEvent sound;
        final int loopInterval;
        final float volume;
        final float pitch;
        int ticksSinceLastPlay;
        int newPlayerCheckTicks;
        /**
         * UUIDs of players who were sent a play packet and have not since been stopped for leaving
         * range.
         */
        final Set<UUID> listeningPlayers;

        BossMusicInstance(Mob boss, SoundEvent sound, int loopInterval, float volume, float pitch) {
            this.boss = boss;
            this.sound = sound;
            this.loopInterval = loopInterval;
            this.volume = volume;
            this.pitch = pitch;
            this.ticksSinceLastPlay = 0;
            this.newPlayerCheckTicks = 0;
            this.listeningPlayers = new HashSet<>();
        }
    }
}
