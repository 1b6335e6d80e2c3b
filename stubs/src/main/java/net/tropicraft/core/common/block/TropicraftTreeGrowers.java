// Stand-in for Tropicraft's TropicraftTreeGrowers: its saplings' tree growers by id.
package net.tropicraft.core.common.block;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class TropicraftTreeGrowers {
    public static TreeGrower create(String id, ResourceKey<ConfiguredFeature<?, ?>> featureKey) {
        return new TreeGrower("tropicraft:" + id, Optional.empty(), Optional.of(featureKey), Optional.empty());
    }
}
