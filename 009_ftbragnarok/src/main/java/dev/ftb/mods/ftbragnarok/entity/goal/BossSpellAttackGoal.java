/*
 * Drives a boss's ranged spellcasting against its current target: a Builder gathers spell lists,
 * timing, range and level settings, and build() passes them to the private constructor, which
 * copies them into the goal. Each m_8037_ call turns toward the target, waits out any running cast
 * and the attack cooldown, then checks range and line of sight before picking a spell. Selection
 * first rolls for a support spell, otherwise draws from the attack list. Hel-specific rules drop
 * tentacles before phase 3, swap them out at close range, or hand them to a telegraph instead of
 * casting. The shared attackCooldown counter is set after a cast, a telegraph or a failed
 * fallback.
 */
package dev.ftb.mods.ftbragnarok.entity.goal;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BossSpellAttackGoal<T extends RagnarokBossMob & IMagicEntity> extends Goal {
    private final T boss;
    private final List<AbstractSpell> attackSpells;
    private final List<AbstractSpell> supportSpells;

    private final int minAttackInterval;
    private final int maxAttackInterval;
    private final double spellRangeSqr;
    private final int minSpellLevel;
    private final int maxSpellLevel;
    /**
     * Per-spell level ranges that override minSpellLevel and maxSpellLevel for the spells they
     * key; spells absent from the map use the shared range.
     */
    private final Map<AbstractSpell, SpellLevelSupplier> perSpellLevels;
    private final float supportSpellChance;
    private final boolean requireLineOfSight;
    private final boolean faceTargetBeforeCast;

    /**
     * Counts down once per m_8037_ call that is not stopped by a running cast; a spell can be
     * chosen only when it has reached 0.
     */
    private int attackCooldown = 0;

    /**
     * The returned array is read as {min, max}: getSpellLevel reads indexes 0 and 1, so it must
     * hold at least two elements.
     */
    @FunctionalInterface
    public interface SpellLevelSupplier {
        int[] getLevelRange();
    }

    private BossSpellAttackGoal(Builder<T> builder) {
        this.boss = builder.boss;
        // New ArrayList and HashMap copies, so later calls on the builder do not change a goal
        // that has already been built.
        this.attackSpells = new ArrayList<>(builder.attackSpells);
        this.supportSpells = new ArrayList<>(builder.supportSpells);
        this.minAttackInterval = builder.minAttackInterval;
        this.maxAttackInterval = builder.maxAttackInterval;
        // Stored squared so it compares directly with distSqr in m_8037_; the default range 24.0
        // becomes 576.0.
        this.spellRangeSqr = builder.spellRange * builder.spellRange;
        this.minSpellLevel = builder.minSpellLevel;
        this.maxSpellLevel = builder.maxSpellLevel;
        this.perSpellLevels = new HashMap<>(builder.perSpellLevels);
        this.supportSpellChance = builder.supportSpellChance;
        this.requireLineOfSight = builder.requireLineOfSight;
        this.faceTargetBeforeCast = builder.faceTargetBeforeCast;
        // Only Flag.LOOK is declared, which fits m_8037_: it turns the boss but never moves it.
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    /**
     * Returns min plus m_188503_ of the span max - min + 1, using the spell's own supplier when
     * one exists. Math.max(1, ...) keeps the span positive when a supplier reports max below min:
     * {5, 3} becomes 5 + m_188503_(1). The default shared range 2..4 gives 2 + m_188503_(3).
     */
    private int getSpellLevel(AbstractSpell spell) {
        SpellLevelSupplier supplier = perSpellLevels.get(spell);
        if (supplier != null) {
            // The supplier is invoked on every cast, so config-backed entries are read again each
            // time rather than captured at build.
            int[] range = supplier.getLevelRange();
            int min = range[0];
            int max = range[1];
            return min + boss.m_217043_().m_188503_(Math.max(1, max - min + 1));
        }
        return minSpellLevel + boss.m_217043_().m_188503_(Math.max(1, maxSpellLevel - minSpellLevel + 1));
    }

    @Override
    public boolean m_8036_() {
        if (boss.m_21525_()) return false;
        LivingEntity target = boss.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Continuation uses the same test as starting, so the goal keeps running for as long as
        // the start conditions hold.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        // Starting at the minimum interval delays the first cast by that many m_8037_ calls
        // instead of casting as soon as a target is acquired.
        this.attackCooldown = minAttackInterval;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = boss.m_5448_();
        if (target == null) return;

        // Facing comes before every early return, so the boss keeps tracking the target during
        // casts and cooldowns.
        boss.lookAtTargetWithLeading(target, 6f);

        // The cooldown does not decrease while a cast runs, so the interval set after a cast only
        // starts counting once that cast has finished.
        if (((IMagicEntity) boss).isCasting()) {
            return;
        }

        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }

        double distSqr = boss.m_20280_(target);
        // An out-of-range target leaves the cooldown at 0, so the boss casts on the first call
        // where the target is back in range.
        if (distSqr > spellRangeSqr) {
            return;
        }

        if (requireLineOfSight && !boss.m_142582_(target)) {
            return;
        }

        // Check for shield-like entities blocking line of sight
        // If one is found, Hel teleports away instead of wasting casts
        if (boss instanceof HelBoss helBoss && isShieldBlockingLineOfSight(target)) {
            // Try to teleport away from the shield
            if (helBoss.teleportAwayFromShield()) {
                // A successful teleport skips casting for this call without setting the cooldown,
                // so every check repeats on the next call from the new position.
                return;
            }
            // Could not teleport, wait a bit before trying again
            attackCooldown = 20;
            return;
        }

        // A null pick (no support roll and an empty filtered attack list) leaves the cooldown at
        // 0, so the pick is tried again on the next call.
        AbstractSpell spell = selectSpell();
        if (spell != null) {
            int spellLevel = getSpellLevel(spell);

            if (faceTargetBeforeCast) {
                boss.m_21391_(target, 360f, 360f);
            }

            if (boss instanceof HelBoss helBoss) {
                // Special handling: Tentacles are not used when the target is too close
                if (spell == SpellRegistry.SCULK_TENTACLES_SPELL.get()) {
                    double minRange = ModConfig.COMMON.hel.tentacleMinRange.get();
                    // Compared squared, like distSqr: a configured minimum range of 6 rejects
                    // tentacles when distSqr is below 36.
                    if (distSqr < minRange * minRange) {
                        // Too close for tentacles - select a different spell instead
                        spell = selectNonTentacleSpell();
                        if (spell == null) {
                            // No other spell available
                            attackCooldown = 20;
                            return;
                        }
                    } else {
                        // Start telegraph for Tentacle spell
                        Vec3 targetPos = target.m_20182_();
                        helBoss.startTentaclesTelegraph(targetPos);
                        // Spell will be cast when telegraph completes - set cooldown and return
                        attackCooldown = minAttackInterval + boss.m_217043_().m_188503_(maxAttackInterval - minAttackInterval + 1);
                        return;
                    }
                }
            }

            ((IMagicEntity) boss).initiateCastSpell(spell, spellLevel);
            // The builder keeps max at or above min, so the argument is at least 1; the defaults
            // give 40 + m_188503_(41).
            attackCooldown = minAttackInterval + boss.m_217043_().m_188503_(maxAttackInterval - minAttackInterval + 1);
        }
    }

    /**
     * Checks if a shield-like entity is near the path between the boss and the target,
     * judged by the entity type name.
     */
    private boolean isShieldBlockingLineOfSight(LivingEntity target) {
        if (target == null) return false;

        Vec3 start = boss.m_146892_();
        Vec3 end = target.m_146892_();

        // Expand search box to catch shields that are slightly off the direct path
        AABB searchBox = new AABB(start, end).m_82400_(2.0);
        // The boss itself is excluded. Because the type string is lowercased, any entity in the
        // box whose type contains shield, wall or barrier in any letter case counts, whether or
        // not it lies on the segment itself.
        List<Entity> entities = boss.m_9236_().m_6249_(boss, searchBox, e -> {
            // Check for shield-like entities by type name
            String entityType = e.m_6095_().toString().toLowerCase();
            return entityType.contains("shield") ||
                   entityType.contains("wall") ||
                   entityType.contains("barrier");
        });

        return !entities.isEmpty();
    }

    private AbstractSpell selectSpell() {
        // A support spell is chosen when m_188501_ falls below supportSpellChance; with an empty
        // support list, picks always come from the attack spells.
        if (!supportSpells.isEmpty() && boss.m_217043_().m_188501_() < supportSpellChance) {
            return supportSpells.get(boss.m_217043_().m_188503_(supportSpells.size()));
        }
        // Filter out spells not allowed at current phase
        List<AbstractSpell> available = getPhaseFilteredAttackSpells();
        if (!available.isEmpty()) {
            return available.get(boss.m_217043_().m_188503_(available.size()));
        }
        return null;
    }

    /**
     * Returns attack spells filtered by current phase restrictions.
     * Hel cannot use Tentacles before phase 3.
     */
    private List<AbstractSpell> getPhaseFilteredAttackSpells() {
        // For Hel below phase 3, each call builds a new list without tentacles. Otherwise
        // attackSpells itself is returned, so callers must only read the result.
        if (boss instanceof HelBoss && boss.getPhase() < 3) {
            java.util.List<AbstractSpell> filtered = new ArrayList<>();
            for (AbstractSpell spell : attackSpells) {
                if (spell == SpellRegistry.SCULK_TENTACLES_SPELL.get()) continue;
                filtered.add(spell);
            }
            return filtered;
        }
        return attackSpells;
    }

    /**
     * Selects a non-tentacle spell for use when too close for tentacles.
     */
    private AbstractSpell selectNonTentacleSpell() {
        // Filter out tentacles and select another attack spell
        List<AbstractSpell> nonTentacleSpells = attackSpells.stream()
            .filter(s -> s != SpellRegistry.SCULK_TENTACLES_SPELL.get())
            .toList();
        if (!nonTentacleSpells.isEmpty()) {
            return nonTentacleSpells.get(boss.m_217043_().m_188503_(nonTentacleSpells.size()));
        }
        return null;
    }

    @Override
    public void m_8041_() {
    }

    /**
     * Mutable settings with defaults. Each spell-list setter clears the list, then adds the given
     * spells and skips nulls, so a second call replaces the first.
     */
    public static class Builder<T extends RagnarokBossMob & IMagicEntity> {
        private final T boss;
        private final List<AbstractSpell> attackSpells = new ArrayList<>();
        private final List<AbstractSpell> supportSpells = new ArrayList<>();
        private final Map<AbstractSpell, SpellLevelSupplier> perSpellLevels = new HashMap<>();
        private int minAttackInterval = 40;
        private int maxAttackInterval = 80;
        private double spellRange = 24.0;
        private int minSpellLevel = 2;
        private int maxSpellLevel = 4;
        private float supportSpellChance = 0.15f;
        private boolean requireLineOfSight = true;
        private boolean faceTargetBeforeCast = true;

        public Builder(T boss) {
            this.boss = boss;
        }

        public Builder<T> attackSpells(AbstractSpell... spells) {
            this.attackSpells.clear();
            for (AbstractSpell s : spells) {
                if (s != null) this.attackSpells.add(s);
            }
            return this;
        }

        public Builder<T> attackSpells(List<AbstractSpell> spells) {
            this.attackSpells.clear();
            for (AbstractSpell s : spells) {
                if (s != null) this.attackSpells.add(s);
            }
            return this;
        }

        public Builder<T> supportSpells(AbstractSpell... spells) {
            this.supportSpells.clear();
            for (AbstractSpell s : spells) {
                if (s != null) this.supportSpells.add(s);
            }
            return this;
        }

        public Builder<T> supportSpells(List<AbstractSpell> spells) {
            this.supportSpells.clear();
            for (AbstractSpell s : spells) {
                if (s != null) this.supportSpells.add(s);
            }
            return this;
        }

        public Builder<T> attackInterval(int min, int max) {
            this.minAttackInterval = min;
            // A max below min is raised to min, e.g. (60, 30) becomes 60..60, which keeps the
            // cooldown span at least 1.
            this.maxAttackInterval = Math.max(min, max);
            return this;
        }

        public Builder<T> spellRange(double range) {
            this.spellRange = range;
            return this;
        }

        public Builder<T> spellLevelRange(int min, int max) {
            this.minSpellLevel = min;
            this.maxSpellLevel = Math.max(min, max);
            return this;
        }

        public Builder<T> spellLevel(AbstractSpell spell, ModConfig.SpellLevelConfig config) {
            if (spell != null && config != null) {
                // Config values are not clamped here; the Math.max guard in getSpellLevel covers a
                // configured max below min.
                perSpellLevels.put(spell, () -> new int[]{config.minLevel.get(), config.maxLevel.get()});
            }
            return this;
        }

        public Builder<T> spellLevel(AbstractSpell spell, int min, int max) {
            if (spell != null) {
                // Unlike the config variant, max is clamped when the entry is created.
                perSpellLevels.put(spell, () -> new int[]{min, Math.max(min, max)});
            }
            return this;
        }

        public Builder<T> supportSpellChance(float chance) {
            // Clamped to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
            this.supportSpellChance = Math.max(0, Math.min(1, chance));
            return this;
        }

        public Builder<T> requireLineOfSight(boolean required) {
            this.requireLineOfSight = required;
            return this;
        }

        public Builder<T> faceTargetBeforeCast(boolean face) {
            this.faceTargetBeforeCast = face;
            return this;
        }

        public BossSpellAttackGoal<T> build() {
            return new BossSpellAttackGoal<>(this);
        }
    }
}
