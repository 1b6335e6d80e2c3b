// Stand-in for the game's NoiseGeneratorSettings: the sea level and default fluid of a noise generator.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(int f_64444_, BlockState f_64441_) {
}
