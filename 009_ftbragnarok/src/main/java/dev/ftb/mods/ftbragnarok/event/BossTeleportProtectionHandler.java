package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Prevents bosses from being teleported by cancelling any {@link EntityTeleportEvent}
 * fired for a {@link RagnarokBossMob}.
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossTeleportProtectionHandler {
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Fires before the teleport takes effect so we can cancel it.
	 *
	 * <p>If the entity being teleported is a {@link RagnarokBossMob}, we cancel the teleport.</p>
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onEntityTeleport(EntityTeleportEvent event) {
		// Nothing to do if another handler already stopped the teleport.
		if (event.isCanceled()) return;

		var entity = event.getEntity();
		// Only bosses are protected; minions and other mobs still teleport.
		if (!(entity instanceof RagnarokBossMob boss)) return;

		// Any teleport subtype is cancelled, including ones the boss starts itself.
		event.setCanceled(true);
		// Logs the requested target next to the boss's current position; the boss stays at that
		// current position.
		LOGGER.debug("[BossTeleportProtection] Cancelled {} teleport on {} from [{}, {}, {}] to [{}, {}, {}]",
				event.getClass().getSimpleName(),
				boss.m_7755_().getString(),
				boss.m_20185_(), boss.m_20186_(), boss.m_20189_(),
				event.getTargetX(), event.getTargetY(), event.getTargetZ());
	}

}
