package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Cutscene for the Twin Wolves (Skoll & Hati) intro.
 * Camera starts above the spawn point looking down, rises higher,
 * then moves toward the player and ends behind them looking at the spawn point.
 */
public class TwinWolfCutsceneInitializer extends BossCutsceneInitializer<SkollBoss> {

    private static final double CUTSCENE_RANGE = 64.0;
    /**
     * 6 seconds. The camera path gets 100 ticks of it.
     */
    private static final int CUTSCENE_DURATION = 120; // 6 seconds

    // Camera heights
    private static final double CAMERA_START_HEIGHT = 6.0;  // Above the spawn point
    private static final double CAMERA_PEAK_HEIGHT = 16.0;  // High above the spawn point
    private static final double CAMERA_END_HEIGHT = 3.0;    // Above the player at the end

    private static final double CAMERA_END_BEHIND = 3.0;    // Behind player position at end

    private Vec3 spawnCenter;
    private Vec3 playerPos;
    private Vec3 directionToPlayer;

    public TwinWolfCutsceneInitializer(SkollBoss boss) {
        super(boss);
    }

    @Override
    protected double getCutsceneRange() {
        return CUTSCENE_RANGE;
    }

    @Override
    protected int getCutsceneDuration() {
        return CUTSCENE_DURATION;
    }

    @Override
    protected CutsceneData createCutsceneData() {
        SkollBoss skoll = getBoss();

        // Get spawn center (where wolves appear)
        BlockPos arenaCenter = skoll.getArenaCenter();
        if (arenaCenter != null) {
            // Prefers the arena centre so the camera frames where the wolves appear. It falls back
            // to Skoll's own position when no centre is set.
            spawnCenter = Vec3.m_82512_(arenaCenter);
        } else {
            spawnCenter = skoll.m_20182_();
        }

        // Get player position and direction FROM spawn TO player
        List<ServerPlayer> participants = getParticipants();
        if (!participants.isEmpty()) {
            // Only the first participant decides the camera path. Others see the same shot.
            playerPos = participants.get(0).m_20182_();
            // Direction from spawn to player
            directionToPlayer = playerPos.m_82546_(spawnCenter).m_82541_();
            // Falls back to +X when the horizontal part of the direction is tiny, for example when
            // the player stands right above the spawn.
            if (directionToPlayer.m_165925_() < 0.01) {
                directionToPlayer = new Vec3(1, 0, 0);
            }
            // Keep direction horizontal
            directionToPlayer = new Vec3(directionToPlayer.f_82479_, 0, directionToPlayer.f_82481_).m_82541_();
        } else {
            directionToPlayer = skoll.m_20154_();
            if (directionToPlayer.m_165925_() < 0.01) {
                directionToPlayer = new Vec3(1, 0, 0);
            }
            directionToPlayer = new Vec3(directionToPlayer.f_82479_, 0, directionToPlayer.f_82481_).m_82541_();
            // Estimate player position
            playerPos = spawnCenter.m_82549_(directionToPlayer.m_82490_(16.0));
        }

        // Camera keyframes - start above spawn, rise higher, end behind player

        // Start: Just above the spawn point, looking down
        Vec3 camPos1 = spawnCenter.m_82520_(0, CAMERA_START_HEIGHT, 0);
        Vec3 lookDir1 = new Vec3(0, -1, 0); // Looking straight down

        // Peak: High above the spawn point
        Vec3 camPos2 = spawnCenter.m_82520_(0, CAMERA_PEAK_HEIGHT, 0);
        // The camera is directly above, so this normalises to (0, -1, 0), the same as lookDir1.
        Vec3 lookDir2 = spawnCenter.m_82546_(camPos2).m_82541_(); // Look down at the spawn area

        // Mid-pan: Halfway between the peak and the player
        Vec3 midPoint = camPos2.m_82549_(playerPos).m_82490_(0.5);
        midPoint = midPoint.m_82520_(0, 2.0, 0);
        Vec3 lookDir3 = spawnCenter.m_82520_(0, 1.0, 0).m_82546_(midPoint).m_82541_();

        // End: Behind the player, looking at the spawn point
        Vec3 behindPlayer = directionToPlayer.m_82490_(CAMERA_END_BEHIND);
        Vec3 camPos4 = playerPos.m_82520_(behindPlayer.f_82479_, CAMERA_END_HEIGHT, behindPlayer.f_82481_);
        // Looks at a point 1.5 above the spawn centre rather than at its base.
        Vec3 lookDir4 = spawnCenter.m_82520_(0, 1.5, 0).m_82546_(camPos4).m_82541_();

        return new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(EasingType.EASE_IN_OUT)
                .time(CUTSCENE_DURATION - 20)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
                .addCameraPos(new CameraPos(camPos1, lookDir1))
                .addCameraPos(new CameraPos(camPos2, lookDir2))
                .addCameraPos(new CameraPos(midPoint, lookDir3))
                .addCameraPos(new CameraPos(camPos4, lookDir4));
    }

