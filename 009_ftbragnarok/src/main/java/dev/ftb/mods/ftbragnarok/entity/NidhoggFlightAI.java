package dev.ftb.mods.ftbragnarok.entity;

import java.util.Arrays;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attack selection and flight target computation for Nidhogg.
 */
public class NidhoggFlightAI {

    private static final Logger LOGGER = LoggerFactory.getLogger("ftbragnarok/nidhogg-flightai");

    // ── Attack catalogue ────────────────────────────────────────────────────

    /**
     * All attacks Nidhogg knows.  isAir=true means the attack is launched while flying.
     */
    public enum AttackMode {
        TACKLE(true),           // Fly straight at the target
        HOVER_BLAST(true),      // Hover above the target
        SCORCH_STREAM(true),    // Circle around the target
        BITE(false),            // Ground melee (used when close)
        TAIL_WHIP(false),
        WING_BLAST(false);

        public final boolean isAir;
        AttackMode(boolean isAir) { this.isAir = isAir; }
    }

    // ── Tunables ─────────────────────────────────────────────────────────────

    /** Beyond this distance an air attack is always wanted. */
    private static final double FLY_ENCOUNTER_SQR = 20.0 * 20.0;
    /** Within this distance a ground attack is always wanted. */
    private static final double MELEE_RANGE_SQR = 6.0 * 6.0;

    // ── State ────────────────────────────────────────────────────────────────

    private final LivingEntity dragon;
    /**
     * When set, this mode is used permanently and attack cycling is turned off.
     */
    @Nullable
    private final NidhoggFlightAI.AttackMode lockedMode;
    private AttackMode selectedAttack = AttackMode.HOVER_BLAST;

    @Nullable
    private Vec3 flightTarget;
    private static final int REPLAN_INTERVAL_TICKS = 80;
    private int ticksSinceReplan = 0;
    private AttackMode prevAttack = AttackMode.HOVER_BLAST;
    private float circleAngleRad = 0f;

    public NidhoggFlightAI(LivingEntity dragon) {
        this(dragon, null);
    }

    public NidhoggFlightAI(LivingEntity dragon, @Nullable NidhoggFlightAI.AttackMode lockedMode) {
        this.dragon = dragon;
        this.lockedMode = lockedMode;
        if (lockedMode != null) {
            this.selectedAttack = lockedMode;
            this.prevAttack = lockedMode;
        }
    }

    /** The position the dragon should be steered toward. */
    @Nullable
    public Vec3 getFlightTarget() {
        return flightTarget;
    }

    public AttackMode getSelectedAttack() {
        return selectedAttack;
    }

    public boolean isSelectedAir() {
        return selectedAttack.isAir;
    }

    /**
     * Should be called every tick.
     * Picks the next attack every REPLAN_INTERVAL_TICKS or when the distance to the
     * target calls for switching between air and ground, and updates the flight target.
     * <p>
     * When a lockedMode is set, attacks are not cycled —
     * only the flight target is updated for the fixed attack mode.
     */
    public void update(@Nullable LivingEntity target) {
        ticksSinceReplan++;

        // Clearing the flight target with no valid target tells the caller there is nowhere to
        // steer. The replan counter still advances.
        if (target == null || !target.m_6084_()) {
            flightTarget = null;
            return;
        }

        double distSqr = dragon.m_20280_(target);

        // Only cycle attacks when not locked to a specific mode
        if (lockedMode == null) {
            // Replan when enough ticks have elapsed
            // or when we jump out of the midrange band.
            boolean farEnoughForAir = desiredAirFor(distSqr);
            // Between the melee and fly ranges, desiredAirFor returns the current mode, so a shift
            // is seen only when the distance crosses into one of the fixed bands.
            boolean rangeShifted = farEnoughForAir != selectedAttack.isAir;

            if (ticksSinceReplan >= REPLAN_INTERVAL_TICKS || rangeShifted) {
                pickNextAttack(distSqr);
                ticksSinceReplan = 0;
            }
        }

        flightTarget = computeTargetForAttack(target);
    }

    // ── Attack selection ─────────────────────────────────────────────────────

