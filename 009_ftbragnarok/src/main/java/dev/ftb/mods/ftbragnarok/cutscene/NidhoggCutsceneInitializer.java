package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Cutscene initializer for Nidhogg boss.
 * Handles the intro sequence where Nidhogg rises from its spawn point,
 * circles around the players, and breathes fire before the fight begins.
 */
public class NidhoggCutsceneInitializer extends BossCutsceneInitializer<NidhoggBoss> {
    // Cutscene configuration constants
    private static final double CUTSCENE_RANGE = 64.0;
    private static final int CUTSCENE_DURATION = 200; // 10 seconds at 20 TPS

    // Flight path configuration
    private static final double CIRCLE_RADIUS = 32.0;
    private static final double CIRCLE_HEIGHT = 10.0; // Height above players
    /**
     * The flight path list is laid out as index 0 = spawn, 1 = rise, 2..CIRCLE_WAYPOINTS+1 =
     * circle, last = final position (11 entries with 8 waypoints). The camera keyframes and
     * moveNidhoggAlongPath depend on this layout.
     */
    private static final int CIRCLE_WAYPOINTS = 8;

    // The maximum Y level Nidhogg can fly to during the cutscene (relative to spawn height)
    private static final double MAX_FLIGHT_HEIGHT_ABOVE_SPAWN = 14.0; // Spawn height + this offset

    // Final position - 64 blocks from center, 25 degrees above horizon
    private static final double FINAL_DISTANCE = 64.0;
    private static final double FINAL_ANGLE_DEGREES = 25.0;
    /**
     * With FINAL_DISTANCE 64 and 25 degrees, this is about 58.0 blocks horizontally and about 27.0
     * blocks vertically. The height is later capped at MAX_FLIGHT_HEIGHT_ABOVE_SPAWN, so the final
     * point usually ends up lower than the 25-degree angle suggests.
     */
    private static final double FINAL_HORIZONTAL = FINAL_DISTANCE * Math.cos(Math.toRadians(FINAL_ANGLE_DEGREES));
    private static final double FINAL_VERTICAL = FINAL_DISTANCE * Math.sin(Math.toRadians(FINAL_ANGLE_DEGREES));

    // Camera follow constants - camera always follows Nidhogg from behind
    private static final double CAMERA_BEHIND_OFFSET = 15.0; // Distance behind Nidhogg (in facing direction)
    private static final double CAMERA_ABOVE_OFFSET = 8.0; // Height above Nidhogg

    // Timing for phases
    private static final int RISE_END_TICK = 40;      // Flying up phase ends at 2 seconds
    private static final int CIRCLE_END_TICK = 140;   // Circling phase ends at 7 seconds (5 seconds of circling)
    private static final int FINAL_POSITION_TICK = 160; // Final position reached at 8 seconds
    private static final int FIRE_BREATH_START_TICK = 165; // Start breathing fire at 8.25 seconds

    // Cached data for path calculation
    private Vec3 playerCenter;
    private Vec3 spawnPos;
    private Vec3 facingDirection;
    private List<Vec3> flightPath;
    private int currentWaypointIndex = 0;
    private boolean hasStartedFireBreath = false;

