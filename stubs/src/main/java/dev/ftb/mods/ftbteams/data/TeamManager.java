// Stand-in for the maker's team library TeamManager (written from its callers here): each player is in their own
// team unless put in a party.
package dev.ftb.mods.ftbteams.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import dev.architectury.utils.GameInstance;

import net.minecraft.server.level.ServerPlayer;

public class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, Team> byPlayer = new LinkedHashMap<>();

    /** The team; an online player's own team (its id is the player's) is known without being asked for first. */
    public Team getTeamByID(UUID id) {
        ServerPlayer player = teams.containsKey(id) ? null : GameInstance.getServer().m_6846_().m_11259_(id);
        return player != null ? getPlayerTeam(player) : teams.get(id);
    }

    public Team getPlayerTeam(ServerPlayer player) {
        return getPlayerTeam(player.m_20148_(), player.m_36316_().getName());
    }

    Team getPlayerTeam(UUID playerId, String name) {
        return byPlayer.computeIfAbsent(playerId, id -> {
            Team team = new Team(id, name == null ? id.toString() : name);
            team.members.add(id);
            teams.put(id, team);
            return team;
        });
    }

    /** A team found by its name. */
    public Team getTeamByName(String name) {
        return teams.values().stream().filter(t -> t.getStringID().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A new party with its owner in it. */
    public PartyTeam createParty(ServerPlayer owner, String name) {
        PartyTeam party = new PartyTeam(UUID.randomUUID(), name);
        teams.put(party.getId(), party);
        joinParty(owner, party);
        return party;
    }

    /** Moves the player from their team into the party. */
    public void joinParty(ServerPlayer player, PartyTeam party) {
        getPlayerTeam(player).members.remove(player.m_20148_());
        party.members.add(player.m_20148_());
        byPlayer.put(player.m_20148_(), party);
    }
}
