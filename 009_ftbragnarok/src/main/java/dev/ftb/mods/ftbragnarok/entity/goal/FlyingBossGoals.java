package dev.ftb.mods.ftbragnarok.entity.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Common goals for flying boss entities.
 * Provides reusable flight behavior patterns.
 */
public class FlyingBossGoals {

    /**
     * Goal that keeps a flying boss near an ideal height.
     * Moves vertically towards that height whenever the mob is outside the tolerance.
     *
     * @param <T> The flying boss mob type
     */
    public static class MaintainHoverGoal<T extends Mob> extends Goal {
        private final T mob;
        private final double preferredHeightAboveGround;
        private final double heightTolerance;
        private final double maxVerticalSpeed;

        /**
         * Create a hover maintenance goal with a height tolerance of 2.0 and a maximum vertical speed of 0.12.
         *
         * @param mob The mob this goal applies to
         * @param preferredHeightAboveGround Target height in blocks above the ground
         */
        public MaintainHoverGoal(T mob, double preferredHeightAboveGround) {
            // Defaults: a tolerance of 2.0 blocks gives a 4-block dead band around the ideal
            // height, and vertical nudges never exceed 0.12 per tick.
            this(mob, preferredHeightAboveGround, 2.0, 0.12);
        }

        public MaintainHoverGoal(T mob, double preferredHeightAboveGround, double heightTolerance, double maxVerticalSpeed) {
            this.mob = mob;
            this.preferredHeightAboveGround = preferredHeightAboveGround;
            this.heightTolerance = heightTolerance;
            this.maxVerticalSpeed = maxVerticalSpeed;
            // An empty flag set means this goal never competes with movement or look goals, so it
            // can run alongside the strafe goal.
            this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
        }

        @Override
        public boolean m_8036_() {
            return true; // Always active
        }

        @Override
        public void m_8037_() {
            double targetY;
            LivingEntity target = mob.m_5448_();

            if (target != null && target.m_6084_()) {
                // Adapt to target's vertical position while maintaining minimum ground clearance
                targetY = findIdealHeightForTarget(mob, target, preferredHeightAboveGround);
            } else {
                // No target - just maintain preferred height above ground
                targetY = findIdealHeight(mob, mob.m_20185_(), mob.m_20189_(), preferredHeightAboveGround);
            }

            double currentY = mob.m_20186_();
            double heightDiff = targetY - currentY;

            // Adjust altitude if outside tolerance
            if (Math.abs(heightDiff) > heightTolerance) {
                // Speed scales with distance and is capped. A 5-block gap gives 5 * 0.08 = 0.4,
                // capped to 0.12; a 2.5-block gap gives 0.2, still capped. Only gaps under 1.5
                // blocks fall below the default cap, and with the default tolerance those are
                // never reached.
                double verticalSpeed = Math.min(Math.abs(heightDiff) * 0.08, maxVerticalSpeed);
                double moveY = Math.signum(heightDiff) * verticalSpeed;

                Vec3 motion = mob.m_20184_();
                // This adds to the existing motion instead of replacing it, so horizontal movement
                // from other goals is kept. Repeated ticks accumulate unless the mob's own drag
                // slows it.
                mob.m_20256_(motion.m_82520_(0.0, moveY, 0.0));
            }
        }
    }

    /**
     * Goal that makes a flying boss strafe horizontally while maintaining optimal engagement distance.
     * Approaches or retreats to keep the target at a preferred range while circling.
     *
     * @param <T> The flying boss mob type
     */
    public static class FlyingStrafeGoal<T extends Mob> extends Goal {
        private final T mob;
        private final double preferredDistance;
        private final double strafeSpeed;
        private int strafeDirection = 1; // 1 or -1
        private int directionChangeCooldown = 0;

        /**
         * Create a flying strafe goal.
         *
         * @param mob The flying mob this goal applies to
         * @param preferredDistance Ideal distance to maintain from target (in blocks)
         * @param strafeSpeed Speed multiplier for horizontal movement
         */
        public FlyingStrafeGoal(T mob, double preferredDistance, double strafeSpeed) {
            this.mob = mob;
            this.preferredDistance = preferredDistance;
            this.strafeSpeed = strafeSpeed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return mob.m_5448_() != null && mob.m_5448_().m_6084_();
        }

