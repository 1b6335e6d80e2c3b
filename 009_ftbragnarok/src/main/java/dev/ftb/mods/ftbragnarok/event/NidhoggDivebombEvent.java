package dev.ftb.mods.ftbragnarok.event;

import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge event for a {@link PhantomNidhogg} dive-bomb attack on a player.
 */
public abstract class NidhoggDivebombEvent extends Event {

	/**
	 * Fields are final, so an event's phantom and level stay fixed once it is posted.
	 */
	private final PhantomNidhogg phantom;
	private final ServerLevel level;

	protected NidhoggDivebombEvent(PhantomNidhogg phantom, ServerLevel level) {
		this.phantom = phantom;
		this.level = level;
	}

	public PhantomNidhogg getPhantom() {
		return phantom;
	}

	public ServerLevel getLevel() {
		return level;
	}

	// ── Impact event ────────────────────────────────────────────────────────

	/**
	 * Dive-bomb impact on the target player; {@link #reachedPlayer()} tells whether the dive
	 * reached the player.
	 */
	public static class Impact extends NidhoggDivebombEvent {
		private final ServerPlayer player;
		/**
		 * False means the dive finished without reaching the player; the event still fires so
		 * listeners can react to a miss.
		 */
		private final boolean reachedPlayer;

		/**
		 * Intended for server-side dives only, since it takes a ServerLevel and a ServerPlayer.
		 */
		public Impact(PhantomNidhogg phantom, ServerLevel level,
					  ServerPlayer player, boolean reachedPlayer) {
			super(phantom, level);
			this.player = player;
			this.reachedPlayer = reachedPlayer;
		}

		public ServerPlayer getPlayer() {
			return player;
		}

		/**
		 * @return true if the dive reached the player
		 */
		public boolean reachedPlayer() {
			return reachedPlayer;
		}
	}
}
