/*
 * Tracks every dungeon run on the server and drives its lifecycle. getOrCreateDungeon places and
 * registers a new instance, terminateDungeon moves it to the finished map and queues ejections,
 * and tick later teleports those players to their saved return positions. All state lives in the
 * nested DataStore, a SavedData on the overworld that getInstance rebinds on every call, so
 * members must be reached through getInstance. Each change calls setDirty so the store is written
 * at the next save.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import dev.architectury.utils.GameInstance;
import dev.ftb.mods.ftbdungeons.DungeonException;
import dev.ftb.mods.ftbdungeons.FTBDungeons;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.Team;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * A single-constant enum used as a singleton; the constant is meant to be reached only through
 * getInstance.
 */
public enum DungeonManager {
	INSTANCE_DONT_USE_DIRECTLY;

	public static DungeonManager getInstance() {
		// The data store is bound on each access, because it belongs to the running server's
		// overworld, which keeps it loaded; a world opened later gets its own.
		INSTANCE_DONT_USE_DIRECTLY.dataStore = DataStore.getInstance();
		return INSTANCE_DONT_USE_DIRECTLY;
	}

	/**
	 * Returns the team's active dungeon if it has the requested type, otherwise places a new one;
	 * a team holds at most one active dungeon, keyed by its team ID.
	 */
	public DungeonInstance getOrCreateDungeon(ServerPlayer player, DungeonType type, BiConsumer<ServerPlayer,DungeonInstance> onCompleted) throws DungeonException {
		UUID teamID = FTBTeamsAPI.getPlayerTeamID(player.m_142081_());

		DungeonInstance existing = dataStore.activeByTeam.get(teamID);
		if (existing != null) {
			if (existing.type() == type) {
				// dungeon is already active & in correct state
				onCompleted.accept(player, existing);
				// The callback runs before returning, so it sees the same instance the caller
				// gets.
				return dataStore.activeByTeam.get(teamID);
			} else {
				// attempt to join an active dungeon of a different type
				throw new DungeonException("Dungeon of a different type already exists for your team! " + existing.type());
			}
		} else {
			// need to create & populate a new dungeon instance
			try {
				// The instance is registered only after placeDungeonIntoWorld returns without
				// throwing; on failure, nextIdx and the maps stay unchanged.
				DungeonInstance instance = DungeonInstance.create(this, type, teamID);
				player.m_5661_(new TextComponent("Preparing dungeon, stand by...").m_130940_(ChatFormatting.GOLD), true);
				instance.placeDungeonIntoWorld(player, DungeonUtils.dungeonDimension(player.f_8924_), onCompleted);
				// Advancing the counter moves the next dungeon on to the next spiral position.
				dataStore.nextIdx++;
				dataStore.active.put(instance.dungeonId(), instance);
				dataStore.activeByTeam.put(teamID, instance);
				setDirty();
				return instance;
			} catch (Exception e) {
				throw new DungeonException("Dungeon creation failure: " + e.getMessage());
			}
		}
	}

	public XZ getNextRegionPos() {
		// Maps the creation counter to region coordinates through DungeonUtils.spiralOut.
		return DungeonUtils.spiralOut(dataStore.nextIdx);
	}

	public Collection<DungeonInstance> getActiveDungeons() {
		return Collections.unmodifiableCollection(dataStore.active.values());
	}

	public Collection<DungeonInstance> getFinishedDungeons() {
		return Collections.unmodifiableCollection(dataStore.inactive.values());
	}

	public Collection<DungeonInstance> getFinishedDungeons(Team team) {
		// Scans all finished runs, so the cost grows with history; the result is a fresh
		// unmodifiable list.
		return dataStore.inactive.values().stream()
				.filter(d -> d.teamId().equals(team.getId()))
				.toList();
	}

	public Optional<DungeonInstance> getActiveDungeonForTeam(Team team) {
		return Optional.ofNullable(dataStore.activeByTeam.get(team.getId()));
	}

	public Optional<DungeonInstance> getActiveDungeon(UUID dungeonId) {
		return Optional.ofNullable(dataStore.active.get(dungeonId));
	}

	public Optional<DungeonInstance> getFinishedDungeon(UUID dungeonId) {
		return Optional.ofNullable(dataStore.inactive.get(dungeonId));
	}

