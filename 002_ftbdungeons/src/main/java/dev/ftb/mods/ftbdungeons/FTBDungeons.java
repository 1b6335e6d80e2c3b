package dev.ftb.mods.ftbdungeons;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.ReloadListenerRegistry;
import dev.ftb.mods.ftbdungeons.commands.DungeonTypeArgument;
import dev.ftb.mods.ftbdungeons.commands.FTBDungeonsCommands;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonManager;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonPruner;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonTypeManager;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftbdungeons.util.ProgressiveJigsawPlacer;
import dev.ftb.mods.ftbdungeons.worldgen.ModChunkGenerators;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.Team;

import net.minecraft.commands.synchronization.ArgumentTypes;
import net.minecraft.commands.synchronization.EmptyArgumentSerializer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's common start: init() runs while the mod is constructed, setup() on the common setup event.
 */
public class FTBDungeons {
    /**
     * Also the namespace of the dungeon_type argument registered in setup().
     */
    public static final String MOD_ID = "ftbdungeons";
    public static final Logger LOGGER = LoggerFactory.getLogger("FTB Dungeons");

    public static void init() {
        ModChunkGenerators.init();
        // Dungeon types are server data, so they load with the data packs and again on every
        // /reload.
        ReloadListenerRegistry.register(PackType.SERVER_DATA, new DungeonTypeManager.ReloadListener());
        CommandRegistrationEvent.EVENT.register((dispatcher, selection) -> FTBDungeonsCommands.register(dispatcher));
        // Region files of pruned dungeons are deleted before the server loads the dungeon level.
        LifecycleEvent.SERVER_BEFORE_START.register(DungeonPruner::pruneRegionFilesNow);
        // Runs once after each server tick.
        TickEvent.SERVER_POST.register(FTBDungeons::serverTick);
        PlayerEvent.CHANGE_DIMENSION.register(FTBDungeons::changedDimension);
    }

    public static void setup() {
        // The empty serializer sends no node settings. The argument is rebuilt through
        // dungeonType() under "ftbdungeons:dungeon_type".
        ArgumentTypes.m_121601_(MOD_ID + ":dungeon_type", DungeonTypeArgument.class, new EmptyArgumentSerializer<>(DungeonTypeArgument::dungeonType));
    }

    private static void serverTick(MinecraftServer server) {
        // The dungeon manager ticks before the progressive jigsaw placer on every server tick.
        DungeonManager.getInstance().tick(server);
        ProgressiveJigsawPlacer.tick();
    }

    /**
     * Leaving the dungeon dimension while the team's dungeon is still active (bailing, or any other teleport out)
     * is leaving early. Players ejected after a dungeon ends are not affected, as it is no longer active.
     */
    private static void changedDimension(ServerPlayer player, ResourceKey<Level> oldLevel, ResourceKey<Level> newLevel) {
        // Only a move out of the dungeon dimension counts. Moves into it, or within it, are
        // ignored.
        if (oldLevel.equals(DungeonUtils.DUNGEON_DIMENSION) && !newLevel.equals(DungeonUtils.DUNGEON_DIMENSION)) {
            Team team = FTBTeamsAPI.getPlayerTeam(player);
            // A player with no team has no dungeon to leave.
            if (team != null) {
                DungeonManager.getInstance().getActiveDungeonForTeam(team).ifPresent(dungeon -> dungeon.playerLeftEarly(player));
            }
        }
    }
}
