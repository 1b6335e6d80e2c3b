// Stand-in for the game's ServerPlayerGameMode: the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    /**
     * Always SURVIVAL in this stub, while the game's mode can change.
     */
    public GameType m_9290_() {
        return gameType;
    }
}
