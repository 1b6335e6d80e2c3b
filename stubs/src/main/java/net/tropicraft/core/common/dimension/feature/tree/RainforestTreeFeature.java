// Stand-in for Tropicraft's RainforestTreeFeature: the leaf state its trees place.
package net.tropicraft.core.common.dimension.feature.tree;

import net.minecraft.world.level.block.state.BlockState;

public class RainforestTreeFeature {
    private final BlockState leaf;

    public RainforestTreeFeature(BlockState leaf) {
        this.leaf = leaf;
    }

    public BlockState getLeaf() {
        return leaf;
    }
}
