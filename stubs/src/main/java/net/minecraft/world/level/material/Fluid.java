// Stand-in for the game's Fluid: a kind of fluid and the block it places.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public class Fluid {
    private final Block block;

    public Fluid(Block block) {
        this.block = block;
    }

    public Block block() {
        return block;
    }
}
