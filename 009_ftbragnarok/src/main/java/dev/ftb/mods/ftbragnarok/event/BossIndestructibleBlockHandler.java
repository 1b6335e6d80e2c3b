package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stops boss entities (and their minions) from breaking boss-protected blocks.
 *
 * <p>Any LivingEntity that Forge fires {@link LivingDestroyBlockEvent} for is checked, and bosses
 * (or herald-tagged minions) attempting to break a protected block are cancelled.</p>
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class BossIndestructibleBlockHandler {
	private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ftbragnarok/altar-protect");

	/**
	 * LOWEST priority lets earlier handlers cancel first; the check below then skips
	 * already-cancelled events.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
		if (event.isCanceled()) {
			return;
		}

		LivingEntity breaker = event.getEntity();
		// Non-boss entities, players included, are never blocked here.
		if (!isBossOrBossMinion(breaker)) {
			return;
		}

		net.minecraft.world.level.block.state.BlockState state = event.getState();
		// Only blocks in the boss-protected set are kept; bosses may still break anything else.
		if (!FTBRagnarokTags.isBossProtected(state)) {
			return;
		}

		event.setCanceled(true);
		LOGGER.info("[AltarProtect] cancelled {} breaking {} at {}",
				breaker.m_7755_().getString(), state.m_60734_(), event.getPos());
	}

	/**
	 * Returns {@code true} for a boss mob itself, plus any mob whose persistent data
	 * carries the {@code ftbragnarok_herald} flag.
	 */
	private static boolean isBossOrBossMinion(Entity entity) {
		// Bosses count directly; any other entity counts only when it carries the herald flag in
		// its persistent data.
		if (entity instanceof RagnarokBossMob) {
			return true;
		}
		// A missing key reads as false, so untagged mobs are let through.
		return entity.getPersistentData().m_128471_(HeraldOfDestructionHandler.HERALD_TAG_KEY);
	}
}
