/*
 * Plays a timed heart-consumption sequence for one player, driven from the server. start() records
 * startPos, enters CutsceneManager mode, sends a white flash and a three-waypoint camera path.
 * Each tick() call then advances a counter, holds the player at startPos plus a smoothstep height,
 * and fires sounds, particle bursts and screen effects at fixed tick marks. The HeartType chooses
 * the particles; for RAGNAROK, the only enhanced type, the constructor copies longer timings and
 * larger distances into instance fields. finish() and forceStop() put the player back at startPos
 * and leave cutscene mode, and the finished flag they share lets only the first of them act.
 */
package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.FDLibCalls;
import com.finderfeed.fdlib.init.FDScreenEffects;
import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;
import com.finderfeed.fdlib.systems.screen.screen_effect.instances.datas.ScreenColorData;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Unique camera cutscene for boss heart consumption.
 * Uses FDLib cutscenes for smooth camera movement.
 */
public class HeartConsumptionCutscene {
    
    /**
     * Heart types that have particle effects.
     */
    public enum HeartType {
        /**
         * Each constant pairs two particles with an enhanced flag. Only RAGNAROK is enhanced, and
         * it passes the same particle for both slots, so most of its effects take their particles
         * from CYCLING_TYPES instead.
         */
        DEAD(ParticleTypes.f_123746_, ParticleTypes.f_123745_, false),
        FROST(ParticleTypes.f_175821_, ParticleTypes.f_123754_, false),
        VENOM(ParticleTypes.f_123799_, ParticleTypes.f_123753_, false),
        FLAME(ParticleTypes.f_123744_, ParticleTypes.f_123756_, false),
        ECLIPSE(ParticleTypes.f_123771_, ParticleTypes.f_123760_, false),
        DESTRUCTION(ParticleTypes.f_123745_, ParticleTypes.f_123762_, false),
        RAGNAROK(ParticleTypes.f_123767_, ParticleTypes.f_123767_, true);
        
        private final ParticleOptions primaryParticle;
        private final ParticleOptions secondaryParticle;
        private final boolean enhanced;
        
        HeartType(ParticleOptions primary, ParticleOptions secondary, boolean enhanced) {
            this.primaryParticle = primary;
            this.secondaryParticle = secondary;
            this.enhanced = enhanced;
        }
        
        public ParticleOptions getPrimaryParticle() { return primaryParticle; }
        public ParticleOptions getSecondaryParticle() { return secondaryParticle; }
        public boolean isEnhanced() { return enhanced; }
    }
    
    // Cycling order for RAGNAROK mode (pre-Ragnarok heart types)
    private static final HeartType[] CYCLING_TYPES = {
        HeartType.DEAD, HeartType.FROST, HeartType.VENOM, HeartType.FLAME, HeartType.ECLIPSE, HeartType.DESTRUCTION
    };
    
    // Standard timing (in ticks)
    private static final int STD_DURATION = 160;
    /**
     * Tick marks are counted from the first tick() call, which is tick 1. Events fire on equality,
     * so each mark fires once, and riseStart < apex < landed must hold because calculateHeight
     * divides by their differences.
     */
    private static final int STD_FADE_IN_END = 10;
    private static final int STD_BEAM_START = 10;
    private static final int STD_SPIRAL_START = 20;
    private static final int STD_RISE_START = 30;
    private static final int STD_MID_RISE = 50;
    private static final int STD_APEX = 80;
    private static final int STD_NEAR_GROUND = 120;
    private static final int STD_LANDED = 130;
    private static final int STD_FADE_OUT_START = 140;
    
    // Enhanced timing (for RAGNAROK mode - longer)
    private static final int ENH_DURATION = 240;
    /**
     * Every enhanced mark is the standard mark times 1.5. For example the apex moves from 80 to
     * 120, so the sequence keeps its shape but runs 240 ticks instead of 160.
     */
    private static final int ENH_FADE_IN_END = 15;
    private static final int ENH_BEAM_START = 15;
    private static final int ENH_SPIRAL_START = 30;
    private static final int ENH_RISE_START = 45;
    private static final int ENH_MID_RISE = 75;
    private static final int ENH_APEX = 120;
    private static final int ENH_NEAR_GROUND = 180;
    private static final int ENH_LANDED = 195;
    private static final int ENH_FADE_OUT_START = 210;
    
