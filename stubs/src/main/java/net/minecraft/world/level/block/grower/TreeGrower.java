// Stand-in for the game's TreeGrower: the configured features a sapling grows.
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
    private final String name;
    private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree;
    private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree;
    private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers;

    public TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree,
                      Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
        this.name = name;
        this.megaTree = megaTree;
        this.tree = tree;
        this.flowers = flowers;
    }

    /** The feature a sapling grows (the flower variant when flowers are near and there is one), or null. */
    public ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(boolean hasFlowers) {
        // No rare random variant here, unlike the game's grower.
        return hasFlowers && flowers.isPresent() ? flowers.get() : tree.orElse(null);
    }
}