	/**
	 * Removes the team's run from both active maps and files it as inactive with a finish time. It
	 * then tells online members the outcome and schedules ejection for those in the dungeon
	 * dimension. Throws if the team has no active run.
	 */
	public void terminateDungeon(UUID teamId, boolean successful) throws DungeonException {
		DungeonInstance dungeon = dataStore.activeByTeam.remove(teamId);
		if (dungeon != null) {
			dataStore.active.remove(dungeon.dungeonId());
			dataStore.inactive.put(dungeon.dungeonId(), dungeon.finished(successful));
			setDirty();
			Team team = FTBTeamsAPI.getManager().getTeamByID(teamId);
			if (team != null) {
				for (ServerPlayer player : team.getOnlineMembers()) {
					Component msg = successful ?
							new TranslatableComponent("ftbdungeons.messages.completed", dungeon.getDisplayName().m_130940_(ChatFormatting.AQUA)).m_130940_(ChatFormatting.GREEN) :
							new TranslatableComponent("ftbdungeons.messages.failed", dungeon.getDisplayName().m_130940_(ChatFormatting.GOLD)).m_130940_(ChatFormatting.GOLD);
					player.m_5661_(msg, false);
					if (DungeonUtils.isPlayerInDungeonDimension(player)) {
						// The deadline is in epoch milliseconds, so terminating at time t gives t
						// + 5000.
						dataStore.pendingEjections.put(player.m_142081_(), System.currentTimeMillis() + EJECT_DELAY_SECS * 1000L);
					}
				}
			}
		} else {
			throw new DungeonException("no dungeon for team " + teamId);
		}
	}

	/**
	 * Does its work only on every 20th server tick, about once a second at the normal tick rate,
	 * counting down and ejecting players whose deadline has passed.
	 */
	public void tick(MinecraftServer server) {
		if (server.m_129921_() % 20 == 0) {
			if (!dataStore.pendingEjections.isEmpty()) {
				long now = System.currentTimeMillis();
				Set<UUID> toRemove = new HashSet<>();
				dataStore.pendingEjections.forEach((id, when) -> {
					// Offline players are skipped and keep their entry until they are next seen
					// online.
					ServerPlayer player = server.m_6846_().m_11259_(id);
					if (player != null) {
						if (DungeonUtils.isPlayerInDungeonDimension(player)) {
							if (when < now) {
								removePlayerFromDungeon(player);
								toRemove.add(id);
							} else {
								// Integer division truncates, so 4600 ms left shows as 4 seconds.
								long secs = (when - now) / 1000L;
								player.m_5661_(new TranslatableComponent("ftbdungeons.messages.eject_in_seconds", secs)
										.m_130940_(ChatFormatting.YELLOW), true);
							}
						} else {
							// player's already left the dungeon for some reason
							toRemove.add(id);
						}
					}
				});
				if (!toRemove.isEmpty()) {
					setDirty();
				}
				// Entries are removed after iteration so the map is not modified while forEach
				// walks it.
				toRemove.forEach(dataStore.pendingEjections::remove);
			}
		}

	}

	public void removePlayerFromDungeon(ServerPlayer player) {
		GlobalPos gPos = getReturnPosition(player);
		Vec3 vec3 = Vec3.m_82512_(gPos.m_122646_());
		// The player lands at the centre of the return block, keeping the current yaw, with a
		// fixed pitch of -10.
		player.m_8999_(player.f_8924_.m_129880_(gPos.m_122640_()), vec3.m_7096_(), vec3.m_7098_(), vec3.m_7094_(), player.m_8962_(), -10.0F);
	}

	/**
	 * Prefers the position saved on entry, then the player's respawn point if its dimension exists
	 * on the server, and finally the overworld's spawn.
	 */
	public GlobalPos getReturnPosition(ServerPlayer player) {
		if (dataStore.prevPlayerPos.containsKey(player.m_142081_())) {
			return dataStore.prevPlayerPos.get(player.m_142081_());
		} else if (player.m_8961_() != null && player.f_8924_.m_129880_(player.m_8963_()) != null) {
			return GlobalPos.m_122643_(player.m_8963_(), player.m_8961_());
		} else {
			ServerLevel overworld = Objects.requireNonNull(player.f_8924_.m_129880_(Level.f_46428_));
			return GlobalPos.m_122643_(Level.f_46428_, overworld.m_8900_());
		}
	}

	public void setReturnPosition(ServerPlayer player) {
		// Saves the player's current dimension and block position; addNewPlayer calls this before
		// teleporting.
		dataStore.prevPlayerPos.put(player.m_142081_(), GlobalPos.m_122643_(player.m_183503_().m_46472_(), player.m_142538_()));
		setDirty();
	}

	public void setDirty() {
		// Marks the SavedData dirty so the game writes it at the next save.
		dataStore.m_77762_();
	}

