/*
 * Lets a spellcasting boss cast a quick spell at a target that has come close, with a wider range
 * and a separate chance when the target stands well above the boss. m_8036_ runs its gates in
 * order: blocking predicate, m_21525_, cooldown, external casting check, target, range, then a
 * random roll. m_8056_ asks the builder-supplied selectors for a spell and level, starts the cast,
 * and plays the optional particle and sound effects. The goal keeps running while its own casting
 * countdown or the external check is active, turning toward the target on each call. m_8041_ then
 * arms the cooldown for the next attempt.
 */
package dev.ftb.mods.ftbragnarok.entity.goal;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.EnumSet;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class CloseRangeSpellGoal<T extends RagnarokBossMob & IMagicEntity> extends Goal {
    private final T boss;
    private final double rangeSqr;
    private final double extendedRangeForFlyingSqr;
    private final int cooldown;
    private final float chance;
    private final float flyingChance;
    private final double flyingThreshold;
    /**
     * Optional; while it returns true, the goal neither starts nor continues.
     */
    private final Predicate<T> blockingCondition;
    /**
     * Optional; while it returns true, the goal will not start but, once running, will continue.
     */
    private final Supplier<Boolean> castingCheck;
    /**
     * Receives the boss and whether the target counts as flying; a null result means no cast is
     * started.
     */
    private final BiFunction<T, Boolean, AbstractSpell> spellSelector;
    private final BiFunction<T, Boolean, Integer> spellLevelSelector;
    private final ParticleOptions castParticle;
    private final SoundEvent castSound;
    private final float leadTicks;

    /**
     * Stored by m_8036_, used by m_8056_ and m_8037_, and cleared in m_8041_.
     */
    private LivingEntity target;
    /**
     * Counts down inside m_8036_, so it advances only on start checks that get past the blocking
     * predicate and m_21525_. A cooldown of 50 therefore needs 50 such rejected checks.
     */
    private int cooldownTicks = 0;
    /**
     * Keeps the goal running for the spell's cast time plus a margin, even when castingCheck is
     * absent.
     */
    private int castingTicks = 0;
    private AbstractSpell currentSpell;

    private CloseRangeSpellGoal(Builder<T> builder) {
        this.boss = builder.boss;
        this.rangeSqr = builder.range * builder.range;
        this.extendedRangeForFlyingSqr = builder.extendedRangeForFlying * builder.extendedRangeForFlying;
        this.cooldown = builder.cooldown;
        this.chance = builder.chance;
        this.flyingChance = builder.flyingChance;
        this.flyingThreshold = builder.flyingThreshold;
        this.blockingCondition = builder.blockingCondition;
        this.castingCheck = builder.castingCheck;
        this.spellSelector = builder.spellSelector;
        this.spellLevelSelector = builder.spellLevelSelector;
        this.castParticle = builder.castParticle;
        this.castSound = builder.castSound;
        this.leadTicks = builder.leadTicks;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (blockingCondition != null && blockingCondition.test(boss)) return false;
        if (boss.m_21525_()) return false;
        if (cooldownTicks > 0) { cooldownTicks--; return false; }
        if (castingCheck != null && castingCheck.get()) return false;
        target = boss.m_5448_();
        if (target == null || !target.m_6084_()) return false;

        double distSqr = boss.m_20280_(target);
        double yDiff = target.m_20186_() - boss.m_20186_();
        // Only height above the boss counts, so a target far below is treated as grounded. With a
        // threshold of 4.0, a target 5 blocks higher counts as flying and can be engaged from 28
        // (784 squared) instead of 16 (256).
        boolean targetIsFlying = yDiff > flyingThreshold;

        double maxRangeSqr = targetIsFlying ? extendedRangeForFlyingSqr : rangeSqr;
        if (distSqr > maxRangeSqr) return false;

        float useChance = targetIsFlying ? flyingChance : chance;
        // The attempt is dropped when m_188501_ exceeds the chance (0.35 grounded, 0.5 flying by
        // default). No cooldown is set on failure, so the roll repeats on the next start check.
        if (boss.m_217043_().m_188501_() > useChance) return false;

        return true;
    }

    @Override
    public boolean m_8045_() {
        if (blockingCondition != null && blockingCondition.test(boss)) return false;
        return castingTicks > 0 || (castingCheck != null && castingCheck.get());
    }

    @Override
    public void m_8056_() {
        // Flying is recomputed from the target's current height, and this value is what the
        // selectors receive.
        double yDiff = target.m_20186_() - boss.m_20186_();
        boolean targetIsFlying = yDiff > flyingThreshold;

        currentSpell = spellSelector.apply(boss, targetIsFlying);
        if (currentSpell != null) {
            // The level comes from a separate selector, so it can differ from what the spell
            // selector assumed.
            int spellLevel = spellLevelSelector.apply(boss, targetIsFlying);
            ((IMagicEntity) boss).initiateCastSpell(currentSpell, spellLevel);
            // Adds a 15-call margin beyond the spell's cast time at this level before the goal may
            // end.
            castingTicks = currentSpell.getCastTime(spellLevel) + 15;

            // Particles are sent only through a ServerLevel; a null particle or sound disables
            // that effect.
            if (castParticle != null && boss.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(castParticle,
                    boss.m_20185_(), boss.m_20186_() + 1.0, boss.m_20189_(),
                    30, 1.5, 1.0, 1.5, 0.1);
            }

            if (castSound != null) {
                boss.m_9236_().m_5594_(null, boss.m_20183_(), castSound,
                    SoundSource.HOSTILE, 1.5F, 0.8F);
            }
        }
    }

    @Override
    public void m_8037_() {
        if (target != null && target.m_6084_()) {
            // Turning stops once the stored target fails m_6084_, but castingTicks keeps counting
            // down.
            boss.lookAtTargetWithLeading(target, leadTicks);
        }
        if (castingTicks > 0) {
            castingTicks--;
        }
    }

    @Override
    public void m_8041_() {
        // The cooldown is armed on every stop, including when the selector returned null, so a
        // start that cast nothing still waits the full cooldown.
        cooldownTicks = cooldown;
        castingTicks = 0;
        currentSpell = null;
        target = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Setters store values without checks. Ranges are squared only when build() constructs the
     * goal, and chances are not clamped.
     */
    public static class Builder<T extends RagnarokBossMob & IMagicEntity> {
        private final T boss;
        private double range = 16.0;
        private double extendedRangeForFlying = 28.0;
        private int cooldown = 50;
        private float chance = 0.35f;
        private float flyingChance = 0.5f;
        private double flyingThreshold = 4.0;
        private Predicate<T> blockingCondition = null;
        private Supplier<Boolean> castingCheck = null;
        private BiFunction<T, Boolean, AbstractSpell> spellSelector;
        /**
         * The default ignores the flying flag and returns 4 + m_188503_(2).
         */
        private BiFunction<T, Boolean, Integer> spellLevelSelector = (b, f) -> 4 + b.m_217043_().m_188503_(2);
        private ParticleOptions castParticle = ParticleTypes.f_123744_;
        private SoundEvent castSound = SoundEvents.f_11701_;
        private float leadTicks = 5f;

        public Builder(T boss) {
            this.boss = boss;
        }

        public Builder<T> range(double range) {
            this.range = range;
            return this;
        }

        public Builder<T> extendedRangeForFlying(double range) {
            this.extendedRangeForFlying = range;
            return this;
        }

        public Builder<T> cooldown(int ticks) {
            this.cooldown = ticks;
            return this;
        }

        public Builder<T> chance(float chance) {
            this.chance = chance;
            return this;
        }

        public Builder<T> flyingChance(float chance) {
            this.flyingChance = chance;
            return this;
        }

        public Builder<T> flyingThreshold(double threshold) {
            this.flyingThreshold = threshold;
            return this;
        }

        public Builder<T> blockingCondition(Predicate<T> condition) {
            this.blockingCondition = condition;
            return this;
        }

        public Builder<T> castingCheck(Supplier<Boolean> check) {
            this.castingCheck = check;
            return this;
        }

        public Builder<T> spellSelector(BiFunction<T, Boolean, AbstractSpell> selector) {
            this.spellSelector = selector;
            return this;
        }

        public Builder<T> spellLevelSelector(BiFunction<T, Boolean, Integer> selector) {
            this.spellLevelSelector = selector;
            return this;
        }

        public Builder<T> castParticle(ParticleOptions particle) {
            this.castParticle = particle;
            return this;
        }

        public Builder<T> castSound(SoundEvent sound) {
            this.castSound = sound;
            return this;
        }

        public Builder<T> leadTicks(float ticks) {
            this.leadTicks = ticks;
            return this;
        }

        public CloseRangeSpellGoal<T> build() {
            // spellSelector has no default, and m_8056_ calls it without a null check, so build
            // refuses to continue without it.
            if (spellSelector == null) {
                throw new IllegalStateException("spellSelector must be set");
            }
            return new CloseRangeSpellGoal<>(this);
        }
    }
}
