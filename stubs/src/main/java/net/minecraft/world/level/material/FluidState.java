// Stand-in for the game's FluidState: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    /** Whether this is a source; nothing flows here, so every fluid is one. */
    public boolean m_76170_() {
        return !m_76178_();
    }

    public BlockState createLegacyBlock() {
        return fluid.block().m_49966_();
    }
}