    private void pickNextAttack(double distSqr) {
        AttackMode[] candidates;
        if (distSqr < MELEE_RANGE_SQR) {
            candidates = new AttackMode[]{ AttackMode.BITE, AttackMode.TAIL_WHIP, AttackMode.WING_BLAST };
        } else if (distSqr < FLY_ENCOUNTER_SQR) {
            candidates = new AttackMode[]{ AttackMode.BITE, AttackMode.TAIL_WHIP, AttackMode.WING_BLAST,
                                           AttackMode.HOVER_BLAST, AttackMode.SCORCH_STREAM };
        } else {
            candidates = new AttackMode[]{ AttackMode.TACKLE, AttackMode.HOVER_BLAST, AttackMode.SCORCH_STREAM };
        }

        AttackMode pick = candidates[dragon.m_217043_().m_188503_(candidates.length)];
        // Rerolls once by moving to the next candidate, wrapping at the end, so the previous
        // attack is less likely to repeat.
        if (pick == prevAttack && candidates.length > 1) {
            // Slight bias towards variety
            pick = candidates[(Arrays.asList(candidates).indexOf(pick) + 1) % candidates.length];
        }
        // prevAttack is given the attack being replaced, not the new pick, so the next replan
        // avoids repeating the current attack.
        prevAttack = selectedAttack;
        selectedAttack = pick;
        // The orbit starts at a new random angle from 0 to 2π on every replan.
        circleAngleRad = dragon.m_217043_().m_188501_() * ((float) Math.PI * 2f);
        LOGGER.debug("[FlightAI] selected {} at dist {}", selectedAttack, Math.sqrt(distSqr));
    }

    private boolean desiredAirFor(double distSqr) {
        if (distSqr > FLY_ENCOUNTER_SQR) return true;
        if (distSqr < MELEE_RANGE_SQR) return false;
        return selectedAttack.isAir;
    }

    // ── Target computation ───────────────────────────────────────────────────

    private Vec3 computeTargetForAttack(LivingEntity target) {
        // Aiming point at the middle of the target's body height.
        Vec3 tp = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);

        switch (selectedAttack) {
            case TACKLE -> {
                // Fly directly at center of target
                return tp;
            }
            case HOVER_BLAST -> {
                // Hover 10 blocks above the target, 5 blocks back from where it looks
                return tp.m_82520_(0, 10, 0)
                    .m_82546_(target.m_20154_().m_82490_(5));
            }
            case SCORCH_STREAM -> {
                // Orbit at medium range
                double r = 14.0;
                return tp.m_82520_(Math.cos(circleAngleRad) * r, 6,
                                   Math.sin(circleAngleRad) * r);
            }
            default -> {
                // Ground: move toward target to trigger melee
                Vec3 ground = tp.m_82549_(target.m_20154_().m_82490_(-3));
                // Y is taken as the target's feet, so ground attacks stay level with the target.
                return new Vec3(ground.f_82479_, target.m_20186_(), ground.f_82481_);
            }
        }
    }

    // ── Angle helpers ─────────────────────────────────────────────────────────

    /**
     * Smoothly changes {@code last} toward {@code target} by at most {@code maxIncrease}.
     */
    public static float approach(float last, float target, float maxIncrease) {
        maxIncrease = Math.abs(maxIncrease);
        if (last < target) {
            return Math.min(last + maxIncrease, target);
        } else {
            return Math.max(last - maxIncrease, target);
        }
    }

    /** Approach in degrees around the -180/180 wrap. */
    public static float approachDegrees(float last, float target, float maxIncrease) {
        float deltaAngle = degreesDifference(last, target);
        // Sets the target to last plus the shortest delta, so the approach never turns the long
        // way across the wrap. For example, going from 170 to -170 moves forward by up to +20.
        return approach(last, last + deltaAngle, maxIncrease);
    }

    /** Signed angle difference in degrees for the shortest turn. */
    public static float degreesDifference(float angle1, float angle2) {
        return Mth.m_14177_(angle2 - angle1);
    }

    /** Absolute version of degreesDifference. */
    public static float degreesDifferenceAbs(float angle1, float angle2) {
        return Math.abs(degreesDifference(angle1, angle2));
    }

}
