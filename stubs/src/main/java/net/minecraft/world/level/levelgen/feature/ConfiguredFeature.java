// Stand-in for the game's ConfiguredFeature: a placeable feature with its configuration (data, by id).
package net.minecraft.world.level.levelgen.feature;

public class ConfiguredFeature<FC, F> {
}
