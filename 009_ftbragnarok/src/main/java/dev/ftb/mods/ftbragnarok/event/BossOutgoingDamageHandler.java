/*
 * Scales the damage a boss mob deals: for each LivingHurtEvent whose source's m_7639_ entity is a
 * RagnarokBossMob, the amount is multiplied by that boss's outgoing multiplier, at HIGH priority
 * so lower-priority listeners see the scaled value.
 */
package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies any per-boss outgoing damage multiplier configured via
 * {@link RagnarokBossMob#getOutgoingDamageMultiplier()}.
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossOutgoingDamageHandler {

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onLivingHurt(LivingHurtEvent event) {
		Entity attacker = event.getSource().m_7639_();
		if (!(attacker instanceof RagnarokBossMob boss)) {
			return;
		}

		float multiplier = boss.getOutgoingDamageMultiplier();
		if (multiplier == 1f) {
			return;
		}

		// Example: a multiplier of 1.5 turns 8 damage into 12.
		event.setAmount(event.getAmount() * multiplier);
	}
}
