/*
 * Defines the data carried by Forge events about boss mobs: an abstract base holding the boss and
 * the server level, plus one static subclass per occurrence, such as a fight reset, phase change,
 * death, rage, or a given boss's spawn or ability. Each subclass passes its boss up to the base
 * constructor and adds only final fields set in its own constructor, so an event cannot change
 * after creation. Typed getters such as getHel or getYmir cast getBoss() back to the type their
 * constructor accepted. No class here is marked @Cancelable, so listeners can read these events
 * but not cancel them.
 */
package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge events for the FTB Ragnarok boss system.
 *
 * <p>All events extend {@link RagnarokBossEvent} which provides the
 * {@link #getBoss()} and {@link #getLevel()} helpers.</p>
 */
public abstract class RagnarokBossEvent extends Event {

	/**
	 * Set only by the constructor below and never reassigned, which is what lets the boss-specific
	 * getters in the subclasses cast it back without failing.
	 */
	private final RagnarokBossMob boss;
	private final ServerLevel level;

	/**
	 * Protected so only subclasses build events; neither argument is checked, so a null boss or
	 * level is stored as given.
	 */
	protected RagnarokBossEvent(RagnarokBossMob boss, ServerLevel level) {
		this.boss = boss;
		this.level = level;
	}

	public RagnarokBossMob getBoss() {
		return boss;
	}

	public ServerLevel getLevel() {
		return level;
	}

	// ── BossFightReset ──────────────────────────────────────────────────────

	/**
	 * Boss fight reset; captures the boss's home position as the arena position.
	 */
	public static class BossFightReset extends RagnarokBossEvent {
		private final BlockPos arenaPos;

		public BossFightReset(RagnarokBossMob boss, ServerLevel level) {
			super(boss, level);
			// Read once here, so getArenaPos returns the position the boss reported when the event
			// was built rather than looking it up again on each call.
			this.arenaPos = boss.getHomePos();
		}

		public BlockPos getArenaPos() {
			return arenaPos;
		}
	}

	// ── PhaseAdvanced ───────────────────────────────────────────────────────

	/**
	 * A boss entered a new phase, given by {@link #getNewPhase()}.
	 */
	public static class PhaseAdvanced extends RagnarokBossEvent {
		private final int newPhase;

		/**
		 * Stored without any range check; phase numbering is whatever the caller passes.
		 */
		public PhaseAdvanced(RagnarokBossMob boss, ServerLevel level, int newPhase) {
			super(boss, level);
			this.newPhase = newPhase;
		}

		public int getNewPhase() {
			return newPhase;
		}
	}

	// ── BossDeath ───────────────────────────────────────────────────────────

	/**
	 * A boss died; carries the damage source of the death.
	 */
	public static class BossDeath extends RagnarokBossEvent {
		/**
		 * Stored as passed in, so listeners can inspect how the boss died.
		 */
		private final DamageSource damageSource;

		public BossDeath(RagnarokBossMob boss, ServerLevel level,
						 DamageSource damageSource) {
			super(boss, level);
			this.damageSource = damageSource;
		}

		public DamageSource getDamageSource() {
			return damageSource;
		}
	}

	// ── BossEnraged ─────────────────────────────────────────────────────────

	/**
	 * A boss became enraged.
	 */
	public static class BossEnraged extends RagnarokBossEvent {
		/**
		 * Carries nothing beyond the base fields; the rage is signalled only by the event's type.
		 */
		public BossEnraged(RagnarokBossMob boss, ServerLevel level) {
			super(boss, level);
		}
	}

	// ── HelSpawned ──────────────────────────────────────────────────────────

	/**
	 * A {@link dev.ftb.mods.ftbragnarok.entity.HelBoss} was spawned.
	 */
	public static class HelSpawned extends RagnarokBossEvent {
		public HelSpawned(HelBoss hel, ServerLevel level) {
			super(hel, level);
		}

		/**
		 * This cast cannot throw, because the only constructor accepts a HelBoss and the base
		 * field is never reassigned; the same holds for every typed getter below.
		 */
		public HelBoss getHel() {
			return (HelBoss) getBoss();
		}
	}

	// ── HelCloneSpawned ──────────────────────────────────────────────────────────

	/**
	 * Hel summoned clones; {@link #getCloneCount()} gives how many.
	 */
	public static class HelCloneSpawned extends RagnarokBossEvent {
		private final int cloneCount;

		/**
		 * Stored as given; nothing bounds it, so a zero or negative count is kept as is.
		 */
		public HelCloneSpawned(HelBoss hel, ServerLevel level, int cloneCount) {
			super(hel, level);
			this.cloneCount = cloneCount;
		}

		public HelBoss getHel() {
			return (HelBoss) getBoss();
		}

		public int getCloneCount() {
			return cloneCount;
		}
	}

	// ── YmirSpawned ────────────────────────────────────────────────────────

	/**
	 * A {@link dev.ftb.mods.ftbragnarok.entity.YmirBoss} was spawned.
	 */
	public static class YmirSpawned extends RagnarokBossEvent {
		public YmirSpawned(YmirBoss ymir, ServerLevel level) {
			super(ymir, level);
		}

		public YmirBoss getYmir() {
			return (YmirBoss) getBoss();
		}
	}

	// ── YmirStomp ──────────────────────────────────────────────────────────

	/**
	 * Ymir performed a stomp.
	 */
	public static class YmirStomp extends RagnarokBossEvent {
		/**
		 * Carries no stomp position or radius; listeners have only the boss and level to work
		 * from.
		 */
		public YmirStomp(YmirBoss ymir, ServerLevel level) {
			super(ymir, level);
		}

		public YmirBoss getYmir() {
			return (YmirBoss) getBoss();
		}
	}

	// ── JormungandrSpawned ────────────────────────────────────────────────

	/**
	 * A {@link dev.ftb.mods.ftbragnarok.entity.JormungandrBoss} was spawned.
	 */
	public static class JormungandrSpawned extends RagnarokBossEvent {
		public JormungandrSpawned(JormungandrBoss jormungandr, ServerLevel level) {
			super(jormungandr, level);
		}

		public JormungandrBoss getJormungandr() {
			return (JormungandrBoss) getBoss();
		}
	}

	// ── JormungandrSubmerged ────────────────────────────────────────────────

	/**
	 * Jormungandr submerged.
	 */
	public static class JormungandrSubmerged extends RagnarokBossEvent {
		/**
		 * As with the stomp, submersion is signalled only by the event's type, with no depth or
		 * position attached.
		 */
		public JormungandrSubmerged(JormungandrBoss jormungandr, ServerLevel level) {
			super(jormungandr, level);
		}

		public JormungandrBoss getJormungandr() {
			return (JormungandrBoss) getBoss();
		}
	}

	// ── SurtrSpawned ────────────────────────────────────────────────────────

	/**
	 * A {@link dev.ftb.mods.ftbragnarok.entity.SurtrBoss} was spawned.
	 */
	public static class SurtrSpawned extends RagnarokBossEvent {
		public SurtrSpawned(SurtrBoss surtr, ServerLevel level) {
			super(surtr, level);
		}

		public SurtrBoss getSurtr() {
			return (SurtrBoss) getBoss();
		}
	}

	// ── SurtrInfernoArmor ───────────────────────────────────────────────────

	/**
	 * Surtr activated its inferno armor.
	 */
	public static class SurtrInfernoArmor extends RagnarokBossEvent {
		public SurtrInfernoArmor(SurtrBoss surtr, ServerLevel level) {
			super(surtr, level);
		}

		public SurtrBoss getSurtr() {
			return (SurtrBoss) getBoss();
		}
	}

	// ── SkollHatiSpawned ────────────────────────────────────────────────────

	/**
	 * A {@link dev.ftb.mods.ftbragnarok.entity.SkollBoss} was spawned together with its Hati.
	 */
	public static class SkollHatiSpawned extends RagnarokBossEvent {
		/**
		 * Hati is held apart from the base boss field, so getBoss() and getSkoll describe Skoll,
		 * and a listener wanting Hati has to use getHati.
		 */
		private final HatiBoss hati;

		public SkollHatiSpawned(SkollBoss skoll, HatiBoss hati, ServerLevel level) {
			super(skoll, level);
			this.hati = hati;
		}

		public SkollBoss getSkoll() {
			return (SkollBoss) getBoss();
		}

		public HatiBoss getHati() {
			return hati;
		}
	}

	// ── SkollHatiLeap ───────────────────────────────────────────────────────

	/**
	 * Either Skoll or Hati leapt at a target.
	 */
	public static class SkollHatiLeap extends RagnarokBossEvent {
		private final LivingEntity target;

		/**
		 * Takes the general boss type rather than SkollBoss or HatiBoss, so any boss can be
		 * passed; which wolf leapt is found through isHati and isSkoll instead of a typed getter.
		 */
		public SkollHatiLeap(RagnarokBossMob wolf, ServerLevel level, LivingEntity target) {
			super(wolf, level);
			this.target = target;
		}

		public LivingEntity getTarget() {
			return target;
		}

		/**
		 * Plain instanceof checks on the stored boss, so a boss of neither type makes both return
		 * false.
		 */
		public boolean isHati() {
			return getBoss() instanceof HatiBoss;
		}

		public boolean isSkoll() {
			return getBoss() instanceof SkollBoss;
		}
	}

	// ── NidhoggSpawned ──────────────────────────────────────────────────────

	/**
	 * A {@link NidhoggBoss} was spawned.
	 */
	public static class NidhoggSpawned extends RagnarokBossEvent {
		public NidhoggSpawned(NidhoggBoss nidhogg, ServerLevel level) {
			super(nidhogg, level);
		}

		public NidhoggBoss getNidhogg() {
			return (NidhoggBoss) getBoss();
		}
	}

	// ── NidhoggFireBreath ───────────────────────────────────────────────────

	/**
	 * Nidhogg used its fire breath on a target.
	 */
	public static class NidhoggFireBreath extends RagnarokBossEvent {
		private final LivingEntity target;

		/**
		 * The target is stored as given; nothing checks that it is alive or non-null.
		 */
		public NidhoggFireBreath(NidhoggBoss nidhogg, ServerLevel level, LivingEntity target) {
			super(nidhogg, level);
			this.target = target;
		}

		public NidhoggBoss getNidhogg() {
			return (NidhoggBoss) getBoss();
		}

		public LivingEntity getTarget() {
			return target;
		}
	}

	// ── NidhoggShadowClones ─────────────────────────────────────────────────

	/**
	 * Nidhogg summoned shadow clones; {@link #getCloneCount()} gives how many.
	 */
	public static class NidhoggShadowClones extends RagnarokBossEvent {
		private final int cloneCount;

		/**
		 * The count is stored unbounded, as in HelCloneSpawned.
		 */
		public NidhoggShadowClones(NidhoggBoss nidhogg, ServerLevel level, int cloneCount) {
			super(nidhogg, level);
			this.cloneCount = cloneCount;
		}

		public NidhoggBoss getNidhogg() {
			return (NidhoggBoss) getBoss();
		}

		public int getCloneCount() {
			return cloneCount;
		}
	}
}