    @Override
    protected void onStart() {
        SkollBoss skoll = getBoss();

        // Start music
        BossMusicManager.startBossMusic(
                skoll,
                ModSounds.SKOLL_HATI_MUSIC.get(),
                ModConfig.COMMON.bossMusic.skollHatiLoopInterval.get(),
                ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
                ModConfig.COMMON.bossMusic.musicPitch.get().floatValue()
        );

        // Play summoning sound
        skoll.m_9236_().m_5594_(null, skoll.m_20183_(),
                SoundEvents.f_12620_, SoundSource.HOSTILE, 2.0F, 0.8F);

        // Particles around both wolves
        if (skoll.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    skoll.m_20185_(), skoll.m_20186_() + 1,
                    skoll.m_20189_(), 30, 1.5, 0.5, 1.5, 0.05);

            HatiBoss hati = skoll.getTwin();
            if (hati != null) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                        hati.m_20185_(), hati.m_20186_() + 1,
                        hati.m_20189_(), 30, 1.5, 0.5, 1.5, 0.05);

                skoll.m_9236_().m_5594_(null, hati.m_20183_(),
                        SoundEvents.f_12620_, SoundSource.HOSTILE, 2.0F, 1.0F);
            }
        }
    }

    @Override
    protected void onTick() {
        SkollBoss skoll = getBoss();
        int tick = getTick();

        // Ambient particles around spawn point
        if (tick % 5 == 0 && skoll.m_9236_() instanceof ServerLevel serverLevel && spawnCenter != null) {
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    spawnCenter.f_82479_, spawnCenter.f_82480_ + 0.5,
                    spawnCenter.f_82481_, 5, 3.0, 0.3, 3.0, 0.02);
        }

        // Mid-cutscene sound from Hati
        if (tick == 60) {
            HatiBoss hati = skoll.getTwin();
            if (hati != null) {
                skoll.m_9236_().m_5594_(null, hati.m_20183_(),
                        SoundEvents.f_12620_, SoundSource.HOSTILE, 1.5F, 1.2F);
            }
        }
    }

    @Override
    protected void onFinish() {
        SkollBoss skoll = getBoss();

        // Notify boss that cutscene is done
        skoll.onCutsceneFinished();

        // Final sound from both wolves
        skoll.m_9236_().m_5594_(null, skoll.m_20183_(),
                SoundEvents.f_12619_, SoundSource.HOSTILE, 1.5F, 0.7F);

        HatiBoss hati = skoll.getTwin();
        // Hati can be absent. Then only Skoll's closing sound plays.
        if (hati != null) {
            hati.m_9236_().m_5594_(null, hati.m_20183_(),
                    SoundEvents.f_12619_, SoundSource.HOSTILE, 1.5F, 0.9F);
        }
    }
}
