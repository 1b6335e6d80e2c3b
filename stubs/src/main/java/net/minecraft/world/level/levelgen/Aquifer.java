// Stand-in for the game's Aquifer: which fluid fills an empty spot underground.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public interface Aquifer {
    /** The fluid at and below a level; air above it. */
    final class FluidStatus {
        final int fluidLevel;
        final BlockState fluidType;

        public FluidStatus(int fluidLevel, BlockState fluidType) {
            this.fluidLevel = fluidLevel;
            this.fluidType = fluidType;
        }

        public BlockState m_188405_(int y) {
            return y < fluidLevel ? fluidType : Blocks.f_50016_.m_49966_();
        }
    }

    @FunctionalInterface
    interface FluidPicker {
        FluidStatus m_183538_(int x, int y, int z);
    }

    /** An aquifer of the noise generator; deep down its fluid turns to lava. */
    class NoiseBasedAquifer implements Aquifer {
        public BlockState computeFluidType(int x, int y, int z, FluidStatus fluidStatus, int surfaceLevel) {
            BlockState fluid = fluidStatus.m_188405_(y);
            return y <= -10 && !fluid.m_60713_(Blocks.f_50016_) ? Blocks.f_49991_.m_49966_() : fluid;
        }
    }
}
