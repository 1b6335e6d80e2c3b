/*
 * Describes one team's dungeon run as an immutable record whose players map is its only mutable
 * part. create() takes the next region from DungeonManager, and toNBT/fromNBT round-trip the run
 * for the manager's saved data. The finished and locked methods build copies that the manager
 * stores back. All coordinates derive from the 512-block region index, so placement, player entry
 * and the region-file check in isPruned all refer to the same area of the dungeon dimension.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbdungeons.DungeonException;
import dev.ftb.mods.ftbdungeons.FTBDungeons;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftbdungeons.util.ProgressiveJigsawPlacer;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.Team;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The components match the NBT keys written by toNBT; started and finished are epoch milliseconds,
 * and finished stays 0 while the run is active.
 */
public record DungeonInstance(DungeonType type, UUID dungeonId, UUID teamId, DungeonStatus status, XZ regionPos,
							  long started, long finished, boolean locked,
							  Map<UUID, PlayerStatus> players) {
	/**
	 * Per-player state keyed by UUID; addNewPlayer and playerLeftEarly only set ACTIVE or BARRED,
	 * and isPlayerBarred treats absent players as NOT_ENTERED.
	 */
	public enum PlayerStatus {
		NOT_ENTERED("not_entered"),
		ACTIVE("active"),
		BARRED("barred");

		/**
		 * The lowercase names are the strings saved in the players compound; NOT_ENTERED is passed
		 * as the map's default.
		 */
		public static final NameMap<PlayerStatus> NAME_MAP = NameMap.of(NOT_ENTERED, values()).id(v -> v.name).create();

		private final String name;

		PlayerStatus(String name) {
			this.name = name;
		}
	}

	private static final BlockPos REGION_CENTER = new BlockPos(256, 0, 256);
	private static final BlockPos UP_2 = new BlockPos(0, 2, 0);

	public static DungeonInstance create(DungeonManager manager, DungeonType type, UUID teamId) {
		// The region comes from the manager's current index, which the manager only advances after
		// placement starts without error, so a failed creation leaves the same region for the next
		// try.
		return new DungeonInstance(type, UUID.randomUUID(), teamId, DungeonStatus.ACTIVE, manager.getNextRegionPos(), System.currentTimeMillis(), 0L, false, new HashMap<>());
	}

	@Override
	public Map<UUID, PlayerStatus> players() {
		return Collections.unmodifiableMap(players);
	}

	public @Nullable Team getTeam() {
		return FTBTeamsAPI.getManager().getTeamByID(teamId);
	}

	public CompoundTag toNBT() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("type", type.dungeonId().toString());
		tag.m_128359_("dungeonId", dungeonId.toString());
		tag.m_128359_("teamId", teamId.toString());
		tag.m_128359_("status", status.getName());
		// finished and locked are written only when set; fromNBT relies on absent keys reading
		// back as 0 and false.
		tag.m_128356_("region", regionPos.toLong());
		tag.m_128356_("started", started);
		if (finished > 0L) {
			tag.m_128356_("finished", finished);
		}
		if (locked) {
			tag.m_128379_("locked", true);
		}
		// Players are stored as a compound mapping each UUID string to a status name.
		tag.m_128365_("players", Util.m_137469_(new CompoundTag(), t -> players.forEach((id, state) -> t.m_128359_(id.toString(), state.name))));
		return tag;
	}

	public static DungeonInstance fromNBT(CompoundTag tag) {
		ResourceLocation typeId = new ResourceLocation(tag.m_128461_("type"));
		// Throws if the type is no longer registered; the manager's readSection catches this and
		// drops that dungeon with a logged error.
		DungeonType type = DungeonTypeManager.getInstance().getDungeonType(typeId).orElseThrow();
		UUID dungeonId = UUID.fromString(tag.m_128461_("dungeonId"));
		UUID teamId = UUID.fromString(tag.m_128461_("teamId"));
		// An unknown status name gives null rather than an exception.
		DungeonStatus status = DungeonStatus.NAME_MAP.getNullable(tag.m_128461_("status"));
		XZ regionPos = XZ.of(tag.m_128454_("region"));
		long started = tag.m_128454_("started");
		long finished = tag.m_128454_("finished");

		Map<UUID, PlayerStatus> players = new HashMap<>();
		CompoundTag subTag = tag.m_128469_("players");
		for (String id : subTag.m_128431_()) {
			players.put(UUID.fromString(id), PlayerStatus.NAME_MAP.get(subTag.m_128461_(id)));
		}

		boolean locked = tag.m_128471_("locked");

		return new DungeonInstance(type, dungeonId, teamId, status, regionPos, started, finished, locked, players);
	}

	public BlockPos getGenerationPos() {
		// Shifting left by 9 multiplies the region index by 512, the width of one region file, so
		// region (1, -2) with the default centre offset yields block (768, yPos, -768).
		return new BlockPos(regionPos.x << 9, type.yPos(), regionPos.z << 9)
				.m_141952_(type.generationOffset().orElse(REGION_CENTER));
	}

	public BlockPos getPlayerEntryPos() {
		// Without an explicit offset, the entry point is two blocks above the generation point.
		return getGenerationPos().m_141952_(type.playerSpawnOffset().orElse(UP_2));
	}

	public DungeonInstance finished(boolean successful) {
		// Returns a copy that the caller must store, as terminateDungeon does with the inactive
		// map.
		return new DungeonInstance(type, dungeonId, teamId, DungeonStatus.finished(successful), regionPos, started, System.currentTimeMillis(), locked, players);
	}

	public DungeonInstance locked(boolean newLocked) {
		return new DungeonInstance(type, dungeonId, teamId, status, regionPos, started, finished, newLocked, players);
	}

	public void addNewPlayer(ServerPlayer player) {
		// Players already recorded, including barred ones, and anyone already in the dungeon
		// dimension are ignored. The return position is saved before teleporting, so it records
		// where the player came from.
		if (!players.containsKey(player.m_142081_()) && !DungeonUtils.isPlayerInDungeonDimension(player)) {
			DungeonManager.getInstance().setReturnPosition(player);
			players.put(player.m_142081_(), PlayerStatus.ACTIVE);
			teleportToDungeonEntrance(player);
		}
	}

	public void teleportToDungeonEntrance(ServerPlayer player) {
		Vec3 vec3 = Vec3.m_82512_(getPlayerEntryPos());
		// The player lands at the centre of the entry block, facing the type's spawn direction
		// with level pitch.
		player.m_8999_(DungeonUtils.dungeonDimension(player.f_8924_), vec3.f_82479_, vec3.f_82480_, vec3.f_82481_, type.playerSpawnFacing().m_122435_(), 0.0F);
	}

	/**
	 * Bars the player and tells the team's online members, then ends the run as failed once every
	 * recorded player is barred.
	 */
	public void playerLeftEarly(Player player) {
		if (players.containsKey(player.m_142081_())) {
			players.put(player.m_142081_(), PlayerStatus.BARRED);
			DungeonManager.getInstance().setDirty();
			Team team = getTeam();
			if (team != null) {
				team.getOnlineMembers().forEach(p ->
						p.m_5661_(new TranslatableComponent("ftbdungeons.messages.player_left", player.m_5446_())
										.m_130940_(ChatFormatting.YELLOW),
								false));
			}
		}

		// This check runs even when the player was not recorded, and an empty map also matches, so
		// termination is attempted in that case too; a DungeonException, such as for an already
		// removed dungeon, is only logged.
		if (players.values().stream().allMatch(s -> s == PlayerStatus.BARRED)) {
			try {
				DungeonManager.getInstance().terminateDungeon(teamId, false);
			} catch (DungeonException e) {
				FTBDungeons.LOGGER.error("failed to terminate dungeon {} due to player {} bailing: {}", teamId, player.m_36316_().getName(), e.getMessage());
			}
		}
	}

	public void placeDungeonIntoWorld(ServerPlayer player, ServerLevel level, BiConsumer<ServerPlayer,DungeonInstance> onCompleted) throws DungeonException {
		BlockPos origin = getGenerationPos();
		ChunkPos cp = new ChunkPos(origin);
		// The origin chunk is requested with loading allowed; a null result aborts before any
		// jigsaw placement.
		ChunkAccess chunk = level.m_7726_().m_7587_(cp.f_45578_, cp.f_45579_, ChunkStatus.f_62326_, true);
		if (chunk != null) {
			try {
				// The player's command source and onCompleted are handed to the placer rather than
				// acted on here.
				ProgressiveJigsawPlacer.placeJigsaw(this, player.m_20203_().m_81324_(), level, origin, onCompleted);
			} catch (CommandSyntaxException e) {
				throw new DungeonException(e.getMessage());
			}
		} else {
			throw new DungeonException("can't load chunk " + cp + " in " + level.m_46472_().m_135782_());
		}
	}

	public MutableComponent getDisplayName() {
		// The key is built from the type id with ':' replaced by '.', so modid:name gives
		// ftbdungeons.dungeon_name.modid.name.
		return new TranslatableComponent("ftbdungeons.dungeon_name." + type.dungeonId().toString().replace(':', '.'));
	}

	public boolean isPlayerBarred(ServerPlayer player) {
		// Absent players count as NOT_ENTERED, so only an explicit BARRED entry returns true.
		return players.getOrDefault(player.m_142081_(), PlayerStatus.NOT_ENTERED) == PlayerStatus.BARRED;
	}

	public boolean isPruned(MinecraftServer server) {
		// The region file named after regionPos covers exactly this dungeon's 512-block area; if
		// that file is gone, the dungeon counts as pruned.
		Path mcaFile = DungeonUtils.levelKeyToPath(server, DungeonUtils.DUNGEON_DIMENSION, "region")
				.resolve(String.format("r.%d.%d.mca", regionPos.x, regionPos.z));
		return !mcaFile.toFile().exists();
	}

	@Override
	public int hashCode() {
		// The hash uses only dungeonId, so copies made by finished and locked hash the same.
		return Objects.hash(dungeonId);
	}

}
