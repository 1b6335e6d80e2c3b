/*
 * Moves a mob around a centre point in steps. Whenever there is no waypoint, the waypoint is
 * reached, or the navigation reports m_26571_, the patrol angle advances by a fixed step. A new
 * standing spot on a ring around the centre is then handed to the mob's navigation. The centre
 * comes from a supplier read on every call, so it may move, and a null centre stops the goal. For
 * Skoll and Hati the patrol runs only after spawning has completed and while the boss is not
 * active. currentAngle carries over between waypoints and can be read or set from outside.
 */
package dev.ftb.mods.ftbragnarok.entity.goal;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;

import java.util.EnumSet;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class CircularPatrolGoal extends Goal {
    private final PathfinderMob mob;
    private final Supplier<BlockPos> centerSupplier;
    private final double minRadius;
    private final double maxRadius;
    private final double speed;
    private final double angleIncrement;

    private double currentAngle;
    private BlockPos lastTargetPos;

    private static final double WAYPOINT_REACH_DISTANCE_SQR = 4.0;

    public CircularPatrolGoal(PathfinderMob mob, Supplier<BlockPos> centerSupplier, double minRadius, double maxRadius, double speed, boolean clockwise) {
        this.mob = mob;
        this.centerSupplier = centerSupplier;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.speed = speed;
        // A step of 0.05 rad, negative when clockwise; m_8037_ applies three steps, so waypoints
        // are 0.15 rad (about 8.6 degrees) apart around the ring.
        this.angleIncrement = clockwise ? -0.05 : 0.05;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        BlockPos center = centerSupplier.get();
        if (center == null) return false;
        // Both boss types wait until spawning has completed and stop patrolling once active.
        if (mob instanceof SkollBoss skoll) {
            if (!skoll.isSpawnComplete() || skoll.isActive()) {
                return false;
            }
        }
        if (mob instanceof HatiBoss hati) {
            if (!hati.isSpawnComplete() || hati.isActive()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        BlockPos center = centerSupplier.get();
        if (center != null) {
            double dx = mob.m_20185_() - center.m_123341_();
            double dz = mob.m_20189_() - center.m_123343_();
            // Starting from the mob's current bearing around the centre keeps the first waypoint
            // close instead of across the circle. lastTargetPos is cleared so that m_8037_ picks a
            // waypoint at once. An angle set before start is overwritten here.
            currentAngle = Math.atan2(dz, dx);
        }
        lastTargetPos = null;
    }

    @Override
    public void m_8037_() {
        BlockPos center = centerSupplier.get();
        if (center == null) return;

        // Reached means a squared distance under 4.0, that is, within 2 blocks of the waypoint.
        boolean needNewWaypoint = lastTargetPos == null ||
                mob.m_20238_(Vec3.m_82512_(lastTargetPos)) < WAYPOINT_REACH_DISTANCE_SQR ||
                mob.m_21573_().m_26571_();

        if (needNewWaypoint) {
            currentAngle += angleIncrement * 3;

            // A single wrap per step keeps the angle within [-π, π], because each step is far
            // smaller than 2π.
            if (currentAngle > Math.PI) currentAngle -= Math.PI * 2;
            if (currentAngle < -Math.PI) currentAngle += Math.PI * 2;

            Vec3 centerVec = Vec3.m_82512_(center);

            double dx = mob.m_20185_() - centerVec.f_82479_;
            double dz = mob.m_20189_() - centerVec.f_82481_;
            double currentDistSqrt = Math.sqrt(dx * dx + dz * dz);

            double targetRadius;
            // The radius steers the mob back into the band: with min 10 and max 20, a mob at 5
            // aims for 12, a mob at 25 aims for 18, and a mob inside the band aims for the
            // midpoint 15.
            if (currentDistSqrt < minRadius) {
                targetRadius = minRadius + 2;
            } else if (currentDistSqrt > maxRadius) {
                targetRadius = maxRadius - 2;
            } else {
                targetRadius = (minRadius + maxRadius) / 2;
            }

            double targetX = center.m_123341_() + Math.cos(currentAngle) * targetRadius;
            double targetZ = center.m_123343_() + Math.sin(currentAngle) * targetRadius;

            // Placed at the centre's height; the vertical scan below looks for standing room near
            // it.
            BlockPos targetPos = BlockPos.m_274561_(targetX, center.m_123342_(), targetZ);

            int searchRange = 5;
            BlockPos validPos = null;

            // Checks offsets 0, +1, -1, +2, -2 and so on up to ±5, trying upward first at each
            // distance. The dy > 0 test avoids checking the same block twice at offset 0.
            for (int dy = 0; dy <= searchRange; dy++) {
                BlockPos checkUp = targetPos.m_6630_(dy);
                BlockPos checkDown = targetPos.m_6625_(dy);

                if (isValidPatrolPos(checkUp)) {
                    validPos = checkUp;
                    break;
                } else if (dy > 0 && isValidPatrolPos(checkDown)) {
                    validPos = checkDown;
                    break;
                }
            }

            // With no valid spot, the waypoint stays as it was. If none had been set, the next
            // call tries again one step further round.
            if (validPos != null) {
                lastTargetPos = validPos;
                mob.m_21573_().m_26519_(validPos.m_123341_() + 0.5, validPos.m_123342_(), validPos.m_123343_() + 0.5, speed);
            }
        }
    }

    /**
     * Tests three stacked positions: the neighbour from m_7495_ with m_280296_, and pos plus the
     * neighbour from m_7494_ with m_60795_.
     */
    private boolean isValidPatrolPos(BlockPos pos) {
        return mob.m_9236_().m_8055_(pos.m_7495_()).m_280296_() &&
               mob.m_9236_().m_8055_(pos).m_60795_() &&
               mob.m_9236_().m_8055_(pos.m_7494_()).m_60795_();
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    /**
     * Not wrapped here; m_8037_ brings the angle back by one 2π per waypoint.
     */
    public void setCurrentAngle(double angle) {
        this.currentAngle = angle;
    }
}