    public NidhoggCutsceneInitializer(NidhoggBoss boss) {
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
        NidhoggBoss nidhogg = getBoss();
        spawnPos = nidhogg.m_20182_();

        // Find players near the spawn area to calculate circle path
        List<? extends Player> nearbyPlayers = nidhogg.m_9236_().m_6443_(
            Player.class,
            nidhogg.m_20191_().m_82400_(CUTSCENE_RANGE),
            p -> !p.m_5833_()
        );

        // Calculate player center and facing direction
        if (!nearbyPlayers.isEmpty()) {
            // Averaging gives the centre of all non-excluded players within range. Each player
            // weighs the same, regardless of distance.
            double avgX = 0, avgY = 0, avgZ = 0;
            for (Player player : nearbyPlayers) {
                avgX += player.m_20185_();
                avgY += player.m_20186_();
                avgZ += player.m_20189_();
            }
            playerCenter = new Vec3(
                avgX / nearbyPlayers.size(),
                avgY / nearbyPlayers.size(),
                avgZ / nearbyPlayers.size()
            );

            // Calculate direction from players to spawn (this is the direction Nidhogg approaches from)
            facingDirection = spawnPos.m_82546_(playerCenter).m_82541_();
            // Fall back to a fixed direction if spawn is (almost) straight above the players
            if (facingDirection.m_165925_() < 0.01) {
                facingDirection = new Vec3(1, 0, 0);
            }

            // Flatten to horizontal plane
            facingDirection = new Vec3(facingDirection.f_82479_, 0, facingDirection.f_82481_).m_82541_();

        } else {
            // Fallback if no players nearby
            playerCenter = spawnPos.m_82520_(0, 0, -10);
            // This matches the fallback centre 10 blocks toward -Z. The direction from centre to
            // spawn is then +Z, as it would be if it were computed.
            facingDirection = new Vec3(0, 0, 1);
        }

        // Build flight path
        flightPath = buildFlightPath();

        // Create camera path
        return buildCameraPath();
    }

    /**
     * Builds the flight path waypoints for Nidhogg.
     * Path: Spawn -> Rise up -> Circle around players -> Final position
     * Nidhogg will not fly above MAX_FLIGHT_HEIGHT_ABOVE_SPAWN blocks from its spawn Y level.
     */
    private List<Vec3> buildFlightPath() {
        List<Vec3> path = new ArrayList<>();

        // Calculate max allowed Y for Nidhogg during cutscene
        double maxY = spawnPos.f_82480_ + MAX_FLIGHT_HEIGHT_ABOVE_SPAWN;

        // Starting position (spawn point)
        path.add(clampY(spawnPos, maxY));

        // Rise up waypoint (just above spawn)
        path.add(clampY(spawnPos.m_82520_(0, CIRCLE_HEIGHT, 0), maxY));

        // Get starting angle for circle (angle of the spawn point seen from the players)
        double baseAngle = Math.atan2(spawnPos.f_82481_ - playerCenter.f_82481_, spawnPos.f_82479_ - playerCenter.f_82479_);

        // Circle around the players
        for (int i = 0; i < CIRCLE_WAYPOINTS; i++) {
            // The (i + 1) offset puts the first waypoint one step (45 degrees with 8 waypoints)
            // past the spawn's angle. The last waypoint lands at baseAngle + 2π, back on the spawn
            // side.
            double angle = baseAngle + (Math.PI * 2 * (i + 1) / CIRCLE_WAYPOINTS);
            double x = playerCenter.f_82479_ + Math.cos(angle) * CIRCLE_RADIUS;
            double z = playerCenter.f_82481_ + Math.sin(angle) * CIRCLE_RADIUS;
            // Fly just above the players level, capped at MAX_FLIGHT_HEIGHT
            double y = Math.min(playerCenter.f_82480_ + CIRCLE_HEIGHT, maxY);
            path.add(new Vec3(x, y, z));
        }

        // Final position - 64 blocks away at 25 degree angle from horizon
        // Position should be toward the facing direction
        Vec3 finalPos = playerCenter.m_82520_(
            facingDirection.f_82479_ * FINAL_HORIZONTAL,
            FINAL_VERTICAL,
            facingDirection.f_82481_ * FINAL_HORIZONTAL
        );
        // Clamp final position Y to max height
        path.add(clampY(finalPos, maxY));

        return path;
    }

    /** Clamps a Y coordinate to a maximum value */
    private static Vec3 clampY(Vec3 v, double maxY) {
        // The same instance is returned when no clamping is needed. Callers must not rely on
        // getting a new Vec3.
        return v.f_82480_ > maxY ? new Vec3(v.f_82479_, maxY, v.f_82481_) : v;
    }

