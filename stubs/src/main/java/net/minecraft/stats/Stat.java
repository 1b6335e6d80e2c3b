// Stand-in for the game's Stat: one statistic, a stat type applied to a value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
