/*
 * Runs a fixed-length, cooldown-gated action for a RagnarokBossMob. m_8036_ captures the mob's
 * current target and requires it alive, the cooldown passed and useCheck agreeing; m_8056_ hands
 * that target to onStart and resets the counter; m_8037_ keeps the mob looking at it while
 * counting up to maxTicks; m_8041_ clears the mob's state and starts the cooldown. The MOVE and
 * LOOK flags keep other goals holding those flags from running alongside.
 */
package dev.ftb.mods.ftbragnarok.mobai;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import java.util.EnumSet;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class AnimatedActionGoal<T extends RagnarokBossMob> extends Goal {
    protected final T mob;
    private final int maxTicks;
    private final int minInterval;
    private final BiPredicate<T, LivingEntity> useCheck;
    private final Consumer<LivingEntity> onStart;

    protected int tickCounter;
    protected LivingEntity target;
    private int nextUseTick;

    public AnimatedActionGoal(T mob, int maxTicks, int minInterval, BiPredicate<T, LivingEntity> useCheck, Consumer<LivingEntity> onStart) {
        this.mob = mob;
        this.maxTicks = m_183277_(maxTicks);
        this.minInterval = minInterval;
        this.useCheck = useCheck;
        this.onStart = onStart;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();
        // nextUseTick starts at 0, so the first use is gated only by the target checks and
        // useCheck.
        return target != null && target.m_6084_() && mob.f_19797_ >= nextUseTick && useCheck.test(mob, target);
    }

    @Override
    public boolean m_8045_() {
        // Only needs the mob to still have some target; liveness is checked on the target captured
        // in m_8036_, and the run ends once tickCounter reaches maxTicks.
        return mob.m_5448_() != null && target.m_6084_() && tickCounter < maxTicks;
    }

    @Override
    public void m_8056_() {
        onStart.accept(target);
        tickCounter = 0;
    }

    @Override
    public void m_8041_() {
        mob.clearState();
        // The cooldown counts from when the action ends: stopping at tick 500 with minInterval 100
        // blocks reuse until tick 600.
        nextUseTick = mob.f_19797_ + minInterval;
    }

    @Override
    public void m_8037_() {
        mob.m_21563_().m_148051_(target);
        if (tickCounter < maxTicks) {
            tickCounter++;
        }
    }

    protected T getMob() {
        return mob;
    }
}