	/**
	 * Records are immutable, so the locked copy replaces the entry in both active maps; returns
	 * false and writes nothing when the state is unchanged.
	 */
	public boolean setLocked(DungeonInstance dungeon, boolean locked) {
		if (locked != dungeon.locked()) {
			DungeonInstance newDungeon = dungeon.locked(locked);
			dataStore.active.put(newDungeon.dungeonId(), newDungeon);
			dataStore.activeByTeam.put(newDungeon.teamId(), newDungeon);
			setDirty();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Persistent backing store for the manager, kept in the overworld's data storage under
	 * DATA_NAME.
	 */
	public static class DataStore extends SavedData {
		public static DataStore getInstance() {
			MinecraftServer server = Objects.requireNonNull(GameInstance.getServer());
			ServerLevel overWorld = Objects.requireNonNull(server.m_129880_(Level.f_46428_));
			// Loads through the tag constructor if saved data exists, otherwise creates an empty
			// store.
			return overWorld.m_8895_().m_164861_(DataStore::new, DataStore::new, DATA_NAME);
		}

		private static final String DATA_NAME = "FTB_Dungeons";

		private final Map<UUID,DungeonInstance> activeByTeam;  // team ID -> active dungeon
		private final Map<UUID,DungeonInstance> active;  // dungeon ID -> active dungeon
		private final Map<UUID,DungeonInstance> inactive;  // dungeon ID -> now-inactive dungeon
		/**
		 * Maps each player UUID to the position recorded by setReturnPosition.
		 */
		private final Map<UUID, GlobalPos> prevPlayerPos;
		/**
		 * Maps each player UUID to the epoch-millis time at which they should be ejected.
		 */
		private final Map<UUID, Long> pendingEjections;
		/**
		 * Counts dungeons created so far and serves as the spiral index for the next region.
		 */
		private int nextIdx;

		private DataStore() {
			active = new HashMap<>();
			activeByTeam = new HashMap<>();
			inactive = new HashMap<>();
			prevPlayerPos = new HashMap<>();
			pendingEjections = new HashMap<>();
			nextIdx = 0;
		}

		// helper ctor used to de-serialize data
		private DataStore(CompoundTag tag) {
			active = readSection(tag, "active", UUID::fromString, DungeonInstance::fromNBT);
			inactive = readSection(tag, "inactive", UUID::fromString, DungeonInstance::fromNBT);
			prevPlayerPos = readSection(tag, "prev_pos", UUID::fromString, v -> GlobalPos.f_122633_.parse(NbtOps.f_128958_, v).result().orElseThrow());
			pendingEjections = readSection(tag, "pending_eject", UUID::fromString, v -> v.m_128454_("when"));
			// A missing next_idx reads as 0.
			nextIdx = tag.m_128451_("next_idx");

			// activeByTeam is not saved; it is rebuilt from active, one entry per team ID, with
			// later entries overwriting earlier ones for the same team.
			activeByTeam = new HashMap<>();
			active.forEach((id, val) -> activeByTeam.put(val.teamId(), val));
		}

		@Override
		public CompoundTag m_7176_(CompoundTag compoundTag) {
			CompoundTag tag = new CompoundTag();

			// Each map becomes a compound keyed by UUID string; activeByTeam is left out because
			// the load constructor derives it.
			CompoundTag activeTag = Util.m_137469_(new CompoundTag(), t -> active.forEach((id, instance) -> t.m_128365_(id.toString(), instance.toNBT())) );
			CompoundTag inactiveTag = Util.m_137469_(new CompoundTag(), t -> inactive.forEach((id, instance) -> t.m_128365_(id.toString(), instance.toNBT())));
			CompoundTag prevPos = Util.m_137469_(new CompoundTag(), t -> prevPlayerPos.forEach((id, pos) -> t.m_128365_(id.toString(), GlobalPos.f_122633_.encodeStart(NbtOps.f_128958_, pos).result().orElseThrow())));
			CompoundTag pendingEject = Util.m_137469_(new CompoundTag(), t -> pendingEjections.forEach((id, when) -> t.m_128365_(id.toString(), Util.m_137469_(new CompoundTag(), t1 -> t1.m_128356_("when", when)))));

			tag.m_128365_("active", activeTag);
			tag.m_128365_("inactive", inactiveTag);
			tag.m_128365_("prev_pos", prevPos);
			tag.m_128365_("pending_eject", pendingEject);
			tag.m_128405_("next_idx", nextIdx);

			return tag;
		}

		/**
		 * Reads a compound of compounds into a map; an entry whose key or value fails to parse is
		 * logged and skipped so the rest still loads.
		 */
		private static <K,V> Map<K,V> readSection(CompoundTag tag, String name, Function<String,? extends K> keyFunc, Function<CompoundTag,? extends V> valFunc) {
			CompoundTag subTag = tag.m_128469_(name);
			Map<K,V> map = new HashMap<>();
			for (String key : subTag.m_128431_()) {
				try {
					map.put(keyFunc.apply(key), valFunc.apply(subTag.m_128469_(key)));
				} catch (Exception e) {
					FTBDungeons.LOGGER.error("can't read saved dungeon data section {}, key {}: {}", name, key, e.getMessage());
				}
			}
			return map;
		}
	}

	private DataStore dataStore = null;
	/**
	 * The number of seconds between a dungeon ending and its players being ejected.
	 */
	private static final int EJECT_DELAY_SECS = 5;
}
