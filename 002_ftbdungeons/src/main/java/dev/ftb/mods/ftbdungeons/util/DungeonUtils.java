/*
 * Static helpers used across the mod: the dungeon dimension key and its lookup, a square-spiral
 * mapping from an index to a grid cell, clickable command text for chat, the save folder for a
 * dimension's storage, and small player, team and position helpers. dungeonDimension and
 * getTeamForPlayerOrThrow throw instead of returning null.
 */
package dev.ftb.mods.ftbdungeons.util;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbdungeons.DungeonException;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.Team;
import dev.ftb.mods.ftbteams.data.TeamArgument;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.NotNull;

public class DungeonUtils {
    public static final ResourceKey<Level> DUNGEON_DIMENSION = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("ftbdungeons", "dungeon_dim"));

    /**
     * Walks a square spiral from the origin, first step +z, then turning each time a segment is
     * done. The segments have lengths 1,1,2,2,3,3 and so on, so n=0..6 gives
     * (0,0),(0,1),(1,1),(1,0),(1,-1),(0,-1),(-1,-1). Each n yields a distinct cell, and a negative
     * n returns (0,0).
     */
    public static XZ spiralOut(int n) {
        if (n == 0) {
            return XZ.of(0, 0);
        } else {
            int x = 0, z = 0, dx = 0, dz = 1;
            int segmentLength = 1, segmentPassed = 0;

            for (int k = 0; k < n; k++) {
                x += dx;
                z += dz;
                ++segmentPassed;
                if (segmentPassed == segmentLength) {
                    // done with current segment
                    segmentPassed = 0;

                    // 'rotate' directions
                    int buffer = dz;
                    // (dx,dz) becomes (dz,-dx), turning through (0,1), (1,0), (0,-1), (-1,0).
                    dz = -dx;
                    dx = buffer;

                    // every 2nd time, increase segment length
                    if (dx == 0) {
                        segmentLength++;
                    }
                }
            }
            return XZ.of(x, z);
        }
    }

    public static ServerLevel dungeonDimension(MinecraftServer server) {
        ServerLevel dungeonDim = server.m_129880_(DUNGEON_DIMENSION);
        // Throws DungeonException rather than returning null, so callers always receive a level.
        if (dungeonDim == null) {
            throw new DungeonException("Dungeon dimension not loaded!");
        }
        return dungeonDim;
    }

    /**
     * Produces "[text]" in which only the translated inner part carries the colour and the
     * RUN_COMMAND click action; the brackets are plain.
     */
    public static Component makeCommandClicky(String translationKey, ChatFormatting color, String command) {
        return new TextComponent("[")
                .m_7220_(new TranslatableComponent(translationKey)
                        .m_130948_(Style.f_131099_.m_131140_(color)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))))
                .m_130946_("]");
    }

    @NotNull
    public static Component makeJoinDungeonClicky() {
        return makeCommandClicky("ftbdungeons.clicky.join", ChatFormatting.GREEN,"/ftbdungeons join");
    }

    public static Path levelKeyToPath(MinecraftServer server, ResourceKey<Level> levelKey, String subDirectory) {
        // The base folder is the parent of the server's LevelResource.f_78178_ path.
        Path levelDataDir = server.m_129843_(LevelResource.f_78178_).getParent();
        // The three keys checked first map to the base folder itself, DIM-1 and DIM1. Any other
        // key goes under dimensions, followed by two folders taken from the key's resource
        // location, then subDirectory.
        if (levelKey.equals(Level.f_46428_)) {
            return levelDataDir.resolve(subDirectory);
        } else if (levelKey.equals(Level.f_46429_)) {
            return levelDataDir.resolve("DIM-1").resolve(subDirectory);
        } else if (levelKey.equals(Level.f_46430_)) {
            return levelDataDir.resolve("DIM1").resolve(subDirectory);
        } else {
            return levelDataDir.resolve("dimensions").resolve(levelKey.m_135782_().m_135827_())
                    .resolve(levelKey.m_135782_().m_135815_()).resolve(subDirectory);
        }
    }

    public static boolean isPlayerInDungeonDimension(ServerPlayer player) {
        return player.m_183503_().m_46472_().equals(DUNGEON_DIMENSION);
    }

    /**
     * The three coordinates of pos, separated by single spaces.
     */
    public static String posToString(BlockPos pos) {
        return String.format("%d %d %d", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @NotNull
    public static Team getTeamForPlayerOrThrow(ServerPlayer player) throws CommandSyntaxException {
        Team t = FTBTeamsAPI.getPlayerTeam(player);
        // A player without a team becomes a TEAM_NOT_FOUND command error, so command code can let
        // it propagate as feedback.
        if (t == null) {
            throw TeamArgument.TEAM_NOT_FOUND.create(player.m_142049_());
        }
        return t;
    }
}
