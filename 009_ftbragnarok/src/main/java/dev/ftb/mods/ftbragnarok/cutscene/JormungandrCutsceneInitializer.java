package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;
import com.github.alexthe666.citadel.animation.AnimationHandler;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Cutscene initializer for Jormungandr boss.
 *
 * Camera positions are calculated from the boss, water and nearest player positions at runtime.
 *
 * Timeline:
 * - Tick 0-25: Escalating particles and sounds at the water surface
 * - Tick 25: Ice around the boss shatters
 * - Tick 28+: Ice shockwave expands outward ring by ring
 * - Tick 60: Roar + Jormungandr animation
 * - Tick 75: Player knockback
 * - Tick 95: Jormungandr dives into water
 */
public class JormungandrCutsceneInitializer extends BossCutsceneInitializer<JormungandrBoss> {

    private static final double CUTSCENE_RANGE = 64.0;
    /**
     * The scene lasts 140 ticks, which is 7 seconds. DIVE_TICK (95) and every other event tick
     * must stay below this value, or that event never fires.
     */
    private static final int CUTSCENE_DURATION = 140;

    // Camera offset distances from calculated positions
    private static final double CAMERA_DISTANCE = 20.0;
    private static final double CAMERA_HEIGHT = 10.0;

    // Animation/effect timing
    private static final int ICE_BREAK_TICK = 25;
    /**
     * With one ring every 2 ticks, rings 0 to 9 spawn at ticks 28, 30 ... 46. This finishes before
     * ROAR_TICK (60), so the last rings land before the roar.
     */
    private static final int SHOCKWAVE_START_TICK = 28;
    private static final int ROAR_TICK = 60;
    private static final int KNOCKBACK_TICK = 75;
    private static final int DIVE_TICK = 95;

    /**
     * The shockwave's biggest ring has radius 7 + 9 * 1.4 = 19.6, which stays inside this 20. This
     * value also sets the 12-block (20 * 0.6) predicted fling distance.
     */
    private static final int SHOCKWAVE_RADIUS = 20;
    private static final int SHOCKWAVE_RINGS = 10;
    private static final int ICE_BREAK_RADIUS = 6;

    /**
     * These fields carry state between ticks. One instance therefore covers a single run: the ring
     * counter and one-shot flags are never reset.
     */
    private int currentShockwaveRing = 0;
    private boolean hasShattered = false;
    private boolean hasKnockedBack = false;
    private boolean hasDived = false;
    /**
     * divePos is set in createCutsceneData. The code shown never reads it back; performDive looks
     * up the water position again.
     */
    private Vec3 divePos;

    // Pre-calculated positions (set in createCutsceneData)
    private Vec3 flingDir = new Vec3(1, 0, 0); // Fallback knockback direction for players standing on the boss

