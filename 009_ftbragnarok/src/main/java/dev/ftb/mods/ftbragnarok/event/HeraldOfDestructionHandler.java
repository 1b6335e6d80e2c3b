package dev.ftb.mods.ftbragnarok.event;

import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Discards every mob flagged with {@code ftbragnarok_herald} when it dies on the server.
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class HeraldOfDestructionHandler {
	private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ftbragnarok/herald");

	/**
	 * Persistent data key used to mark a mob as a herald.
	 */
	public static final String HERALD_TAG_KEY = "ftbragnarok_herald";

	/**
	 * Discards a dying herald so it skips the dragon corpse cycle.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDeath(LivingDeathEvent event) {
		var entity = event.getEntity();
		// Client-side deaths are ignored; discarding happens only on the server.
		if (entity.m_9236_().f_46443_) return;
		// Mobs without the herald flag die normally.
		if (!entity.getPersistentData().m_128471_(HERALD_TAG_KEY)) return;

		LOGGER.info("[Herald] {} ({}) died — discarding to skip dragon corpse cycle",
				entity.m_7755_().getString(), entity.m_20148_());
		// Discarding removes the entity at once instead of letting the normal death sequence
		// finish.
		entity.m_146870_();
	}
}
