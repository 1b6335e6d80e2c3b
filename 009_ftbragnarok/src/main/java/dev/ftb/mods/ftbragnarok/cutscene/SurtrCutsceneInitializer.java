package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Cutscene for Surtr boss intro: Camera moves in toward Surtr, then he leaps and slams down.
 */
public class SurtrCutsceneInitializer extends BossCutsceneInitializer<SurtrBoss> {

    /**
     * 64 is handed to the base class as the cutscene range and is shared with the Twin Wolves
     * intro.
     */
    private static final double CUTSCENE_RANGE = 64.0;
    /**
     * The camera path is given CUTSCENE_DURATION - 20 = 100 of these 120 ticks. The leap and all
     * shockwave rings (last at tick 96) fit inside the full 120.
     */
    private static final int CUTSCENE_DURATION = 120; // 6 seconds
    private static final double CAMERA_DISTANCE = 20.0;
    private static final double CAMERA_HEIGHT = 15.0;

    // Leap timing
    private static final int JUMP_START_TICK = 20;   // 1 second into intro, start jumping up
    private static final int JUMP_APEX_TICK = 45;    // Reach apex
    private static final int LAND_TICK = 70;         // Slam down at 3.5 seconds
    /**
     * Rings start here and come every 3 ticks, so 8 rings fall on ticks 75, 78, ..., 96. That is
     * well before tick 120.
     */
    private static final int SHOCKWAVE_START_TICK = 75; // Right after landing

    /**
     * The arc in updateJumpPosition reaches this full height only at progress 0.5. That is tick
     * 45, halfway between JUMP_START_TICK and LAND_TICK.
     */
    private static final double JUMP_HEIGHT = 30.0;  // How high Surtr jumps
    private static final int SHOCKWAVE_RADIUS = 15;  // Shockwave expand radius
    private static final int SHOCKWAVE_RINGS = 8;    // Number of shockwave rings

    /**
     * This is the fixed base for the arc and the landing. Both set the boss relative to it, so
     * Surtr comes down exactly where he took off. It is set again in onStart.
     */
    private Vec3 startPos;
    /**
     * These one-shot flags keep the jump and the landing from firing twice if the same tick is
     * seen again.
     */
    private boolean hasJumped = false;
    private boolean hasLanded = false;
    /**
     * This counts rings already spawned, from 0 to SHOCKWAVE_RINGS. The tick handler stops
     * spawning once it reaches 8.
     */
    private int currentShockwaveRing = 0;

    public SurtrCutsceneInitializer(SurtrBoss boss) {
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
        SurtrBoss surtr = getBoss();
        Vec3 bossPos = surtr.m_20182_();

        this.startPos = bossPos;

        // Get direction from target to boss (or opposite the look direction if no target)
        Vec3 cameraDirection;
        if (surtr.m_5448_() != null) {
            Vec3 playerPos = surtr.m_5448_().m_20182_();
            cameraDirection = bossPos.m_82546_(playerPos).m_82541_();
        } else {
            cameraDirection = surtr.m_20154_().m_82490_(-1);
            // Below 0.01 the direction is replaced by the fixed (0, 0, -1). Otherwise the camera
            // offsets below could collapse onto the boss.
            if (cameraDirection.m_165925_() < 0.01) {
                cameraDirection = new Vec3(0, 0, -1);
            }
        }

        // Camera keyframes - far back, high angle for wide view
        Vec3 startCameraPos = bossPos.m_82520_(
                cameraDirection.f_82479_ * CAMERA_DISTANCE * 2.0,
                CAMERA_HEIGHT + 10.0,
                cameraDirection.f_82481_ * CAMERA_DISTANCE * 2.0
        );

        Vec3 midCameraPos = bossPos.m_82520_(
                cameraDirection.f_82479_ * CAMERA_DISTANCE,
                CAMERA_HEIGHT + 21.0,
                cameraDirection.f_82481_ * CAMERA_DISTANCE
        );

        Vec3 endCameraPos = bossPos.m_82520_(
                cameraDirection.f_82479_ * CAMERA_DISTANCE * 0.8,
                CAMERA_HEIGHT,
                cameraDirection.f_82481_ * CAMERA_DISTANCE * 0.8
        );

        // Camera always looks at Surtr - using consistent direction
        Vec3 lookDirection = new Vec3(-cameraDirection.f_82479_, -0.3, -cameraDirection.f_82481_).m_82541_();

        return new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(EasingType.EASE_IN_OUT)
                .time(CUTSCENE_DURATION - 20)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
                .addCameraPos(new CameraPos(startCameraPos, lookDirection))
                .addCameraPos(new CameraPos(midCameraPos, lookDirection))
                .addCameraPos(new CameraPos(endCameraPos, lookDirection));
    }