    public JormungandrCutsceneInitializer(JormungandrBoss boss) {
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
        JormungandrBoss serpent = getBoss();
        Vec3 bossPos = serpent.m_20182_();

        // Find the water location
        BlockPos water = serpent.getWaterPos();
        // The camera follows the dive towards a point 4 blocks below the water block's centre.
        // With no water position, it uses a point 10 blocks under the boss.
        Vec3 underwaterTarget = water != null
            ? new Vec3(water.m_123341_() + 0.5, water.m_123342_() - 4, water.m_123343_() + 0.5)
            : bossPos.m_82520_(0, -10, 0);
        divePos =  water != null
                ? Vec3.m_82512_(water)
                : bossPos.m_82520_(0, -5, 0);

        // Find the player position
        Player nearPlayer = serpent.getNearestValidPlayer(CUTSCENE_RANGE);
        // With no valid player in range, a point 15 blocks along +X stands in, so every camera
        // shot can still be built.
        Vec3 playerPos = nearPlayer != null ? nearPlayer.m_20182_() : bossPos.m_82520_(15, 0, 0);

        // Direction from boss to player (horizontal)
        Vec3 toPlayer = playerPos.m_82546_(bossPos);
        // A player almost straight above or below the boss (squared horizontal length under 0.01)
        // gives no usable horizontal direction, so +X is used.
        if (toPlayer.m_165925_() < 0.01) {
            toPlayer = new Vec3(1, 0, 0);
        }
        Vec3 dirToPlayer = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_();

        // Perpendicular direction for side views
        Vec3 sideDir = new Vec3(-dirToPlayer.f_82481_, 0, dirToPlayer.f_82479_).m_82541_();

        // Calculate fling direction (player gets knocked away from boss)
        flingDir = dirToPlayer;

        // Player's predicted position when flung (12 blocks in fling direction)
        Vec3 flungPredicted = playerPos.m_82520_(
            dirToPlayer.f_82479_ * (SHOCKWAVE_RADIUS * 0.6),
            4,
            dirToPlayer.f_82481_ * (SHOCKWAVE_RADIUS * 0.6)
        );

        // Camera positions
        // Shot 0: Watch from side as ice shatters
        Vec3 cam0 = bossPos.m_82520_(sideDir.f_82479_ * CAMERA_DISTANCE * 0.6, CAMERA_HEIGHT * 0.4, sideDir.f_82481_ * CAMERA_DISTANCE * 0.6);

        // Shot 1: Pull back during shockwave
        Vec3 cam1 = bossPos.m_82520_(sideDir.f_82479_ * CAMERA_DISTANCE, CAMERA_HEIGHT, sideDir.f_82481_ * CAMERA_DISTANCE);

        // Shot 2: Wide, elevated shot towards the player side
        Vec3 cam2 = bossPos.m_82520_(
            dirToPlayer.f_82479_ * CAMERA_DISTANCE * 0.4 + sideDir.f_82479_ * CAMERA_DISTANCE * 0.7,
            CAMERA_DISTANCE,
            dirToPlayer.f_82481_ * CAMERA_DISTANCE * 0.4 + sideDir.f_82481_ * CAMERA_DISTANCE * 0.7
        );

        // Shot 3: Follow the dive into water
        Vec3 cam3 = underwaterTarget.m_82520_(sideDir.f_82479_ * 5, 3, sideDir.f_82481_ * 5);

        // Shot 4: End - looking at player location where they landed
        Vec3 cam4 = bossPos.m_82520_(-dirToPlayer.f_82479_ * 6, 8, -dirToPlayer.f_82481_ * 6); // Behind boss, elevated

        Vec3 cam2Focus = bossPos.m_82520_(
                dirToPlayer.f_82479_ * 4,
                4,
                dirToPlayer.f_82481_ * 4
        );

        // Time 120 out of 140 ticks leaves the last 20 ticks on the final shot. CATMULLROM passes
        // through all five points in order, with EASE_IN_OUT applied across the whole path.
        return new CutsceneData()
            .moveCurveType(CurveType.CATMULLROM)
            .timeEasing(EasingType.EASE_IN_OUT)
            .time(CUTSCENE_DURATION - 20) // 120 ticks of movement
            .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
            // Shot 0: Watch as water erupts and ice shatters
            .addCameraPos(new CameraPos(cam0, bossPos.m_82546_(cam0)))
            // Shot 1: Pull back to wide view as shockwave expands
            .addCameraPos(new CameraPos(cam1, bossPos.m_82546_(cam1)))
            // Shot 2: Wide shot looking just past the boss towards the player
            .addCameraPos(new CameraPos(cam2, cam2Focus.m_82546_(cam2)))
            // Shot 3: Follow dive into water
            .addCameraPos(new CameraPos(cam3, underwaterTarget.m_82546_(cam3)))
            // Shot 4: Look towards where the player is flung
            .addCameraPos(new CameraPos(cam4, flungPredicted.m_82546_(cam4)));
    }

