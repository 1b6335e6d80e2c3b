// Stand-in for the game's Stats: the stat types the callers name.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("used");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");
    public static final ResourceLocation TIME_SINCE_REST = ResourceLocation.withDefaultNamespace("time_since_rest");
}
