/*
 * Plays the Ymir boss intro cutscene: it builds a three-point camera path around the boss, moves
 * the participants to a spot in front of it, starts the boss music, and fires stomp, frostwave and
 * frost-armor effects at fixed ticks before handing control back to the boss. createCutsceneData
 * fills ymirPos, cameraDirection and playerTargetPos, which onStart and teleportPlayersInFront
 * then read. If createCutsceneData has not run, playerTargetPos is still null and onStart skips
 * both the teleport and the boss turn. onTick fires each timed action once through a boolean flag,
 * and onFinish clears the boss state before notifying it.
 */
package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class YmirCutsceneInitializer extends BossCutsceneInitializer<YmirBoss> {

    /**
     * Supplied through getCutsceneRange to the base class.
     */
    private static final double CUTSCENE_RANGE = 64.0;
    /**
     * Total length in ticks; the camera path itself is given 20 fewer, so 80 ticks.
     */
    private static final int CUTSCENE_DURATION = 100;
    /**
     * Horizontal distance from the boss to the spot where players are placed; the mid and end
     * camera points are laid out as fractions and extensions of it.
     */
    private static final double PLAYER_DISTANCE = 16.0;

    // Starting camera height above the boss
    private static final double CAMERA_HEIGHT_START = 32.0;

    /**
     * The three action ticks are ordered 30, 55, 70 and all fall inside the 100-tick duration, so
     * each can fire before the cutscene ends.
     */
    private static final int STOMP_TICK = 30;
    private static final int FROSTWAVE_TICK = 55;
    private static final int FROST_ARMOR_TICK = 70;

    /**
     * Set both in createCutsceneData and again in onStart; findGroundLevel floors its y to anchor
     * the ground search.
     */
    private Vec3 ymirPos;
    // Target position where players are teleported (in front of boss)
    private Vec3 playerTargetPos;
    /**
     * Built with a zero y component, so every position derived from it stays level with the boss
     * except for the explicit height offsets.
     */
    private Vec3 cameraDirection; // Direction camera is facing (toward player)

    /**
     * One-shot guards so each timed action runs once even if onTick sees the same tick value more
     * than once.
     */
    private boolean hasStomped = false;
    private boolean hasCastFrostwave = false;
    private boolean hasActivatedArmor = false;

    public YmirCutsceneInitializer(YmirBoss boss) {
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
        // Computes and stores the geometry that onStart later reuses, so this has to run before
        // onStart for players to be moved.
        YmirBoss ymir = getBoss();
        ymirPos = ymir.m_20182_();

        // Calculate direction from boss to player
        if (ymir.m_5448_() != null) {
            Vec3 toPlayer = ymir.m_5448_().m_20182_().m_82546_(ymirPos).m_82541_();
            // Only use horizontal component
            cameraDirection = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_();
        } else {
            // Fallback: use boss's look direction
            cameraDirection = ymir.m_20154_();
            // When the boss has no m_5448_ result and the m_165925_ reading of its own direction
            // is below 0.01, the fixed x axis is used instead.
            if (cameraDirection.m_165925_() < 0.01) {
                cameraDirection = new Vec3(1, 0, 0);
            }
            cameraDirection = new Vec3(cameraDirection.f_82479_, 0, cameraDirection.f_82481_).m_82541_();
        }

        // Calculate player target position (in front of boss)
        playerTargetPos = ymirPos.m_82520_(
                cameraDirection.f_82479_ * PLAYER_DISTANCE,
                0,
                cameraDirection.f_82481_ * PLAYER_DISTANCE
        );

        // Starting camera: high above boss
        Vec3 startCameraPos = ymirPos.m_82520_(0, CAMERA_HEIGHT_START, 0);

        // Looking down at boss
        Vec3 startLookDir = new Vec3(0, -1, 0);

        // Middle camera: part way toward the player and halfway down
        Vec3 midCameraPos = ymirPos.m_82520_(cameraDirection.f_82479_ * 9.6, 16.0, cameraDirection.f_82481_ * 9.6);
        // The mid camera sits 9.6 blocks out (60% of PLAYER_DISTANCE) and 16 up (half of
        // CAMERA_HEIGHT_START), aimed at a point 2 blocks above the boss.
        Vec3 midLookDir = ymirPos.m_82520_(0, 2.0, 0).m_82546_(midCameraPos).m_82541_();

        // Ending camera: behind the player, looking at boss after stomp
        // Position camera behind player (away from boss)
        Vec3 behindPlayer = cameraDirection.m_82490_(4.0);
        // The offset goes along cameraDirection, away from the boss, so with PLAYER_DISTANCE 16
        // the end camera sits about 20 blocks out and 4 up.
        Vec3 endCameraPos = playerTargetPos.m_82520_(behindPlayer.f_82479_, 4.0, behindPlayer.f_82481_);

        // Aims 3 blocks above the boss position rather than at its base, so the end framing is
        // centred higher than the mid shot.
        Vec3 endLookDir = ymirPos.m_82520_(0, 3.0, 0).m_82546_(endCameraPos).m_82541_(); // Look at Ymir center

        // Catmull-Rom curves pass through all three points in order (top, mid, end), and the
        // UNSTOPPABLE stop mode keeps players from skipping the sequence.
        return new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(EasingType.EASE_IN_OUT)
                .time(CUTSCENE_DURATION - 20)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
                .addCameraPos(new CameraPos(startCameraPos, startLookDir))
                .addCameraPos(new CameraPos(midCameraPos, midLookDir))
                .addCameraPos(new CameraPos(endCameraPos, endLookDir));

    }

    @Override
    protected void onStart() {
        YmirBoss ymir = getBoss();

        // Refreshed here so the ground search and effects use the boss position at start time,
        // while playerTargetPos keeps the value computed in createCutsceneData.
        ymirPos = ymir.m_20182_();

        // Teleport players in front of boss
        teleportPlayersInFront();

        // Start boss music
        BossMusicManager.startBossMusic(ymir, ModSounds.YMIR_MUSIC.get(),
                ModConfig.COMMON.bossMusic.ymirLoopInterval.get(),
                ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
                ModConfig.COMMON.bossMusic.musicPitch.get().floatValue());

        // Initial epic sound
        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_144200_,
                SoundSource.HOSTILE,
                2.0f,
                0.6f
        );

        // Initial particle burst
        if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
            // Two bursts are centred on the boss at 3 and 1 blocks above its feet, each spread by
            // the given x, y, z extents.
            serverLevel.m_8767_(
                    ParticleTypes.f_175821_,
                    ymir.m_20185_(),
                    ymir.m_20186_() + 3.0,
                    ymir.m_20189_(),
                    100,
                    4.0, 2.0, 4.0,
                    0.1
            );

            serverLevel.m_8767_(
                    ParticleTypes.f_123796_,
                    ymir.m_20185_(),
                    ymir.m_20186_() + 1.0,
                    ymir.m_20189_(),
                    30,
                    3.0, 0.5, 3.0,
                    0.05
            );
        }

        // Rotate boss to face player position
        if (playerTargetPos != null) {
            // The yaw is computed as atan2(dz, dx) in degrees minus 90; for a target straight
            // along +z, dx=0 and dz=16 give 90−90 = 0, and along +x it gives −90.
            double dx = playerTargetPos.f_82479_ - ymir.m_20185_();
            double dz = playerTargetPos.f_82481_ - ymir.m_20189_();
            float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            ymir.m_146922_(targetYaw);
            ymir.m_5618_(targetYaw);
            ymir.m_5616_(targetYaw);
        }
    }

    /**
     * Spreads participants in a row across cameraDirection, places each at ground height and turns
     * them toward the boss with the same yaw formula used for the boss.
     */
    private void teleportPlayersInFront() {
        YmirBoss ymir = getBoss();
        List<ServerPlayer> players = getParticipants();

        // Returns with nobody moved when createCutsceneData has not run yet.
        if (playerTargetPos == null)
            return;

        int playerCount = players.size();
        for (int i = 0; i < playerCount; i++) {
            ServerPlayer player = players.get(i);

            // Spread players side by side if multiple
            double spreadOffset = (i - (playerCount - 1) / 2.0) * 2.0;
            // (−z, 0, x) is cameraDirection turned a quarter turn in the horizontal plane, so the
            // offset runs sideways rather than toward the boss.
            Vec3 perpendicular = new Vec3(-cameraDirection.f_82481_, 0, cameraDirection.f_82479_);

            Vec3 spreadPos = playerTargetPos.m_82520_(
                    perpendicular.f_82479_ * spreadOffset,
                    0,
                    perpendicular.f_82481_ * spreadOffset);

            // Find ground level at target position
            double groundY = findGroundLevel(player, spreadPos);

            // Teleport player
            player.m_6021_(spreadPos.f_82479_, groundY, spreadPos.f_82481_);

            // Make player look at boss
            double dx = ymir.m_20185_() - spreadPos.f_82479_;
            double dz = ymir.m_20189_() - spreadPos.f_82481_;
            float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            player.m_146922_(targetYaw);
            // Pitch is zeroed so each player looks level at the boss after the teleport.
            player.m_146926_(0.0f);
        }
    }

    /**
     * Scans one block column downward from 5 above to 9 below the boss's floored y; with a boss at
     * y 64 that checks y 69 down to 55, 15 blocks in all.
     */
    private double findGroundLevel(ServerPlayer player, Vec3 pos) {
        int startY = (int) Math.floor(ymirPos.f_82480_);
        int blockX = (int) Math.floor(pos.f_82479_);
        int blockZ = (int) Math.floor(pos.f_82481_);

        // Check downward from boss height
        for (int y = startY + 5; y > startY - 10; y--) {
            // Picks the first y, going downward, whose block state fails the m_60795_ check while
            // the block above passes it, and returns the y of that upper block.
            if (!player.m_9236_().m_8055_(new BlockPos(blockX, y, blockZ)).m_60795_() &&
                    player.m_9236_().m_8055_(new BlockPos(blockX, y + 1, blockZ))
                            .m_60795_()) {
                return y + 1;
            }
        }

        // If no block in the column matches, the boss's unfloored y is used as is.
        return ymirPos.f_82480_; // Fallback to boss level
    }

    @Override
    protected void onTick() {
        YmirBoss ymir = getBoss();
        // Action ticks are matched exactly, so a tick counter that skips a value would skip that
        // action.
        int tick = getTick();

        // Ambient particles
        if (tick % 4 == 0 && ymir.m_9236_() instanceof ServerLevel serverLevel) {
            // Ambient frost drifts on every fourth tick (0, 4, 8, …), centred 4 blocks above the
            // boss.
            serverLevel.m_8767_(
                    ParticleTypes.f_175821_,
                    ymir.m_20185_(),
                    ymir.m_20186_() + 4.0,
                    ymir.m_20189_(),
                    15,
                    3.0, 2.0, 3.0,
                    0.03);
        }

        // Stomp attack
        if (tick == STOMP_TICK && !hasStomped) {
            hasStomped = true;
            performStomp(ymir);
        }

        // Frostwave
        if (tick == FROSTWAVE_TICK && !hasCastFrostwave) {
            hasCastFrostwave = true;
            performFrostwave(ymir);
        }

        // Frost Armor
        if (tick == FROST_ARMOR_TICK && !hasActivatedArmor) {
            hasActivatedArmor = true;
            activateFrostArmor(ymir);
        }
    }

    /**
     * Sets the boss to its STOMP attack state, then layers three particle bursts near the ground
     * and three sounds at the boss position.
     */
    private void performStomp(YmirBoss ymir) {
        if (!(ymir.m_9236_() instanceof ServerLevel serverLevel))
            return;

        // Reached only on a ServerLevel, so the attack state changes only where the particles can
        // also be sent.
        ymir.setAttackState(YmirBoss.AttackState.STOMP);

        // Massive stomp particles
        serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                ymir.m_20185_(),
                ymir.m_20186_() + 0.5,
                ymir.m_20189_(),
                60,
                4.0, 0.3, 4.0,
                0.1);

        serverLevel.m_8767_(
                ParticleTypes.f_175821_,
                ymir.m_20185_(),
                ymir.m_20186_() + 1.0,
                ymir.m_20189_(),
                80,
                5.0, 1.0, 5.0,
                0.2);

        // Impact shockwave
        serverLevel.m_8767_(
                ParticleTypes.f_123754_,
                ymir.m_20185_(),
                ymir.m_20186_() + 0.2,
                ymir.m_20189_(),
                40,
                3.0, 0.1, 3.0,
                0.1);

        // Epic stomp sounds
        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                1.5f,
                0.6f);

        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_11983_,
                SoundSource.HOSTILE,
                2.0f,
                0.5f);

        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_12363_,
                SoundSource.HOSTILE,
                2.0f,
                0.5f);

    }

    /**
     * Triggers the boss's own cutscene frostwave first, then adds wider visuals (6-block spread,
     * 150 particles) and a sound at the boss.
     */
    private void performFrostwave(YmirBoss ymir) {
        if (!(ymir.m_9236_() instanceof ServerLevel serverLevel))
            return;

        // Call the boss's frostwave spell for cutscene context
        ymir.castFrostwaveForCutscene();

        // Epic frostwave visuals
        serverLevel.m_8767_(
                ParticleTypes.f_175821_,
                ymir.m_20185_(),
                ymir.m_20186_() + 2.0,
                ymir.m_20189_(),
                150,
                6.0, 2.0, 6.0,
                0.3);

        serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                ymir.m_20185_(),
                ymir.m_20186_() + 1.0,
                ymir.m_20189_(),
                80,
                5.0, 1.0, 5.0,
                0.2);

        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_144205_,
                SoundSource.HOSTILE,
                2.0f,
                0.7f);

    }

    /**
     * Grants the boss 200 frost-armor ticks and marks the activation with a tall, narrow particle
     * column and a high-pitched sound.
     */
    private void activateFrostArmor(YmirBoss ymir) {
        if (!(ymir.m_9236_() instanceof ServerLevel serverLevel))
            return;

        // Starts at tick 70, so with 200 ticks the armor outlasts the cutscene, which ends at tick
        // 100.
        ymir.setFrostArmorTicks(200); // 10 seconds

        // Frost armor activation effect
        serverLevel.m_8767_(
                ParticleTypes.f_175821_,
                ymir.m_20185_(),
                ymir.m_20186_() + 2.0,
                ymir.m_20189_(),
                100,
                2.0, 3.0, 2.0,
                0.15);

        serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                ymir.m_20185_(),
                ymir.m_20186_() + 3.0,
                ymir.m_20189_(),
                50,
                1.5, 2.0, 1.5,
                0.1);

        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_215771_,
                SoundSource.HOSTILE,
                1.0f,
                1.5f);

    }

    @Override
    protected void onFinish() {
        YmirBoss ymir = getBoss();
        // State is cleared first so the boss does not stay in the STOMP attack state set during
        // the cutscene.
        ymir.clearState();

        // Final particle effect
        if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_175821_,
                    ymir.m_20185_(),
                    ymir.m_20186_() + 2.0,
                    ymir.m_20189_(),
                    50,
                    2.0, 1.5, 2.0,
                    0.1);
        }

        // The closing sound plays even outside a ServerLevel, unlike the particle burst above it.
        ymir.m_9236_().m_5594_(
                null,
                ymir.m_20183_(),
                SoundEvents.f_12057_,
                SoundSource.HOSTILE,
                1.5f,
                0.7f);

        // Called last, after all cutscene effects, so the boss takes over once the closing effects
        // have been sent.
        ymir.onCutsceneFinished();
    }
}
