// Stand-in for the maker's team library API (written from its callers here).
package dev.ftb.mods.ftbteams;

import java.util.UUID;

import dev.architectury.utils.GameInstance;
import dev.ftb.mods.ftbteams.data.Team;
import dev.ftb.mods.ftbteams.data.TeamManager;

import net.minecraft.server.level.ServerPlayer;

public final class FTBTeamsAPI {
    private FTBTeamsAPI() {
    }

    /** The running server's teams, read from and saved with the world (the overworld's saved data). */
    public static TeamManager getManager() {
        // Teams are kept as the overworld's saved data in this stub, unlike FTB Teams, which keeps
        // them in SNBT files.
        return GameInstance.getServer().m_129783_().m_8895_().m_164861_(TeamManager::new, TeamManager::new, "ftbteams");
    }

    public static Team getPlayerTeam(ServerPlayer player) {
        return getManager().getPlayerTeam(player);
    }

    /** The id of the player's team (the player need not be online once their team is known). */
    public static UUID getPlayerTeamID(UUID playerId) {
        ServerPlayer player = GameInstance.getServer().m_6846_().m_11259_(playerId);
        return player != null ? getManager().getPlayerTeam(player).getId() : playerId;
    }
}