    /**
     * Builds the camera path for the intro.
     * Camera follows Nidhogg from behind and ends behind the players.
     */
    private CutsceneData buildCameraPath() {
        CutsceneData data = new CutsceneData()
            .moveCurveType(CurveType.CATMULLROM)
            .timeEasing(EasingType.EASE_IN_OUT)
            .time(CUTSCENE_DURATION - 20)
            .stopMode(CutsceneData.StopMode.UNSTOPPABLE);

        // Keyframe 1: Start position - close behind Nidhogg's spawn
        Vec3 camPos1 = spawnPos.m_82520_(
            -facingDirection.f_82479_ * CAMERA_BEHIND_OFFSET,
            CAMERA_ABOVE_OFFSET,
            -facingDirection.f_82481_ * CAMERA_BEHIND_OFFSET
        );
        Vec3 lookDir1 = playerCenter.m_82546_(camPos1).m_82541_();
        data.addCameraPos(new CameraPos(camPos1, lookDir1));

        // Keyframe 2: After rising - camera follows behind Nidhogg as it rises
        Vec3 risePos = flightPath.get(1);
        Vec3 camPos2 = risePos.m_82520_(
            -facingDirection.f_82479_ * CAMERA_BEHIND_OFFSET,
            CAMERA_ABOVE_OFFSET,
            -facingDirection.f_82481_ * CAMERA_BEHIND_OFFSET
        );
        Vec3 lookDir2 = playerCenter.m_82520_(0, 3, 0).m_82546_(camPos2).m_82541_();
        data.addCameraPos(new CameraPos(camPos2, lookDir2));

        // Keyframe 3: During circle - camera between the players and Nidhogg
        Vec3 circlePos1 = flightPath.get(4); // Around quarter circle
        Vec3 dirToCircle1 = circlePos1.m_82546_(playerCenter).m_82541_();
        Vec3 camPos3 = circlePos1.m_82520_(
            -dirToCircle1.f_82479_ * CAMERA_BEHIND_OFFSET,
            CAMERA_ABOVE_OFFSET,
            -dirToCircle1.f_82481_ * CAMERA_BEHIND_OFFSET
        );
        Vec3 lookDir3 = playerCenter.m_82520_(0, 2, 0).m_82546_(camPos3).m_82541_();
        data.addCameraPos(new CameraPos(camPos3, lookDir3));

        // Keyframe 4: Further along the circle
        Vec3 circlePos2 = flightPath.get(6);
        Vec3 dirToCircle2 = circlePos2.m_82546_(playerCenter).m_82541_();
        Vec3 camPos4 = circlePos2.m_82520_(
            -dirToCircle2.f_82479_ * CAMERA_BEHIND_OFFSET,
            CAMERA_ABOVE_OFFSET,
            -dirToCircle2.f_82481_ * CAMERA_BEHIND_OFFSET
        );
        Vec3 lookDir4 = playerCenter.m_82520_(0, 2, 0).m_82546_(camPos4).m_82541_();
        data.addCameraPos(new CameraPos(camPos4, lookDir4));

        // Keyframe 5: Final approach - near Nidhogg looking towards the players
        Vec3 finalPos = flightPath.get(flightPath.size() - 1);
        Vec3 dirToFinal = finalPos.m_82546_(playerCenter).m_82541_();
        // Half offsets put the camera 7.5 blocks back toward the players and 4 blocks up from the
        // final point.
        Vec3 camPos5 = finalPos.m_82520_(
            -dirToFinal.f_82479_ * CAMERA_BEHIND_OFFSET * 0.5,
            CAMERA_ABOVE_OFFSET * 0.5,
            -dirToFinal.f_82481_ * CAMERA_BEHIND_OFFSET * 0.5
        );
        Vec3 lookDir5 = playerCenter.m_82520_(0, 1, 0).m_82546_(camPos5).m_82541_();
        data.addCameraPos(new CameraPos(camPos5, lookDir5));

        // Keyframe 6: Final shot - behind the players looking at Nidhogg
        Vec3 behindPlayer = facingDirection.m_82490_(-6.0);
        // This places the camera 6 blocks from the player centre, on the side away from the spawn
        // and 4 blocks up, so the final point is in front of it.
        Vec3 camPos6 = playerCenter.m_82520_(behindPlayer.f_82479_, 4, behindPlayer.f_82481_);
        Vec3 lookDir6 = finalPos.m_82546_(camPos6).m_82541_();
        data.addCameraPos(new CameraPos(camPos6, lookDir6));

        return data;
    }

