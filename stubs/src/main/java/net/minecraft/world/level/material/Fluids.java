// Stand-in for the game's Fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid(Blocks.f_50016_);
    public static final Fluid EMPTY = f_76191_;
    /**
     * No flowing variants exist here; the game has separate flowing water and lava.
     */
    public static final FlowingFluid f_76193_ = new FlowingFluid(Blocks.f_49990_);
    public static final FlowingFluid WATER = f_76193_;
    public static final FlowingFluid f_76195_ = new FlowingFluid(Blocks.f_49991_);
    public static final FlowingFluid LAVA = f_76195_;
}
