/*
 * Moves a mob toward its target only within a middle distance band. m_8036_ rejects a missing
 * target, one farther than within, or one already close, and records the target's position.
 * m_8056_ paths to that spot at speedModifier, then m_8037_ keeps looking at the target and
 * re-paths to its latest position after a randomised delay. The run lasts while navigation is
 * active and the target lives and stays in range; m_8041_ drops the stored target.
 */
package dev.ftb.mods.ftbragnarok.mobai;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class ChaseTargetGoal extends Goal {
    private final PathfinderMob mob;
    @Nullable private LivingEntity target;
    private double wantedX, wantedY, wantedZ;
    private final double speedModifier;
    private final float within;
    private int ticksUntilPathRecalc;

    public ChaseTargetGoal(PathfinderMob mob, double speedModifier, float within) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.within = within;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();
        // The checks compare squared distances: within 10 gives a limit of 100, and 49 is 7
        // squared, so a chase starts only between those two values.
        if (target == null) {
            // no target to chase...
            return false;
        } else if (target.m_20280_(mob) > within * within) {
            // too far away to chase
            return false;
        } else if (target.m_20280_(mob) < 49) {
            // already close enough
            return false;
        }
        wantedX = target.m_20185_();
        wantedY = target.m_20186_();
        wantedZ = target.m_20189_();
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Uses target without a null check, relying on m_8036_ having set it before the goal runs.
        return !mob.m_21573_().m_26571_() && target.m_6084_() && target.m_20280_(mob) < within * within;
    }

    @Override
    public void m_8041_() {
        target = null;
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26536_(
                mob.m_21573_().m_26524_(wantedX, wantedY, wantedZ, 7),
                speedModifier
        );
        // Zero makes the first m_8037_ recompute the path at once, since max(-1, 0) stays at 0.
        ticksUntilPathRecalc = 0;
    }

    @Override
    public void m_8037_() {
        mob.m_21563_().m_148051_(target);

        ticksUntilPathRecalc = Math.max(ticksUntilPathRecalc - 1, 0);
        if (ticksUntilPathRecalc == 0) {
            wantedX = target.m_20185_();
            wantedY = target.m_20186_();
            wantedZ = target.m_20189_();
            boolean pathOk = mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
            // The next recompute waits 4 to 10 ticks, because m_188503_(7) yields 0 to 6; if the
            // move request failed it waits 19 to 25 ticks instead.
            ticksUntilPathRecalc = 4 + mob.m_217043_().m_188503_(7) + (pathOk ? 0 : 15);
        }
    }
}
