// Stand-in for the maker's team library Team (written from its callers here): a team with an id, a name and members.
package dev.ftb.mods.ftbteams.data;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import dev.architectury.utils.GameInstance;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

public class Team {
    private final UUID id;
    private final String name;
    final Set<UUID> members = new LinkedHashSet<>();

    Team(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    /** The name commands know the team by. */
    public String getStringID() {
        return name;
    }

    public Component getName() {
        return new TextComponent(name);
    }

    public Component getDisplayName() {
        return getName();
    }

    public Collection<ServerPlayer> getOnlineMembers() {
        return members.stream().map(m -> GameInstance.getServer().m_6846_().m_11259_(m)).filter(Objects::nonNull).toList();
    }

    @Override
    public String toString() {
        return name;
    }
}
