// Stand-in for the maker's team library TeamManager (written from its callers here): each player is in their own
// team unless put in a party; the teams are saved with the world.
package dev.ftb.mods.ftbteams.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import dev.architectury.utils.GameInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class TeamManager extends SavedData {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, Team> byPlayer = new LinkedHashMap<>();

    public TeamManager() {
    }

    /** The teams as saved: by id, each with its name, whether it is a party, and its members. */
    public TeamManager(CompoundTag tag) {
        for (String key : tag.m_128431_()) {
            CompoundTag saved = tag.m_128469_(key);
            UUID id = UUID.fromString(key);
            Team team = saved.m_128471_("party") ? new PartyTeam(id, saved.m_128461_("name")) : new Team(id, saved.m_128461_("name"));
            for (Tag member : saved.m_128437_("members", Tag.TAG_STRING)) {
                team.members.add(UUID.fromString(member.m_7916_()));
                byPlayer.put(UUID.fromString(member.m_7916_()), team);
            }
            teams.put(id, team);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        teams.forEach((id, team) -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128359_("name", team.getStringID());
            saved.m_128379_("party", team instanceof PartyTeam);
            ListTag members = new ListTag();
            team.members.forEach(m -> members.add(StringTag.m_129297_(m.toString())));
            saved.m_128365_("members", members);
            tag.m_128365_(id.toString(), saved);
        });
        return tag;
    }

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
            m_77762_();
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
        m_77762_();
        return party;
    }

    /** Moves the player from their team into the party. */
    public void joinParty(ServerPlayer player, PartyTeam party) {
        getPlayerTeam(player).members.remove(player.m_20148_());
        party.members.add(player.m_20148_());
        byPlayer.put(player.m_20148_(), party);
        m_77762_();
    }
}