    @Override
    protected void onStart() {
        NidhoggBoss nidhogg = getBoss();

        // Start boss music - intro music for the cutscene
        BossMusicManager.startBossMusic(nidhogg,
            ModSounds.NIDHOGG_MUSIC_INTRO.get(),
            ModConfig.COMMON.bossMusic.nidhoggIntroLoopInterval.get(),
            ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
            ModConfig.COMMON.bossMusic.musicPitch.get().floatValue()
        );

        // Intro voice line
        nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(), ModSounds.NIDHOGG_VOICE_INTRO.get(), SoundSource.HOSTILE, 2.0f, 1.0f);

        // Roar
        nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(), ModSounds.NIDHOGG_ROAR.get(), SoundSource.HOSTILE, 2.0f, 0.9f);

        // Spawn particles around spawn position
        if (nidhogg.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = nidhogg.m_20182_();
            // Dramatic spawn effect
            serverLevel.m_8767_(
                ParticleTypes.f_123745_,
                pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                50, 3.0, 1.0, 3.0, 0.1
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                30, 2.0, 0.5, 2.0, 0.05
            );
        }

        // Make Nidhogg fly during cutscene and disable gravity
        nidhogg.setFlying(true);
        nidhogg.m_20242_(true);

        // Set initial rotation to face the player center
        if (playerCenter != null) {
            double dx = playerCenter.f_82479_ - nidhogg.m_20185_();
            double dz = playerCenter.f_82481_ - nidhogg.m_20189_();
            // atan2 gives the angle from +X in degrees. Subtracting 90 changes it to a yaw where 0
            // faces +Z. For example, dx=0 and dz=1 gives 90 − 90 = 0.
            float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            nidhogg.m_146922_(targetYaw);
            nidhogg.m_5618_(targetYaw);
            nidhogg.m_5616_(targetYaw);
        }
    }

    @Override
    protected void onTick() {
        NidhoggBoss nidhogg = getBoss();
        int tick = getTick();

        // Update Nidhogg movement along the flight path
        moveNidhoggAlongPath(tick);

        // Particle trail effect as Nidhogg flies
        if (tick % 3 == 0 && nidhogg.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = nidhogg.m_20182_();
            
            // Trail particles below the body
            serverLevel.m_8767_(
                ParticleTypes.f_123745_,
                pos.f_82479_, pos.f_82480_ - 1, pos.f_82481_,
                3, 1.0, 0.5, 1.0, 0.02
            );
            
            // Occasional extra particles above the body
            if (tick % 10 == 0) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123796_,
                    pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                    5, 2.0, 0.5, 2.0, 0.05
                );
            }
        }

        // Start fire breath at the designated time
        if (tick >= FIRE_BREATH_START_TICK && !hasStartedFireBreath) {
            // The flag is set before the call so the start runs exactly once, even though the tick
            // condition stays true.
            hasStartedFireBreath = true;
            startFireBreath(nidhogg);
        }

        // During fire breath phase
        if (hasStartedFireBreath && tick < CIRCLE_END_TICK + 50) {
            tickFireBreath(nidhogg);
        }

        // Play ambient roar sounds during cutscene
        if (tick % 20 == 0 && tick < FIRE_BREATH_START_TICK) {
            nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(),
                SoundEvents.f_11893_, SoundSource.HOSTILE, 1.5f, 0.9f);
        }
    }

    /**
     * Moves Nidhogg along the flight path based on the current tick.
     * Uses linear interpolation between waypoints.
     */
    private void moveNidhoggAlongPath(int tick) {
        NidhoggBoss nidhogg = getBoss();
        Vec3 targetPos;

        if (tick < RISE_END_TICK) {
            // Rising phase - fly from spawn to circle height
            float progress = (float) tick / RISE_END_TICK;
            // progress runs from 0 up to, but not including, 1 over ticks 0..39, so the rise point
            // is targeted fully at the phase change.
            targetPos = interpolate(flightPath.get(0), flightPath.get(1), progress);

        } else if (tick < CIRCLE_END_TICK) {
            // Circling phase - fly around the players
            int circleTick = tick - RISE_END_TICK;
            int totalCircleTicks = CIRCLE_END_TICK - RISE_END_TICK;
            float circleProgress = (float) circleTick / totalCircleTicks;

            // Interpolate from the rise point through the circle waypoints (indices 1 to CIRCLE_WAYPOINTS + 1)
            float waypointProgress = circleProgress * CIRCLE_WAYPOINTS;
            // The cast truncates to a whole segment. The min caps the index at the last waypoint
            // so the flightPath.get calls stay in range.
            int waypointIndex = Math.min((int) waypointProgress, CIRCLE_WAYPOINTS - 1);
            float localProgress = waypointProgress - waypointIndex;

            Vec3 start = flightPath.get(1 + waypointIndex);
            // Each segment ends on the next circle waypoint, the first one starting at the rise point.
            Vec3 end = flightPath.get(2 + waypointIndex);

            targetPos = interpolate(start, end, localProgress);

        } else if (tick < FINAL_POSITION_TICK) {
            // Final approach from the last circle waypoint to the final position
            int approachTick = tick - CIRCLE_END_TICK;
            // The approach takes FINAL_POSITION_TICK − CIRCLE_END_TICK = 20 ticks, going from the
            // last circle waypoint to the final point.
            int totalApproachTicks = FINAL_POSITION_TICK - CIRCLE_END_TICK;
            float progress = (float) approachTick / totalApproachTicks;

            // flightPath.size() − 2 is the last circle waypoint only while the final position is
            // the single entry after the circle.
            Vec3 lastCirclePos = flightPath.get(flightPath.size() - 2); // Last circle waypoint
            Vec3 finalPos = flightPath.get(flightPath.size() - 1); // Final position (far away)

            targetPos = interpolate(lastCirclePos, finalPos, progress);

        } else {
            // Hold at final position
            targetPos = flightPath.get(flightPath.size() - 1);
        }

        // Clamp Y to max flight height
        double maxY = spawnPos.f_82480_ + MAX_FLIGHT_HEIGHT_ABOVE_SPAWN;
        if (targetPos.f_82480_ > maxY) {
            targetPos = new Vec3(targetPos.f_82479_, maxY, targetPos.f_82481_);
        }

        // Calculate movement vector
        Vec3 currentPos = nidhogg.m_20182_();
        Vec3 moveDir = targetPos.m_82546_(currentPos);
        double dist = moveDir.m_82553_();

        // The 0.5-block dead zone stops small corrections from making the boss jitter when it is
        // already at its target.
        if (dist > 0.5) {
            // Smooth movement - not too fast
            double speed = Math.min(dist * 0.2, 2.0); // Max speed of 2 blocks/tick
            Vec3 velocity = moveDir.m_82541_().m_82490_(speed);
            nidhogg.m_20256_(velocity);

            // Update rotation to face movement direction
            if (velocity.m_165925_() > 0.01) {
                float yaw = (float) (Math.atan2(velocity.f_82481_, velocity.f_82479_) * (180.0 / Math.PI)) - 90.0f;
                nidhogg.m_146922_(yaw);
                nidhogg.m_5618_(yaw);
            }
        } else {
            nidhogg.m_20256_(Vec3.f_82478_);
        }

        // Snap to the target if too far behind
        if (dist > 10) {
            nidhogg.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        }
    }

    /**
     * Linearly interpolates between two points, with t clamped to [0, 1].
     */
    private Vec3 interpolate(Vec3 start, Vec3 end, float t) {
        // Clamping means progress values slightly outside [0, 1] can never overshoot a waypoint.
        t = Math.max(0, Math.min(1, t));

        return new Vec3(
            start.f_82479_ + (end.f_82479_ - start.f_82479_) * t,
            start.f_82480_ + (end.f_82480_ - start.f_82480_) * t,
            start.f_82481_ + (end.f_82481_ - start.f_82481_) * t
        );
    }

    /**
     * Starts the fire breath effect to signal fight start.
     */
    private void startFireBreath(NidhoggBoss nidhogg) {
        // Aim at players
        if (playerCenter != null) {
            // This is the same yaw formula used in onStart, so the boss faces the players when the
            // breath begins.
            double dx = playerCenter.f_82479_ - nidhogg.m_20185_();
            double dz = playerCenter.f_82481_ - nidhogg.m_20189_();
            float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            nidhogg.m_146922_(targetYaw);
            nidhogg.m_5618_(targetYaw);
            nidhogg.m_5616_(targetYaw);
        }

        // onFinish turns this off again without checking, so the breath is cleared even if it
        // never started.
        nidhogg.setBreathingFire(true);

        // Play fire breath sounds
        nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(),
            SoundEvents.f_11896_, SoundSource.HOSTILE, 2.0f, 0.8f);
        nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(),
            SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0f, 0.7f);
    }

    /**
     * Handles fire breath effect during cutscene - simulates aiming at players.
     */
    private void tickFireBreath(NidhoggBoss nidhogg) {
        if (nidhogg.m_9236_() instanceof ServerLevel serverLevel) {
            // Calculate direction from Nidhogg's eye position to players
            Vec3 eyePos = nidhogg.m_146892_();
            // This relies on playerCenter being set by createCutsceneData, which always assigns it
            // in both branches. There is no null check here.
            Vec3 targetPos = playerCenter.m_82520_(0, 1, 0); // Aim at player chest height
            Vec3 direction = targetPos.m_82546_(eyePos).m_82541_();

            // Spawn particles along the line towards the targets
            for (int i = 0; i < 8; i++) {
                // Eight samples at t = 0..7/8 put particles from 0 to 43.75 blocks out, in steps
                // of 6.25. No particle is spawned at the full 50-block distance.
                double t = (double) i / 8;
                double dist = t * 50;

                // Position along the breath path
                double x = eyePos.f_82479_ + direction.f_82479_ * dist;
                double y = eyePos.f_82480_ + direction.f_82480_ * dist;
                double z = eyePos.f_82481_ + direction.f_82481_ * dist;

                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    x, y, z,
                    2, 0.5, 0.5, 0.5, 0.02
                );

                serverLevel.m_8767_(
                    ParticleTypes.f_123744_,
                    x, y, z,
                    1, 0.3, 0.3, 0.3, 0.01
                );
            }

            // Cloud at the mouth
            serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                eyePos.f_82479_, eyePos.f_82480_, eyePos.f_82481_,
                3, 0.5, 0.5, 0.5, 0.05
            );
        }
    }

    @Override
    protected void onFinish() {
        NidhoggBoss nidhogg = getBoss();

        // Stop fire breath (if still active)
        nidhogg.setBreathingFire(false);

        // Play roar that marks end of intro and start of fight
        nidhogg.m_9236_().m_5594_(null, nidhogg.m_20183_(),
            ModSounds.NIDHOGG_ROAR.get(), SoundSource.HOSTILE, 2.0f, 0.8f);

        // Spawn large particle effect
        if (nidhogg.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = nidhogg.m_20182_();
            serverLevel.m_8767_(
                ParticleTypes.f_123745_,
                pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                80, 4.0, 2.0, 4.0, 0.15
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                60, 3.0, 1.0, 3.0, 0.1
            );
        }

        // Notify the boss that the intro is over
        nidhogg.onCutsceneFinished();
    }
}
