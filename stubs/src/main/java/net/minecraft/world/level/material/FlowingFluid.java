// Stand-in for the game's FlowingFluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public class FlowingFluid extends Fluid {
    public FlowingFluid(Block block) {
        super(block);
    }

    /**
     * level and falling are ignored in this stub, unlike the game.
     */
    public FluidState getFlowing(int level, boolean falling) {
        return new FluidState(this);
    }
}
