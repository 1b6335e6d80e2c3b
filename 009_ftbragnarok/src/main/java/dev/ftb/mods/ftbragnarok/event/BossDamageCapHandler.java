package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Enforces a per-category, per-tick incoming damage clamp on bosses.
 *
 * <p>Each boss declares a per-type percentage cap (see {@link RagnarokBossMob#getPhysicalDamagePercent()}
 * etc). Each category — physical, magic, AOE — gets its own cap, tracked per attacker, so a boss
 * remains capped even if a player mixes damage types.</p>
 *
 * <p>Once an attacker exhausts a category cap during a tick, additional damage of that category
 * from that attacker is reduced to zero for the remainder of that tick. Only the final amount of
 * the {@link LivingDamageEvent} is adjusted.</p>
 *
 * <p>{@link RagnarokBossMob#shouldBypassDamageCap(DamageSource)} lets a boss exempt a source
 * from the cap.</p>
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossDamageCapHandler {
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Attackers without a source entity all share this one key, so environmental hits in a tick
	 * draw from a single common budget.
	 */
	private static final UUID NIL_ATTACKER = new UUID(0L, 0L);

	/**
	 * Runs at LOWEST so the cap sees the damage left after every other handler has adjusted it.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDamage(LivingDamageEvent event) {
		if (!(event.getEntity() instanceof RagnarokBossMob boss)) {
			return;
		}

		float incoming = event.getAmount();
		// Zero or negative hits are left alone and never touch the budget.
		if (incoming <= 0f) {
			return;
		}

		DamageSource source = event.getSource();
		// Sources in this damage type tag are never capped.
		if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
			return;
		}
		if (boss.shouldBypassDamageCap(source)) {
			return;
		}

		Entity attacker = source.m_7639_();
		UUID attackerUuid = attacker != null ? attacker.m_20148_() : NIL_ATTACKER;

		RagnarokBossMob.DamageCategory category = boss.classifyDamage(source);
		float capPercent = switch (category) {
			case PHYSICAL -> boss.getPhysicalDamagePercent();
			case MAGIC -> boss.getMagicDamagePercent();
			case AOE -> boss.getAoeDamagePercent();
		};

		// Cap is max health times the category fraction, e.g. 400 max health at 0.05 gives 20 per
		// attacker per category per tick.
		float perTickCap = boss.m_21233_() * capPercent;
		// The boss's own tick count keys the budget, so a new tick gives a fresh budget.
		int currentTick = boss.f_19797_;
		RagnarokBossMob.DamageBudget budget = boss.getOrCreateDamageBudget(attackerUuid, currentTick);

		float used = budget.used(category);
		// Clamped at zero so overshooting the cap never yields a negative amount.
		float remaining = Math.max(0f, perTickCap - used);
		float finalAmount = Math.min(incoming, remaining);

		// Only lowers damage; a hit within the remaining headroom passes unchanged.
		if (finalAmount < incoming) {
			event.setAmount(finalAmount);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("[BossDamageCap] {} ({}): clamped {} from {} -> {} (cap {} / used {} by {})",
						boss.m_7755_().getString(),
						category,
						source.m_19385_(),
						incoming,
						finalAmount,
						perTickCap,
						used,
						attackerUuid);
			}
		}

		// Record the damage actually let through so later hits in the same tick see the reduced headroom.
		budget.add(category, finalAmount);
	}
}