    // Dynamic timing based on heart type
    private final int duration;
    /**
     * Chosen once in the constructor, so tick() and the helpers read these fields and never branch
     * on the heart type for timing.
     */
    private final int fadeInEnd;
    private final int beamStart;
    private final int spiralStart;
    private final int riseStart;
    private final int midRise;
    private final int apex;
    private final int nearGround;
    private final int landed;
    private final int fadeOutStart;
    
    // Standard movement
    private static final double STD_RISE_HEIGHT = 4.0;
    private static final double STD_SPIRAL_RADIUS = 2.5;
    private static final double STD_BEAM_HEIGHT = 40.0;
    private static final double STD_CAMERA_DISTANCE = 8.0;
    
    // Enhanced movement (for RAGNAROK - bigger)
    private static final double ENH_RISE_HEIGHT = 6.0;
    /**
     * The spiral radius grows by 1.6 (2.5 to 4.0), while the other enhanced distances grow by 1.5.
     */
    private static final double ENH_SPIRAL_RADIUS = 4.0;
    private static final double ENH_BEAM_HEIGHT = 60.0;
    private static final double ENH_CAMERA_DISTANCE = 12.0;
    
    // Dynamic movement based on heart type
    private final double riseHeight;
    private final double spiralRadius;
    private final double beamHeight;
    private final double cameraDistance;
    
    private final ServerPlayer player;
    private final HeartType heartType;
    /**
     * Stays null until start() runs. tick() refuses to run without it, and finish() and
     * forceStop() only move the player back when it is set.
     */
    private Vec3 startPos;
    
    private int tick = 0;
    private boolean finished = false;
    private boolean started = false;
    
    public HeartConsumptionCutscene(ServerPlayer player, HeartType heartType) {
        this.player = player;
        this.heartType = heartType;
        
        // Set dynamic timing and movement based on heart type
        boolean enh = heartType.isEnhanced();
        this.duration = enh ? ENH_DURATION : STD_DURATION;
        this.fadeInEnd = enh ? ENH_FADE_IN_END : STD_FADE_IN_END;
        this.beamStart = enh ? ENH_BEAM_START : STD_BEAM_START;
        this.spiralStart = enh ? ENH_SPIRAL_START : STD_SPIRAL_START;
        this.riseStart = enh ? ENH_RISE_START : STD_RISE_START;
        this.midRise = enh ? ENH_MID_RISE : STD_MID_RISE;
        this.apex = enh ? ENH_APEX : STD_APEX;
        this.nearGround = enh ? ENH_NEAR_GROUND : STD_NEAR_GROUND;
        this.landed = enh ? ENH_LANDED : STD_LANDED;
        this.fadeOutStart = enh ? ENH_FADE_OUT_START : STD_FADE_OUT_START;
        
        this.riseHeight = enh ? ENH_RISE_HEIGHT : STD_RISE_HEIGHT;
        this.spiralRadius = enh ? ENH_SPIRAL_RADIUS : STD_SPIRAL_RADIUS;
        this.beamHeight = enh ? ENH_BEAM_HEIGHT : STD_BEAM_HEIGHT;
        this.cameraDistance = enh ? ENH_CAMERA_DISTANCE : STD_CAMERA_DISTANCE;
    }
    
    public void start() {
        if (started) return;
        started = true;
        
        // Must be captured before createCutsceneData, which places every camera waypoint relative
        // to startPos.
        startPos = player.m_20182_();
        
        // Start cutscene mode
        CutsceneManager.startCutscene(player);
        
        // White flash on full screen
        FDLibCalls.sendScreenEffect(player,
            FDScreenEffects.SCREEN_COLOR.get(),
            new ScreenColorData(1.0F, 1.0F, 1.0F, 1.0F),
            5, 5, fadeInEnd);
        
        // Create camera cutscene
        CutsceneData cameraData = createCutsceneData();
        // The path lasts fadeOutStart ticks, the same tick at which tick() stops it.
        FDLibCalls.startCutsceneForPlayer(player, cameraData);
    }
    