    @Override
    protected void onStart() {
        SurtrBoss surtr = getBoss();
        startPos = surtr.m_20182_();

        // Start music
        BossMusicManager.startBossMusic(
                surtr,
                ModSounds.SURTR_MUSIC.get(),
                ModConfig.COMMON.bossMusic.surtrLoopInterval.get(),
                ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
                ModConfig.COMMON.bossMusic.musicPitch.get().floatValue()
        );

        // Play intro sound
        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_11701_, SoundSource.HOSTILE, 2.0F, 0.5F);

        // Particles spreading out from Surtr
        if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() + 1,
                    surtr.m_20189_(), 50, 2.0, 1.0, 2.0, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                    surtr.m_20185_(), surtr.m_20186_(),
                    surtr.m_20189_(), 20, 1.5, 0.5, 1.5, 0.0);
        }
    }

    @Override
    protected void onTick() {
        SurtrBoss surtr = getBoss();
        int tick = getTick();

        // Ambient particles during approach
        if (tick % 5 == 0 && surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() + 2,
                    surtr.m_20189_(), 5, 0.5, 1.0, 0.5, 0.02);
        }

        // Jump start - launch upward
        if (tick == JUMP_START_TICK && !hasJumped) {
            hasJumped = true;
            performJump(surtr);
        }

        // During jump - update position (arc)
        if (tick > JUMP_START_TICK && tick < LAND_TICK) {
            updateJumpPosition(surtr, tick);
        }

        // Landing impact
        if (tick == LAND_TICK && !hasLanded) {
            hasLanded = true;
            performLanding(surtr);
        }

        // Shockwave expansion after landing
        if (tick >= SHOCKWAVE_START_TICK && currentShockwaveRing < SHOCKWAVE_RINGS) {
            int ticksSinceLanding = tick - SHOCKWAVE_START_TICK;
            // Spawn each ring with a delay
            if (ticksSinceLanding % 3 == 0) {
                spawnShockwaveRing(surtr, currentShockwaveRing);
                currentShockwaveRing++;
            }
        }
    }

    private void performJump(SurtrBoss surtr) {
        // Play jump sound
        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_11893_, SoundSource.HOSTILE, 2.0F, 0.6F);

        // Particles at launch
        if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                    surtr.m_20185_(), surtr.m_20186_(), surtr.m_20189_(),
                    3, 1.0, 0.1, 1.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_(), surtr.m_20189_(),
                    40, 2.0, 0.5, 2.0, 0.2);
        }

        // Set state for visual effects
        surtr.setAttackState(SurtrBoss.AttackState.LEAP);
    }

    /**
     * The boss is placed directly on the arc each tick, with no horizontal movement.
     */
    private void updateJumpPosition(SurtrBoss surtr, int tick) {
        // Calculate jump arc
        float jumpDuration = LAND_TICK - JUMP_START_TICK;
        // For example, at tick 21 progress is 1/50 = 0.02, the multiplier is 4 × 0.02 × 0.98 =
        // 0.0784, and the height is about 2.35. At tick 45 progress is 0.5 and the height is the
        // full 30.
        float progress = (tick - JUMP_START_TICK) / jumpDuration;

        // Parabolic arc: up then down
        // Using a smooth curve that peaks at progress = 0.5
        double heightMultiplier = 4.0f * progress * (1.0f - progress); // Peaks at 0.5
        double currentHeight = JUMP_HEIGHT * heightMultiplier;

        // Set position
        surtr.m_6034_(
                startPos.f_82479_,
                startPos.f_82480_ + currentHeight,
                startPos.f_82481_
        );

        // Trail particles while rising
        if (progress < 0.5 && surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() - 1, surtr.m_20189_(),
                    3, 0.3, 0.3, 0.3, 0.05);
        }

        // Falling particles
        if (progress > 0.7 && surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_,
                    surtr.m_20185_(), surtr.m_20186_() - 2, surtr.m_20189_(),
                    5, 0.5, 0.5, 0.5, 0.1);
        }
    }

    private void performLanding(SurtrBoss surtr) {
        // Reset to ground
        surtr.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);

        // Set state for visual effects
        surtr.setAttackState(SurtrBoss.AttackState.STOMP);

        // Start Inferno transformation (200 ticks = 10 seconds)
        surtr.setInfernoArmorTicks(200);

        // Impact sounds
        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F);
        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.3F);

        // Impact particles
        if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() + 1, surtr.m_20189_(),
                    200, 4.0, 2.0, 4.0, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                    surtr.m_20185_(), surtr.m_20186_(), surtr.m_20189_(),
                    100, 5.0, 0.5, 5.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                    surtr.m_20185_(), surtr.m_20186_() + 2, surtr.m_20189_(),
                    50, 2.0, 3.0, 2.0, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                    surtr.m_20185_(), surtr.m_20186_() + 0.5, surtr.m_20189_(),
                    5, 2.0, 0.5, 2.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    surtr.m_20185_(), surtr.m_20186_() + 1, surtr.m_20189_(),
                    30, 3.0, 0.5, 3.0, 0.02);
        }
    }

    private void spawnShockwaveRing(SurtrBoss surtr, int ringIndex) {
        if (!(surtr.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Calculate ring radius (expanding outward)
        double radius = 2.0 + (ringIndex * (SHOCKWAVE_RADIUS / (double) SHOCKWAVE_RINGS));

        // Number of blocks to check in this ring (more blocks as ring gets bigger)
        int blocksInRing = 8 + (ringIndex * 4);

        BlockPos surtrPos = surtr.m_20183_();

        // Spawn falling blocks in a ring pattern
        for (int i = 0; i < blocksInRing; i++) {
            double angle = 2 * Math.PI * i / blocksInRing;

            // Calculate position on the ring
            int offsetX = (int) Math.round(Math.cos(angle) * radius);
            int offsetZ = (int) Math.round(Math.sin(angle) * radius);

            BlockPos targetPos = surtrPos.m_7918_(offsetX, 0, offsetZ);

            // Find the ground level at this position
            BlockPos groundPos = findGroundPos(serverLevel, targetPos);
            // A null here means no non-air block was found in that column. The column is skipped.
            if (groundPos == null) continue;

            // Get the block state
            BlockState state = serverLevel.m_8055_(groundPos);

            // Skip air, replaceable and unbreakable blocks
            if (state.m_60795_() || state.m_278721_() || state.m_60800_(serverLevel, groundPos) < 0) {
                continue;
            }

            // Skip boss-protected blocks
            if (FTBRagnarokTags.isBossProtected(state)) {
                continue;
            }

            // Spawn falling block entity
            FallingBlockEntity fallingBlock = FallingBlockEntity.m_201971_(serverLevel, groundPos, state);
            if (fallingBlock != null) {
                // Add some upward velocity that increases with ring number
                double upwardVelocity = 0.3 + (ringIndex * 0.05);
                fallingBlock.m_20334_(
                        (surtr.m_217043_().m_188500_() - 0.5) * 0.1,
                        upwardVelocity,
                        (surtr.m_217043_().m_188500_() - 0.5) * 0.1
                );
                fallingBlock.f_31943_ = false; // Don't drop the block as an item
                fallingBlock.f_31942_ = 1;
            }

            // Add some particles at the block position
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    groundPos.m_123341_() + 0.5, groundPos.m_123342_() + 1, groundPos.m_123343_() + 0.5,
                    3, 0.2, 0.3, 0.2, 0.05);
        }

        // Play sound for this ring (louder and higher pitch for outer rings)
        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_215771_, SoundSource.HOSTILE,
                0.5F + (ringIndex * 0.1F), 0.8F + (ringIndex * 0.05F));
    }

    /**
     * Find the ground position starting from the given position and going down.
     */
    private BlockPos findGroundPos(ServerLevel level, BlockPos startPos) {
        BlockPos.MutableBlockPos mutablePos = startPos.m_122032_();

        // Start 5 blocks above the given position and search down
        for (int y = startPos.m_123342_() + 5; y > level.m_141937_(); y--) {
            mutablePos.m_142448_(y);
            BlockState state = level.m_8055_(mutablePos);

            // Found non-air ground
            if (!state.m_60795_()) {
                return mutablePos.m_7949_();
            }
        }

        return null;
    }

    @Override
    protected void onFinish() {
        SurtrBoss surtr = getBoss();
        // State is cleared before the boss is told the cutscene ended. This makes sure the
        // leap/stomp state set during the cutscene does not carry over.
        surtr.clearState();

        // Final impact
        if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() + 1, surtr.m_20189_(),
                    30, 1.5, 1.0, 1.5, 0.1);
        }

        surtr.m_9236_().m_5594_(null, surtr.m_20183_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.8F);

        // Notify boss that cutscene is done
        surtr.onCutsceneFinished();
    }
}