    @Override
    protected void onStart() {
        JormungandrBoss serpent = getBoss();

        // ===== SOUND: Music =====
        BossMusicManager.startBossMusic(serpent,
            ModSounds.JORMUNGANDR_MUSIC.get(),
            ModConfig.COMMON.bossMusic.jormungandrLoopInterval.get(),
            ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
            ModConfig.COMMON.bossMusic.musicPitch.get().floatValue());

        // ===== EFFECT: Opening sound and particles =====
        serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 1.5f, 0.3f);
        if (serpent.m_9236_() instanceof ServerLevel) {
            var pos = serpent.m_20182_();
            ((ServerLevel)serpent.m_9236_()).m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 15, 3.0, 0.2, 3.0, 0.02);
        }
    }

    @Override
    protected void onTick() {
        JormungandrBoss serpent = getBoss();
        int t = getTick();

        // ===== EFFECT: Escalating particles at water surface =====
        if (t < ICE_BREAK_TICK && t % 4 == 0 && serpent.m_9236_() instanceof ServerLevel server) {
            var pos = serpent.m_20182_();
            float intensity = t / (float) ICE_BREAK_TICK;
            int swirlCount = (int)(5 + intensity * 20);
            // Particle count and spread grow with intensity
            server.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                swirlCount, 2.0 + intensity * 2, 0.3, 2.0 + intensity * 2, 0.01);
            server.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                (int)(3 + intensity * 10), 3, 0.5, 3, 0.05);

            // Escalating sound tension
            if (t % 8 == 0) {
                serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_215774_,
                    SoundSource.HOSTILE, 0.5f + intensity, 0.4f);
            }
        }

        // ===== EFFECT: ICE BREAK =====
        if (t == ICE_BREAK_TICK && !hasShattered) {
            hasShattered = true;
            performIceShatter(serpent);
        }

        // ===== EFFECT: Ice shockwave, one ring every other tick =====
        if (t >= SHOCKWAVE_START_TICK && currentShockwaveRing < SHOCKWAVE_RINGS) {
            int tickInWave = t - SHOCKWAVE_START_TICK;
            // Pace quicker so all 10 rings finish before ROAR_TICK (60)
            if (tickInWave % 2 == 0) {
                spawnIceShockwaveRing(serpent, currentShockwaveRing);
                currentShockwaveRing++;
            }
        }

        // ===== EFFECT: Lingering particles until the dive =====
        if (t > ICE_BREAK_TICK && t < DIVE_TICK && t % 3 == 0 && serpent.m_9236_() instanceof ServerLevel server) {
            var pos = serpent.m_20182_();
            server.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_, 10, 2, 1, 2, 0.2);
        }

        // ===== ROAR =====
        if (t == ROAR_TICK) {
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, JormungandrBoss.ANIMATION_ROAR);
        }

        // ===== PLAYER KNOCKBACK =====
        if (t == KNOCKBACK_TICK && !hasKnockedBack) {
            hasKnockedBack = true;
            performPlayerKnockback(serpent);
        }

        // ===== DIVE: Jormungandr sinks below the surface =====
        if (t == DIVE_TICK && !hasDived) {
            hasDived = true;
            performDive(serpent);
        }
    }

    private void performIceShatter(JormungandrBoss serpent) {
        if (!(serpent.m_9236_() instanceof ServerLevel server)) return;

        BlockPos centerPos = serpent.m_20183_();
        // Comparing squared distances keeps the area a disc of radius 6 without a square root. The
        // vertical band runs from 2 blocks below to 3 blocks above.
        int radiusSqr = ICE_BREAK_RADIUS * ICE_BREAK_RADIUS;

        for (int dx = -ICE_BREAK_RADIUS; dx <= ICE_BREAK_RADIUS; dx++) {
            for (int dz = -ICE_BREAK_RADIUS; dz <= ICE_BREAK_RADIUS; dz++) {
                if (dx * dx + dz * dz > radiusSqr) continue; // Skip blocks outside the radius
                for (int dy = -2; dy <= 3; dy++) {
                    BlockPos pos = centerPos.m_7918_(dx, dy, dz);
                    BlockState state = server.m_8055_(pos);

                    if (isIceOrSnow(state)) {
                        // Some ice is launched as falling blocks, the rest turns into water
                        if (serpent.m_217043_().m_188501_() < 0.4f) {
                            FallingBlockEntity falling = FallingBlockEntity.m_201971_(server, pos, state);
                            if (falling != null) {
                                double dist = Math.sqrt(dx * dx + dz * dz);
                                // Outward velocity grows with distance, plus upward launch
                                double outward = 0.2 + dist * 0.05;
                                double dirX = (dx == 0 && dz == 0) ? 0 : dx / dist;
                                double dirZ = (dx == 0 && dz == 0) ? 0 : dz / dist;
                                falling.m_20334_(
                                    dirX * outward + (serpent.m_217043_().m_188500_() - 0.5) * 0.1,
                                    0.5 + serpent.m_217043_().m_188500_() * 0.4,
                                    dirZ * outward + (serpent.m_217043_().m_188500_() - 0.5) * 0.1
                                );
                                falling.f_31943_ = false;
                                falling.f_31942_ = 1;
                            }
                        } else {
                            // Flag 3 sends the change to clients and updates neighbouring blocks.
                            server.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                        }
                    }
                }
            }
        }

        // ===== SHATTER VFX =====
        var pos = serpent.m_20182_();

        // Center burst
        server.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 8, 3.0, 1.0, 3.0, 0.0);

        // Wide burst higher up
        server.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_, 120, 5.0, 3.0, 5.0, 0.5);

        // Burst at the surface
        server.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 80, 4.0, 2.0, 4.0, 0.2);

        // Synced sounds
        serpent.m_9236_().m_5594_(null, centerPos, SoundEvents.f_11983_, SoundSource.HOSTILE, 2.5f, 0.5f);
        serpent.m_9236_().m_5594_(null, centerPos, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.7f);
    }

    private void spawnIceShockwaveRing(JormungandrBoss serpent, int ring) {
        if (!(serpent.m_9236_() instanceof ServerLevel server)) return;

        // Ring 0 has radius 7 and 10 sample points. Ring 9 has radius 19.6 and 55 points, so the
        // spacing between points stays about the same.
        double radius = 7 + ring * 1.4;
        int blocksInRing = 10 + ring * 5;
        BlockPos centerPos = serpent.m_20183_();

        // Launch existing ice blocks along the ring
        for (int i = 0; i < blocksInRing; i++) {
            double angle = 2 * Math.PI * i / blocksInRing;
            // Rounding can map neighbouring angles to the same block. A block already launched on
            // that spot is no longer ice, so no second entity is spawned there.
            int bx = (int) Math.round(Math.cos(angle) * radius);
            int bz = (int) Math.round(Math.sin(angle) * radius);
            BlockPos targetPos = centerPos.m_7918_(bx, 0, bz);

            BlockPos iceToSpawn = findIceOrSnowNear(server, targetPos);
            if (iceToSpawn != null) {
                BlockState blockState = server.m_8055_(iceToSpawn);
                FallingBlockEntity falling = FallingBlockEntity.m_201971_(server, iceToSpawn, blockState);
                if (falling != null) {
                    // Outer rings launch with less upward velocity
                    double upVelocity = 0.25 + (SHOCKWAVE_RINGS - ring) * 0.02;
                    falling.m_20334_(
                        (serpent.m_217043_().m_188500_() - 0.5) * 0.05,
                        upVelocity,
                        (serpent.m_217043_().m_188500_() - 0.5) * 0.05
                    );
                    falling.f_31943_ = false;
                    falling.f_31942_ = 1;
                }

                server.m_8767_(ParticleTypes.f_175821_, iceToSpawn.m_123341_() + 0.5, iceToSpawn.m_123342_() + 1, iceToSpawn.m_123343_() + 0.5,
                    2, 0.3, 0.2, 0.3, 0.02);
            }
        }

        // Fade out sound as wave expands
        float volume = 1.5f - ring * 0.1f;
        if (volume > 0.2f) {
            serpent.m_9236_().m_5594_(null, centerPos, SoundEvents.f_11983_,
                SoundSource.HOSTILE, volume, 0.6f + ring * 0.05f);
        }
    }

    private void performPlayerKnockback(JormungandrBoss serpent) {
        Vec3 bossPos = serpent.m_20182_();

        // Fling every living participant horizontally away from the boss
        for (var player : getParticipants()) {
            if (!player.m_6084_()) continue;

            Vec3 toPlayer = player.m_20182_().m_82546_(bossPos);
            // A player standing on the boss's axis uses the fling direction worked out when the
            // scene was built.
            if (toPlayer.m_165925_() < 0.01) toPlayer = flingDir;

            Vec3 dir = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_();
            double horizontalSpeed = 2.2;
            double verticalSpeed = 1.1;

            Vec3 kb = new Vec3(dir.f_82479_ * horizontalSpeed, verticalSpeed, dir.f_82481_ * horizontalSpeed);

            // Set velocity and sync it to the client
            player.m_20256_(kb);
            // Velocity set on the server does not reach a player's own client by itself. The flag
            // and the explicit motion packet make the fling apply right away.
            player.f_19864_ = true;
            player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        }

        if (serpent.m_9236_() instanceof ServerLevel server) {
            var pos = serpent.m_20182_();
            server.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 80, 4, 0.5, 4, 0.4);
        }
        serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.9f);
    }

    private void performDive(JormungandrBoss serpent) {
        if (!(serpent.m_9236_() instanceof ServerLevel server)) return;

        // Move the boss to the water position, or straight down if there is none
        BlockPos waterPos = serpent.getWaterPos();
        // Centring on the block (+0.5) puts the boss in the middle of the water column. With no
        // water, it drops straight down 5 blocks.
        if (waterPos != null) {
            serpent.m_6034_(waterPos.m_123341_() + 0.5, waterPos.m_123342_(), waterPos.m_123343_() + 0.5);
        } else {
            serpent.m_6034_(serpent.m_20185_(), serpent.m_20186_() - 5, serpent.m_20189_());
        }

        var pos = serpent.m_20182_();
        // Eruption as boss dives
        server.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_, 60, 4, 1, 4, 0.4);
        server.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 40, 3, 1, 3, 0.1);

        serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_11917_, SoundSource.HOSTILE, 2.5f, 0.6f);
    }

    @Override
    protected void onFinish() {
        JormungandrBoss serpent = getBoss();

        if (serpent.m_9236_() instanceof ServerLevel server) {
            var pos = serpent.m_20182_();
            // Particles mark the end
            server.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 20, 3, 0.5, 3, 0.2);
        }

        // This hands control back to the boss once the scene ends.
        serpent.onCutsceneFinished();
    }

    // ===== Helpers =====

    private static boolean isIceOrSnow(BlockState state) {
        return state.m_60713_(Blocks.f_50126_)
            || state.m_60713_(Blocks.f_50354_)
            || state.m_60713_(Blocks.f_50568_)
            || state.m_60713_(Blocks.f_50127_)
            || state.m_60713_(Blocks.f_50125_);
    }

    private BlockPos findIceOrSnowNear(ServerLevel level, BlockPos pos) {
        // Scans from the lowest block to the highest and returns the first ice or snow found. It
        // returns null when the 6-block column holds none.
        for (int dy = -2; dy <= 3; dy++) {
            BlockPos check = pos.m_7918_(0, dy, 0);
            if (isIceOrSnow(level.m_8055_(check))) {
                return check;
            }
        }
        return null;
    }
}
