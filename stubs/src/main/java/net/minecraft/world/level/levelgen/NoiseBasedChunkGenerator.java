// Stand-in for the game's NoiseBasedChunkGenerator: its fluid picker (the default fluid up to sea level, lava deep down).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;

public class NoiseBasedChunkGenerator {
    public static Aquifer.FluidPicker createFluidPicker(NoiseGeneratorSettings settings) {
        Aquifer.FluidStatus lava = new Aquifer.FluidStatus(-54, Blocks.f_49991_.m_49966_());
        int seaLevel = settings.f_64444_();
        Aquifer.FluidStatus sea = new Aquifer.FluidStatus(seaLevel, settings.f_64441_());
        return (x, y, z) -> y < Math.min(-54, seaLevel) ? lava : sea;
    }
}
