/*
 * Intercepts Tropicraft's tree-grower factory so the rainforest grower is built here, while every
 * other id passes through to the original method.
 */
package dev.ftb.mods.ftbskies2aerocompanion.mixin.compat.tropicraft;

import dev.ftb.mods.ftbskies2aerocompanion.FTBSkies2AeroCompanion;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Tropicraft's "rainforest" tree grower with one whose only feature is this mod's
 * {@code mahogany_tree} configured feature (no mega tree and no flower variant).
 */
@Mixin(targets = "net.tropicraft.core.common.block.TropicraftTreeGrowers", remap = false)
public abstract class TropicraftTreeGrowersMahoganyMixin {
	/**
	 * Runs at the head and, by setting a return value, cancels the original body, so Tropicraft's
	 * own rainforest grower is never built.
	 */
	@Inject(method = "create", at = @At("HEAD"), cancellable = true)
	private static void ftbskies2aero$mahoganyWithoutPalms(String id, ResourceKey<ConfiguredFeature<?, ?>> featureKey,
			CallbackInfoReturnable<TreeGrower> cir) {
		// Exact, case-sensitive match; a null id falls through.
		if ("rainforest".equals(id)) {
			ResourceKey<ConfiguredFeature<?, ?>> mahoganyTree = ResourceKey.create(Registries.CONFIGURED_FEATURE,
					FTBSkies2AeroCompanion.id("mahogany_tree"));
			// Named "tropicraft:rainforest" but uses this mod's feature key; the passed featureKey
			// is ignored.
			cir.setReturnValue(new TreeGrower("tropicraft:" + id, Optional.empty(), Optional.of(mahoganyTree),
					Optional.empty()));
		}
	}
}
