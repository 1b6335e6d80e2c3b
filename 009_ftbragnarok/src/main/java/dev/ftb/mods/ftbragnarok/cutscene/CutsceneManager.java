package dev.ftb.mods.ftbragnarok.cutscene;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/// Tracks players currently in a boss cutscene
public class CutsceneManager {
    /**
     * Concurrent set because it is static and shared across every boss. Entries are keyed by
     * player UUID and last until endCutscene or clear is called.
     */
    private static final Set<UUID> playersInCutscene = ConcurrentHashMap.newKeySet();

    /**
     /// Start a cutscene for a player
     */
    public static void startCutscene(Player player) {
        // A second start for a player already in the set changes nothing. One end call clears the
        // player even if two cutscenes started them.
        playersInCutscene.add(player.m_20148_());
    }

    /**
     /// End a cutscene for a player
     */
    public static void endCutscene(Player player) {
        playersInCutscene.remove(player.m_20148_());
    }

    /**
     /// Check if a player is currently in a cutscene
     */
    public static boolean isInCutscene(Player player) {
        return playersInCutscene.contains(player.m_20148_());
    }

    /**
     /// Check if a player is currently in a cutscene by UUID
     */
    public static boolean isInCutscene(UUID playerId) {
        return playersInCutscene.contains(playerId);
    }

    /**
     /// Get all players currently in cutscenes (read-only view)
     */
    public static Set<UUID> getPlayersInCutscene() {
        // This is a read-only view that still reflects later changes.
        return Collections.unmodifiableSet(playersInCutscene);
    }

    /**
     /// Clear all cutscene states
     */
    public static void clear() {
        playersInCutscene.clear();
    }
}
