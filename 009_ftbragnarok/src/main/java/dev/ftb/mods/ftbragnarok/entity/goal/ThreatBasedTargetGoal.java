package dev.ftb.mods.ftbragnarok.entity.goal;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Goal that prioritizes targeting players based on threat level
 * rather than just proximity. Re-evaluates periodically.
 */
public class ThreatBasedTargetGoal<T extends RagnarokBossMob> extends Goal {
    private final T boss;
    private final int recheckInterval;
    private final Predicate<T> blockingCondition;

    private Player targetPlayer;
    private int recheckTimer = 0;

    private ThreatBasedTargetGoal(Builder<T> builder) {
        this.boss = builder.boss;
        this.recheckInterval = builder.recheckInterval;
        this.blockingCondition = builder.blockingCondition;

        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        // Check blocking condition
        if (blockingCondition != null && blockingCondition.test(boss)) {
            return false;
        }

        // Don't retarget while the AI is disabled
        if (boss.m_21525_()) {
            return false;
        }

        // Check if it's time to evaluate threat
        recheckTimer--;
        if (recheckTimer > 0) {
            return false;
        }

        // The timer resets before the threat lookup, so a null result still waits a full interval
        // before the next try.
        recheckTimer = recheckInterval;

        // Check if we should switch targets
        targetPlayer = boss.getHighestThreatPlayer();
        if (targetPlayer == null) {
            return false;
        }

        // Only use this goal if current target is different
        LivingEntity currentTarget = boss.m_5448_();
        // This only fires when the highest-threat player differs from the current target, so a
        // switch needs a new leader.
        return currentTarget == null || !currentTarget.equals(targetPlayer);
    }

    @Override
    public boolean m_8045_() {
        // Always completes immediately
        return false;
    }

    @Override
    public void m_8056_() {
        // Liveness is checked here, not when choosing, so a dead highest-threat player is picked
        // but never set as the target.
        if (targetPlayer != null && targetPlayer.m_6084_()) {
            boss.m_6710_(targetPlayer);
        }
    }

    @Override
    public void m_8041_() {
        targetPlayer = null;
    }

    /**
     * Builder for ThreatBasedTargetGoal with fluent configuration
     */
    public static class Builder<T extends RagnarokBossMob> {
        private final T boss;
        private int recheckInterval = 60;
        private Predicate<T> blockingCondition = null;

        public Builder(T boss) {
            this.boss = boss;
        }

        public Builder<T> recheckInterval(int ticks) {
            this.recheckInterval = ticks;
            return this;
        }

        public Builder<T> blockingCondition(Predicate<T> condition) {
            this.blockingCondition = condition;
            return this;
        }

        public ThreatBasedTargetGoal<T> build() {
            return new ThreatBasedTargetGoal<>(this);
        }
    }
}