        @Override
        public void m_8056_() {
            // A random starting side keeps bosses from always circling the same way.
            strafeDirection = mob.m_217043_().m_188499_() ? 1 : -1;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            if (target == null) return;

            double distanceSq = mob.m_20280_(target);
            double distance = Math.sqrt(distanceSq);

            // Occasionally switch strafe direction
            if (directionChangeCooldown > 0) {
                directionChangeCooldown--;
            } else if (mob.m_217043_().m_188501_() < 0.02f) {
                strafeDirection *= -1;
                directionChangeCooldown = 40;
            }

            // Calculate forward/backward movement to maintain distance
            float forwardSpeed = 0.0f;
            // There is a dead band of ±4 blocks around the preferred distance, where the mob only
            // strafes. With a preferred distance of 10, it approaches beyond 14, retreats under 6,
            // and holds range in between.
            if (distance > preferredDistance + 4.0) {
                forwardSpeed = 1.0f; // Move towards target
            } else if (distance < preferredDistance - 4.0) {
                forwardSpeed = -1.0f; // Move away from target
            }

            // Apply strafing movement
            mob.m_21566_().m_24988_(
                forwardSpeed * (float)strafeSpeed,
                strafeDirection * (float)strafeSpeed
            );

            // Keep facing the target
            mob.m_21391_(target, 30.0f, 30.0f);
        }
    }

    /**
     * Find ideal hover height based on surrounding terrain.
     * Searches downward from mob position to find the highest solid block, then adds the preferred height.
     *
     * @param mob The mob searching for ideal height
     * @param x The x position to search at
     * @param z The z position to search at
     * @param preferredHeightAboveGround Height to maintain above first solid block
     * @return The ideal Y coordinate to maintain
     */
    public static double findIdealHeight(Mob mob, double x, double z, double preferredHeightAboveGround) {
        Level world = mob.m_9236_();
        // The search keeps the mob's own x and z and changes only y.
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos(x, mob.m_20186_(), z);

        // Search downward to find the highest solid block
        for (int searchY = (int)mob.m_20186_(); searchY > world.m_141937_(); searchY--) {
            checkPos.m_142448_(searchY);

            // Found the highest solid block - maintain height above it
            if (world.m_8055_(checkPos).m_280296_()) {
                // The +1 places the hover height over the top face of the solid block. Ground at
                // y=63 with a preferred height of 8 gives 72.
                return searchY + 1 + preferredHeightAboveGround;
            }
        }

        // If no solid ground found, just stay at current height
        return mob.m_20186_();
    }

    /**
     * Find ideal hover height that considers both target position and terrain.
     * Prioritizes the higher of target altitude or terrain-based minimum height.
     *
     * @param mob The mob searching for ideal height
     * @param target The entity being targeted
     * @param preferredHeightAboveGround Height to maintain above terrain if target is below ground
     * @return The ideal Y coordinate to maintain
     */
    public static double findIdealHeightForTarget(Mob mob, LivingEntity target, double preferredHeightAboveGround) {
        if (target == null) {
            return findIdealHeight(mob, mob.m_20185_(), mob.m_20189_(), preferredHeightAboveGround);
        }

        // Base target for player engagement
        double targetY = target.m_20186_();
        // The offset spans [-0.5, 1.5), so on average it biases the aim about 0.5 blocks above the
        // target's feet. It is re-rolled each tick, so the ideal height jitters from tick to tick.
        double randomness = (mob.m_217043_().m_188500_() * 2.0 - 0.5);

        // Add slight randomness to make movement less robotic
        targetY += randomness;

        // Find how high up the ground is underneath the mob right now
        double groundHeight = findIdealHeight(mob, mob.m_20185_(), mob.m_20189_(), preferredHeightAboveGround);

        // Ensure we stay above terrain but prioritize engaging the target
        targetY = Math.max(targetY, groundHeight);

        return targetY;
    }
}
