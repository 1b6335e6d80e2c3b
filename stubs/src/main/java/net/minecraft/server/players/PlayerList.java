// Stand-in for the game's PlayerList: the players on the server and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps players and operators in memory only: joining just adds the player to the list, and an
 * operator is kept by id with no permission level.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayer(UUID id) {
        return m_11259_(id);
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void m_5749_(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    /** Adds a player who has joined. */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
    }

    public void m_11286_(ServerPlayer player) {
        players.remove(player);
    }
}