    public void tick() {
        // Requires start() first; once finish() or forceStop() has run, further calls do nothing.
        if (!started || finished || startPos == null) return;
        
        // The counter is incremented before any check, so a mark of 10 fires on the tenth call.
        tick++;
        ServerLevel level = (ServerLevel) player.m_9236_();
        
        // Keep player stationary during cutscene
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        
        // Smooth floating rise and fall
        // Rise from 0 to riseHeight during riseStart-apex, descend during apex-landed
        double currentHeight = calculateHeight();
        // The player is re-anchored to startPos each tick rather than moved from the current spot.
        // This keeps the horizontal position fixed and the height exactly equal to the curve
        // value.
        player.m_6021_(startPos.f_82479_, startPos.f_82480_ + currentHeight, startPos.f_82481_);
        
        // Spawn beam of light above player throughout rise
        if (tick >= beamStart && tick <= landed) {
            // Eight particles sit at 0/8 to 7/8 of beamHeight above the player's current position.
            // With the standard 40 the offsets are 0, 5, ..., 35.
            int beamSegments = 8;
            for (int i = 0; i < beamSegments; i++) {
                double beamY = player.m_20186_() + (beamHeight * i / beamSegments);
                level.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), beamY, player.m_20189_(),
                    1, 0.15, 0, 0.15, 0);
            }
        }
        
        // Spawn spiral particles around player during rise (starts after beam)
        if (tick >= spiralStart && tick <= landed) {
            spawnSpiralParticles(level);
        }
        
        // Sound at beam start
        if (tick == beamStart) {
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 2.0F, 1.0F);
        }
        
        // Rising sound + particles building tension
        if (tick == midRise) {
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 1.5F, 1.2F);
            spawnBurst(level, 20, heartType.getSecondaryParticle());
        }
        
        // RELEASE - Biggest moment!
        if (tick == apex) {
            // Screen flash for release
            FDLibCalls.sendScreenEffect(player, 
                FDScreenEffects.SCREEN_COLOR.get(),
                new ScreenColorData(1.0F, 1.0F, 1.0F, 0.8F),
                0, 5, 15);
                
            // Release effect with primary particle
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 2.0F, 0.8F);
            // The primary burst is cycled for RAGNAROK. Its apex is 120, and 120 / 20 = 6, 6 % 6 =
            // 0, so it uses DEAD's particle; other hearts use their own particle.
            spawnBurst(level, 40, getActivePrimaryParticle());
            spawnBurst(level, 30, heartType.getSecondaryParticle());
            
            // Extra flourish for enhanced cutscenes
            if (heartType.isEnhanced()) {
                level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12513_, SoundSource.PLAYERS, 2.0F, 1.0F);
                spawnBurst(level, 50, ParticleTypes.f_123767_);
            }
        }
        
        // Sound near ground (player descending)
        if (tick == nearGround) {
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 2.0F, 1.0F);
        }
        
        // Landing effect - ensure player is on ground
        if (tick == landed) {
            // calculateHeight already gives 0 on this tick (progress 1 yields 1 - 1 = 0), so this
            // places the player at startPos directly.
            player.m_6021_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
            ParticleOptions primary = getActivePrimaryParticle();
            ParticleOptions secondary = heartType.getSecondaryParticle();
            level.m_8767_(primary, 
                startPos.f_82479_, startPos.f_82480_ + 0.5, startPos.f_82481_,
                30, 1.5, 0.5, 1.5, 0.1);
            level.m_8767_(secondary, 
                startPos.f_82479_, startPos.f_82480_ + 0.5, startPos.f_82481_,
                30, 1.5, 0.5, 1.5, 0.1);
        }
        
        // Fade out
        if (tick == fadeOutStart) {
            // The camera and cutscene mode end here, but the player is still held at startPos
            // until duration. finish() then repeats the same stop and end calls.
            FDLibCalls.stopCutsceneForPlayer(player);
            CutsceneManager.endCutscene(player);
            // Gentle fade to normal
            FDLibCalls.sendScreenEffect(player,
                FDScreenEffects.SCREEN_COLOR.get(),
                new ScreenColorData(1.0F, 1.0F, 1.0F, 0.5F),
                0, 5, 15);
        }
        
        // Finish
        if (tick >= duration) {
            // Setting finished is what lets the event handler's server-tick loop remove this entry
            // right after tick() returns.
            finish();
        }
    }
    
    /**
     * Calculate float height using smoothstep easing for natural rise and fall.
     * Player rises smoothly, then falls back down with matching acceleration.
     */
    private double calculateHeight() {
        // Standard example for the rise, from tick 30 to 80: at tick 55 the progress is 25/50 =
        // 0.5, smoothstep gives 0.5, so the height is 2.0 of 4.0.
        if (tick < riseStart) {
            // Before rise - stay on ground
            return 0.0;
        } else if (tick <= apex) {
            // RISING PHASE: 0 to riseHeight using smoothstep easing
            double progress = (double)(tick - riseStart) / (apex - riseStart);
            double eased = smoothstep(progress);
            return eased * riseHeight;
        } else if (tick <= landed) {
            // FALLING PHASE: riseHeight to 0 using inverted smoothstep
            double progress = (double)(tick - apex) / (landed - apex);
            double eased = 1.0 - smoothstep(progress);
            return eased * riseHeight;
        }
        // From landed until duration the height stays at ground level.
        return 0.0;
    }
    
    /**
     * Smooth step easing for natural acceleration/deceleration.
     * Starts slow, speeds up in middle, slows down at end.
     */
    private static double smoothstep(double t) {
        // Clamping keeps out-of-range progress from overshooting. smoothstep gives 0 at 0, 0.5 at
        // 0.5 and 1 at 1, with zero slope at both ends.
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }
    
    /**
     * Spawns orbiting spiral particles around the player.
     */
    private void spawnSpiralParticles(ServerLevel level) {
        double angleSpeed = 0.15; // Radians per tick
        int spiralCount = 6;
        
        // Radius grows and then shrinks over the spiral phase
        double tNorm = (double)(tick - spiralStart) / (landed - spiralStart);
        tNorm = Math.max(0, Math.min(1, tNorm));
        double radius = spiralRadius * 4.0 * tNorm * (1.0 - tNorm); // Pulsing radius
        
        // Spiral at the player's mid-height
        double playerY = player.m_20186_() + player.m_20206_() * 0.5;
        
        ParticleOptions particle = getActivePrimaryParticle();
        
        for (int i = 0; i < spiralCount; i++) {
            // The six points are spaced 60 degrees apart and share the same 0.15-per-tick phase,
            // so the ring turns as one piece.
            double spiralAngle = 2 * Math.PI * i / spiralCount;
            double angle = angleSpeed * tick + spiralAngle;
            double x = player.m_20185_() + radius * Math.cos(angle);
            double z = player.m_20189_() + radius * Math.sin(angle);
            
            level.m_8767_(particle, x, playerY, z, 1, 0, 0, 0, 0);
        }
        
        // Add a second, slower helix offset by half a turn every other tick
        if (tick % 2 == 0) {
            ParticleOptions secondary = getActiveSecondaryParticle();
            int counterCount = 3;
            for (int i = 0; i < counterCount; i++) {
                double spiralAngle = 2 * Math.PI * i / counterCount;
                double angle = angleSpeed * tick * 0.7 + spiralAngle + Math.PI;
                double x = player.m_20185_() + radius * 0.7 * Math.cos(angle);
                double z = player.m_20189_() + radius * 0.7 * Math.sin(angle);
                
                level.m_8767_(secondary, x, playerY + 0.5, z, 1, 0, 0, 0, 0);
            }
        }
    }
    
    /**
     * Get current primary particle (cycles for RAGNAROK).
     */
    private ParticleOptions getActivePrimaryParticle() {
        if (heartType == HeartType.RAGNAROK) {
            // The index changes every 20 ticks and wraps after the six entries, giving a full
            // cycle of 120 ticks. For example RAGNAROK's landing at tick 195 gives 9 % 6 = 3,
            // which is FLAME.
            int cycleIndex = (tick / 20) % CYCLING_TYPES.length;
            return CYCLING_TYPES[cycleIndex].getPrimaryParticle();
        }
        return heartType.getPrimaryParticle();
    }
    
    /**
     * Get current secondary particle (cycles for RAGNAROK).
     */
    private ParticleOptions getActiveSecondaryParticle() {
        // Uses the same index as getActivePrimaryParticle, so on any tick both helpers pick from
        // the same cycled heart type.
        if (heartType == HeartType.RAGNAROK) {
            int cycleIndex = (tick / 20) % CYCLING_TYPES.length;
            return CYCLING_TYPES[cycleIndex].getSecondaryParticle();
        }
        return heartType.getSecondaryParticle();
    }
    
    private void spawnBurst(ServerLevel level, int count, ParticleOptions particle) {
        // Bursts are centred on the player's current position, not on startPos, so the apex bursts
        // appear at the top of the rise.
        level.m_8767_(particle,
            player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5, player.m_20189_(),
            count, 2.0, 1.0, 2.0, 0.15);
    }
    
    private CutsceneData createCutsceneData() {
        // Camera moves away from the player, opposite to their look direction
        Vec3 forward = player.m_20154_();
        // Only the horizontal part of the look vector is reversed. Looking straight up or down
        // leaves almost nothing, and the check below then falls back to (0, 0, 1).
        Vec3 cameraDir = new Vec3(-forward.f_82479_, 0, -forward.f_82481_).m_82541_();
        if (cameraDir.m_165925_() < 0.01) {
            cameraDir = new Vec3(0, 0, 1);
        }
        
        // Camera pulls back and up as player rises
        Vec3 wp1 = startPos.m_82520_(cameraDir.f_82479_ * 3.0, 1.6, cameraDir.f_82481_ * 3.0);
        Vec3 wp2 = startPos.m_82520_(cameraDir.f_82479_ * (cameraDistance * 0.6), riseHeight * 0.5 + 2.0, cameraDir.f_82481_ * (cameraDistance * 0.6));
        Vec3 wp3 = startPos.m_82520_(cameraDir.f_82479_ * cameraDistance, 4.0, cameraDir.f_82481_ * cameraDistance);
        
        // Each look vector is built from its waypoint and a point above startPos. That point
        // climbs with the camera: 1.0, then half of riseHeight, then 0.8 of it (2.0 and 3.2 for
        // the standard heart).
        Vec3 lookDir1 = startPos.m_82520_(0, 1.0, 0).m_82546_(wp1).m_82541_();
        Vec3 lookDir2 = startPos.m_82520_(0, riseHeight * 0.5, 0).m_82546_(wp2).m_82541_();
        Vec3 lookDir3 = startPos.m_82520_(0, riseHeight * 0.8, 0).m_82546_(wp3).m_82541_();
        
        return new CutsceneData()
            .moveCurveType(CurveType.CATMULLROM)
            .timeEasing(EasingType.EASE_IN_OUT)
            .time(fadeOutStart)
            .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
            .addCameraPos(new CameraPos(wp1, lookDir1))
            .addCameraPos(new CameraPos(wp2, lookDir2))
            .addCameraPos(new CameraPos(wp3, lookDir3));
    }
    
    /**
     * Also runs when start() never did. In that case startPos is null, so the player is not moved,
     * but the motion resets and both stop calls still happen.
     */
    public void finish() {
        if (finished) return;
        finished = true;
        
        // Reset player to original position and stop falling
        if (startPos != null) {
            player.m_6021_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        
        // End cutscene mode
        FDLibCalls.stopCutsceneForPlayer(player);
        CutsceneManager.endCutscene(player);
    }
    
    /**
     * Unlike finish(), this does nothing before start(), so the event handler can call it on any
     * tracked entry without side effects on unstarted ones.
     */
    public void forceStop() {
        if (!started || finished) return;
        finished = true;
        
        // Reset player to original position and stop falling
        if (startPos != null) {
            player.m_6021_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        
        FDLibCalls.stopCutsceneForPlayer(player);
        CutsceneManager.endCutscene(player);
    }
    
    public boolean isFinished() { return finished; }
    public ServerPlayer getPlayer() { return player; }
}
