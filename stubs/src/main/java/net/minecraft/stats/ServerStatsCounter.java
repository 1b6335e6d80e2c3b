// Stand-in for the game's ServerStatsCounter: a server player's statistics (kept on the player).
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Player player;

    public ServerStatsCounter(Player player) {
        this.player = player;
    }

    public int getValue(Stat<?> stat) {
        return player.statValue(stat);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        player.resetStat(stat);
        player.awardStat(stat, value);
    }
}
