// Stand-in for the maker's team library API (written from its callers here).
package dev.ftb.mods.ftbteams;

import java.util.UUID;

import dev.architectury.utils.GameInstance;
import dev.ftb.mods.ftbteams.data.Team;
import dev.ftb.mods.ftbteams.data.TeamManager;

import net.minecraft.server.level.ServerPlayer;

public final class FTBTeamsAPI {
    private static final TeamManager MANAGER = new TeamManager();

    private FTBTeamsAPI() {
    }

    public static TeamManager getManager() {
        return MANAGER;
    }

    public static Team getPlayerTeam(ServerPlayer player) {
        return MANAGER.getPlayerTeam(player);
    }

    /** The id of the player's team (the player need not be online once their team is known). */
    public static UUID getPlayerTeamID(UUID playerId) {
        ServerPlayer player = GameInstance.getServer().m_6846_().m_11259_(playerId);
        return player != null ? MANAGER.getPlayerTeam(player).getId() : playerId;
    }
}
