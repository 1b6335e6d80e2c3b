// Stand-in for the maker's team library PartyTeam (written from its callers here): a team players were put in.
package dev.ftb.mods.ftbteams.data;

import java.util.UUID;

public class PartyTeam extends Team {
    PartyTeam(UUID id, String name) {
        super(id, name);
    }
}
