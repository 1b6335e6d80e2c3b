/*
 * Runs a gap-closing action once against the boss's current target, then keeps the goal active for
 * a fixed number of ticks. The Builder collects the settings, and build() rejects a missing
 * action. The private constructor squares both ranges, so later checks compare squared distances.
 * m_8036_ applies its checks in order and caches the target. m_8056_ turns the boss toward that
 * target and fires the action. m_8037_ counts durationTicks down. m_8045_ keeps the goal running
 * while ticks remain and the target is alive. m_8041_ clears the countdown and the target.
 */
package dev.ftb.mods.ftbragnarok.entity.goal;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import java.util.EnumSet;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Configurable goal for gap-closing attacks (charge, dash, teleport).
 */
public class GapCloseGoal<T extends RagnarokBossMob> extends Goal {
    private final T boss;
    private final Supplier<Boolean> cooldownCheck;
    private final BiConsumer<T, LivingEntity> gapCloseAction;
    private final int duration;
    private final double minRangeSqr;
    private final double maxRangeSqr;
    private final float chance;
    private final Predicate<T> blockingCondition;
    private final boolean checkLineOfSight;
    private final double flyingTargetThreshold;
    private final boolean skipLosForFlying;

    /**
     * Set in m_8036_ and reused by m_8056_ and m_8037_. A check that fails after it is assigned
     * leaves it holding that entity until the next check or m_8041_.
     */
    private LivingEntity target;
    private int durationTicks = 0;

    private GapCloseGoal(Builder<T> builder) {
        this.boss = builder.boss;
        this.cooldownCheck = builder.cooldownCheck;
        this.gapCloseAction = builder.gapCloseAction;
        this.duration = builder.duration;
        // Squared once here so range tests need no square root; for example, the defaults 5 and 32
        // become 25 and 1024.
        this.minRangeSqr = builder.minRange * builder.minRange;
        this.maxRangeSqr = builder.maxRange * builder.maxRange;
        this.chance = builder.chance;
        this.blockingCondition = builder.blockingCondition;
        this.checkLineOfSight = builder.checkLineOfSight;
        this.flyingTargetThreshold = builder.flyingTargetThreshold;
        this.skipLosForFlying = builder.skipLosForFlying;

        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Checks run cheapest first, and each failure returns at once. The random roll is drawn only
     * after every other check passes.
     */
    @Override
    public boolean m_8036_() {
        // Check blocking condition
        if (blockingCondition != null && blockingCondition.test(boss)) {
            return false;
        }

        // Don't act while the AI is disabled
        if (boss.m_21525_()) {
            return false;
        }

        // Check cooldown
        if (cooldownCheck != null && !cooldownCheck.get()) {
            return false;
        }

        target = boss.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        double heightDiff = target.m_20186_() - boss.m_20186_();
        // Only height above the boss counts. With the default threshold of 4.0, a target 5 blocks
        // higher counts as flying, while one 10 blocks lower does not.
        boolean targetIsFlying = heightDiff > flyingTargetThreshold;

        // A target exactly at minRange is rejected, and one exactly at maxRange is accepted.
        double distSqr = boss.m_20280_(target);

        // Must be outside minimum range
        if (distSqr <= minRangeSqr) {
            return false;
        }

        // Must be within maximum range
        if (distSqr > maxRangeSqr) {
            return false;
        }

        // Check line of sight (optional - can skip for flying targets)
        if (checkLineOfSight && !(targetIsFlying && skipLosForFlying)) {
            // Reached only when line of sight is required and is not waived for a flying target by
            // skipLosForFlying.
            if (!boss.m_142582_(target)) {
                return false;
            }
        }

        // Random chance check
        if (boss.m_217043_().m_188501_() > chance) {
            // A roll above chance rejects the start, so a larger chance starts the goal more
            // often.
            return false;
        }

        return true;
    }

    @Override
    public boolean m_8045_() {
        // durationTicks starts at duration, so a duration of 0 or less ends the goal right after
        // m_8056_.
        return durationTicks > 0 && target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        // Look at target immediately
        boss.m_21563_().m_24960_(target, 360.0F, 360.0F);
        // The 360 limits let the boss face the target fully before the action runs.
        boss.m_21391_(target, 360.0F, 360.0F);

        // The action runs once per activation, before the countdown is set.
        gapCloseAction.accept(boss, target);
        durationTicks = duration;
    }

    @Override
    public void m_8037_() {
        // Keep looking at target
        if (target != null) {
            boss.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
        // Decrements even when target is null, so the countdown keeps advancing.
        durationTicks--;
    }

    @Override
    public void m_8041_() {
        // Resetting here means a later activation starts from a fresh countdown and a freshly read
        // target.
        durationTicks = 0;
        target = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Builder for GapCloseGoal with fluent configuration
     */
    public static class Builder<T extends RagnarokBossMob> {
        private final T boss;
        /**
         * The default always allows the goal. A null supplier also skips the check, because
         * m_8036_ tests for null.
         */
        private Supplier<Boolean> cooldownCheck = () -> true;
        /**
         * Has no default; build() throws IllegalStateException while this is null.
         */
        private BiConsumer<T, LivingEntity> gapCloseAction;
        private int duration = 20;
        private double minRange = 5.0;
        private double maxRange = 32.0;
        private float chance = 0.3f;
        /**
         * Null means the goal is never blocked.
         */
        private Predicate<T> blockingCondition = null;
        private boolean checkLineOfSight = true;
        private double flyingTargetThreshold = 4.0;
        private boolean skipLosForFlying = true;

        public Builder(T boss) {
            this.boss = boss;
        }

        public Builder<T> cooldownSupplier(Supplier<Boolean> supplier) {
            this.cooldownCheck = supplier;
            return this;
        }

        public Builder<T> gapCloseAction(BiConsumer<T, LivingEntity> action) {
            this.gapCloseAction = action;
            return this;
        }

        public Builder<T> duration(int ticks) {
            this.duration = ticks;
            return this;
        }

        public Builder<T> minRange(double range) {
            this.minRange = range;
            return this;
        }

        public Builder<T> maxRange(double range) {
            this.maxRange = range;
            return this;
        }

        public Builder<T> chance(float chance) {
            this.chance = chance;
            return this;
        }

        public Builder<T> blockingCondition(Predicate<T> condition) {
            this.blockingCondition = condition;
            return this;
        }

        public Builder<T> requireLineOfSight(boolean required) {
            this.checkLineOfSight = required;
            return this;
        }

        public Builder<T> flyingTargetThreshold(double threshold) {
            this.flyingTargetThreshold = threshold;
            return this;
        }

        public Builder<T> skipLosForFlying(boolean skip) {
            this.skipLosForFlying = skip;
            return this;
        }

        public GapCloseGoal<T> build() {
            if (gapCloseAction == null) {
                throw new IllegalStateException("gapCloseAction must be set");
            }
            return new GapCloseGoal<>(this);
        }
    }
}
