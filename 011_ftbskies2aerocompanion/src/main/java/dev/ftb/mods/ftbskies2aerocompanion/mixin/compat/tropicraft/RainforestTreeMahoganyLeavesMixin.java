package dev.ftb.mods.ftbskies2aerocompanion.mixin.compat.tropicraft;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes Tropicraft's rainforest tree feature place Tropicraft's mahogany leaves, copying the properties
 * of the leaf state it would otherwise place. Falls back to the original state if mahogany leaves are
 * not registered.
 */
@Mixin(targets = "net.tropicraft.core.common.dimension.feature.tree.RainforestTreeFeature", remap = false)
public abstract class RainforestTreeMahoganyLeavesMixin {
	private static final ResourceLocation MAHOGANY_LEAVES = ResourceLocation.fromNamespaceAndPath(
			"tropicraft", "mahogany_leaves");

	/**
	 * Runs on every return of getLeaf, so each leaf the feature places goes through this swap.
	 */
	@ModifyReturnValue(method = "getLeaf", at = @At("RETURN"))
	private BlockState ftbskies2aero$mahoganyLeaves(BlockState original) {
		Block leaves = BuiltInRegistries.BLOCK.get(MAHOGANY_LEAVES);
		// Air means mahogany leaves are not registered, so the original state is kept; otherwise
		// only properties the two blocks share are copied.
		return leaves == Blocks.AIR ? original : leaves.withPropertiesOf(original);
	}
}
