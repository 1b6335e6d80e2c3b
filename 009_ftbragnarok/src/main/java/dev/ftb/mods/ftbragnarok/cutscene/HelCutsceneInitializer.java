package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Cutscene initializer for Hel boss.
 * The camera starts further back and higher behind the boss, then eases in
 * to its resting position behind her, looking past her towards the player.
 */
public class HelCutsceneInitializer extends BossCutsceneInitializer<HelBoss> {

    /**
     * Players within this distance of the boss are presumably the ones taken into the cutscene;
     * the range is the same as Jormungandr's.
     */
    private static final double CUTSCENE_RANGE = 64.0;
    /**
     * At 20 ticks per second, 160 ticks is 8 seconds. Camera movement is set to 20 ticks less, so
     * the camera reaches its resting position at tick 140.
     */
    private static final int CUTSCENE_DURATION = 160; // 8 seconds
    /**
     * The camera rests 12 blocks behind the boss on the side away from the player.
     */
    private static final double CAMERA_DISTANCE_BEHIND = 12.0;
    private static final double CAMERA_HEIGHT_OFFSET = 4.0;

    public HelCutsceneInitializer(HelBoss boss) {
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

    /**
     * The camera path is worked out once, from the boss and target positions at that moment, so it
     * does not follow anyone who moves during the scene.
     */
    @Override
    protected CutsceneData createCutsceneData() {
        HelBoss hel = getBoss();
        Vec3 bossPos = hel.m_20182_();
        Vec3 toPlayer;

        // With a target, the view direction is the unit vector from the boss to that target.
        // Without one, it falls back to the boss's own facing.
        if (hel.m_5448_() != null) {
            Vec3 playerPos = hel.m_5448_().m_20182_();
            toPlayer = playerPos.m_82546_(bossPos).m_82541_();
        } else {
            toPlayer = hel.m_20154_();
            // A facing with almost no horizontal part (squared horizontal length under 0.01) would
            // make a zero or unstable horizontal direction once normalised, so +Z is used instead.
            if (toPlayer.m_165925_() < 0.01) {
                toPlayer = new Vec3(0, 0, 1);
            }
            bossPos.m_82549_(toPlayer.m_82490_(20));
        }

        // Horizontal direction pointing away from the player, behind the boss
        Vec3 behindHel = new Vec3(-toPlayer.f_82479_, 0, -toPlayer.f_82481_).m_82541_();

        // Resting camera position: behind the boss, slightly raised
        Vec3 cameraPos = bossPos.m_82549_(behindHel.m_82490_(CAMERA_DISTANCE_BEHIND)).m_82520_(0, CAMERA_HEIGHT_OFFSET, 0);

        // Direction: Looking towards the boss
        Vec3 lookDirection = new Vec3(toPlayer.f_82479_, -0.1, toPlayer.f_82481_).m_82541_();

        // Start further back and higher, then move in to the resting position
        Vec3 startPos = cameraPos.m_82549_(behindHel.m_82490_(4.0)).m_82520_(0, 2, 0);
        // The start point is 4 blocks further back and 2 blocks higher than the end point. Both
        // share one look direction, so the shot is a straight dolly-in and does not turn.
        Vec3 endPos = cameraPos;

        // EASE_OUT makes most of the travel happen early and slows it near the resting point.
        // UNSTOPPABLE means players cannot skip the scene.
        return new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(EasingType.EASE_OUT)
                .time(CUTSCENE_DURATION - 20)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
                .addCameraPos(new CameraPos(startPos, lookDirection))
                .addCameraPos(new CameraPos(endPos, lookDirection));
    }

    @Override
    protected void onStart() {
        HelBoss hel = getBoss();

        // Start boss music
        BossMusicManager.startBossMusic(hel,
                ModSounds.HEL_MUSIC.get(),
                ModConfig.COMMON.bossMusic.helLoopInterval.get(),
                ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
                ModConfig.COMMON.bossMusic.musicPitch.get().floatValue());

        // Play emergence sound
        hel.m_9236_().m_5594_(null, hel.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5f, 0.5f);

        // Spawn initial emergence effects
        if (hel.m_9236_() instanceof ServerLevel serverLevel) {
            // Large burst of particles around her
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                    hel.m_20185_(), hel.m_20186_() + 1.0, hel.m_20189_(),
                    100, 2.0, 2.0, 2.0, 0.5);

            // Smaller, tighter burst
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    hel.m_20185_(), hel.m_20186_() + 1.0, hel.m_20189_(),
                    30, 1.5, 1.5, 1.5, 0.1);
        }
    }

    @Override
    protected void onTick() {
        HelBoss hel = getBoss();
        int tick = getTick();

        // Continuous particle effects during reveal
        if (tick % 10 == 0 && hel.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    hel.m_20185_(), hel.m_20186_() + 1.0, hel.m_20189_(),
                    5, 0.5, 0.5, 0.5, 0.02);
        }

        // Sound effects at key moments
        if (tick == 40) {
            hel.m_9236_().m_5594_(null, hel.m_20183_(), SoundEvents.f_12325_.m_203334_(), SoundSource.HOSTILE, 1.0f, 0.8f);
        }

        if (tick == 80) {
            hel.m_9236_().m_5594_(null, hel.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 0.8f, 1.5f);
        }
    }

    @Override
    protected void onFinish() {
        HelBoss hel = getBoss();

        // Final dramatic effects
        if (hel.m_9236_() instanceof ServerLevel serverLevel) {
            // These particles are spawned only on a ServerLevel, so the sounds in this class play
            // on either side but particles only go out from the server.
            serverLevel.m_8767_(ParticleTypes.f_123789_,
                    hel.m_20185_(), hel.m_20186_() + 1.0, hel.m_20189_(),
                    50, 1.0, 1.0, 1.0, 0.3);
        }

        // Emergence complete sound
        hel.m_9236_().m_5594_(null, hel.m_20183_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 1.0f, 0.7f);
    }
}
