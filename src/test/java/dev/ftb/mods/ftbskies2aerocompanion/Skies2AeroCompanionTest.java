/*
 * Checks three changes this companion makes to other mods' content, after one boot shared by all
 * the tests. First, Tropicraft's rainforest tree grower must yield the companion's mahogany_tree
 * feature, while another grower keeps its own key. Second, the rainforest tree feature must swap
 * its leaves for mahogany leaves, keeping the leaf properties but dropping a foreign one. Third,
 * MoreRed's wire connector for Create's redstone link must accept a wire only in one of three
 * placements.
 */
package dev.ftb.mods.ftbskies2aerocompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import commoble.morered.api.MoreRedAPI;
import commoble.morered.api.WireConnector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.tropicraft.core.common.block.TropicraftTreeGrowers;
import net.tropicraft.core.common.dimension.feature.tree.RainforestTreeFeature;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

class Skies2AeroCompanionTest {
    @BeforeAll
    static void boot() {
        Loader.boot();
    }

    @Test
    void rainforestGrowerGrowsMahoganyTree() {
        ResourceKey<ConfiguredFeature<?, ?>> rainforest = ResourceKey.create(Registries.CONFIGURED_FEATURE, ResourceLocation.fromNamespaceAndPath("tropicraft", "rainforest"));
        // A grower built for the rainforest key must come back with the companion's mahogany_tree
        // id in place of that key.
        ResourceKey<ConfiguredFeature<?, ?>> grown = TropicraftTreeGrowers.create("rainforest", rainforest).getConfiguredFeature(false);
        assertEquals(FTBSkies2AeroCompanion.id("mahogany_tree"), grown.location());

        ResourceKey<ConfiguredFeature<?, ?>> palm = ResourceKey.create(Registries.CONFIGURED_FEATURE, ResourceLocation.fromNamespaceAndPath("tropicraft", "palm"));
        // assertSame is used, not assertEquals: for palm the grower must hand back the very key
        // object it was given.
        assertSame(palm, TropicraftTreeGrowers.create("palm", palm).getConfiguredFeature(false));
    }

    @Test
    void rainforestLeavesBecomeMahoganyLeaves() {
        // Leaves have no age property. Adding one to the input state shows which properties are
        // carried over to the result and which are dropped.
        IntegerProperty age = IntegerProperty.create("age", 0, 3);
        // Distance 3, persistent true and waterlogged true all differ from the leaves' defaults
        // (7, false, false), so finding them on the result cannot happen by chance.
        BlockState kapokLeaf = new BlockState(new Block(), Map.of(LeavesBlock.DISTANCE, 3, LeavesBlock.PERSISTENT, true, LeavesBlock.WATERLOGGED, true, age, 2));
        BlockState leaf = new RainforestTreeFeature(kapokLeaf).getLeaf();
        assertSame(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tropicraft", "mahogany_leaves")), leaf.getBlock());
        assertEquals(3, leaf.getValue(LeavesBlock.DISTANCE));
        assertTrue(leaf.getValue(LeavesBlock.PERSISTENT) && leaf.getValue(LeavesBlock.WATERLOGGED));
        // The foreign age property must not reach the mahogany leaf state.
        assertFalse(leaf.hasProperty(age));
    }

    @Test
    void moreRedWiresConnectToLinkOnItsFaceOnly() {
        Block link = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "redstone_link"));
        WireConnector connector = MoreRedAPI.getWireConnectabilityRegistry().get(link);
        ServerLevel level = Loader.get().server().overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        // The link is turned to face UP, and the wire is placed first beside it and then below it.
        BlockState onFloor = link.defaultBlockState().setValue(DirectionalBlock.FACING, Direction.UP);
        // A bare Block's default state is used as the wire, so the outcome cannot depend on which
        // block the wire is.
        BlockState wire = new Block().defaultBlockState();
        assertTrue(connector.canConnectToWire(level, pos, onFloor, pos.offset(1, 0, 0), wire, Direction.DOWN, Direction.EAST));
        // Compared with the call above, only the sixth argument changes, from DOWN to WEST. That
        // change alone must turn the answer from true to false.
        assertFalse(connector.canConnectToWire(level, pos, onFloor, pos.offset(1, 0, 0), wire, Direction.WEST, Direction.EAST));
        assertFalse(connector.canConnectToWire(level, pos, onFloor, pos.offset(0, -1, 0), wire, Direction.DOWN, Direction.DOWN));
    }
}
