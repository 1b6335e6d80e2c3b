// Stand-in for the game's ProfilerFiller (nothing is profiled here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
