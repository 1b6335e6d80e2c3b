package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.tables.block.entity.table.CraftingStationBlockEntity;

/**
 * Block the Tinkers Crafting Station from producing a result when its last
 * resolved recipe is stage-locked for the player.
 *
 * <p>On the server, a non-empty result of {@code CraftingStationBlockEntity.calcResult}
 * is replaced by an empty stack if {@code lastRecipe} is restricted.</p>
 */
@Mixin(value = CraftingStationBlockEntity.class, remap = false)
public class TinkersCraftingStationStagingMixin {

	@Shadow private CraftingRecipe lastRecipe;

	@Inject(method = "calcResult", at = @At("RETURN"), cancellable = true)
	private void ftbexodus$blockRestrictedResult(Player player, CallbackInfoReturnable<ItemStack> cir) {
		if (player == null || player.m_9236_().m_5776_()) return;
		// Empty results need no check and are returned as is.
		if (cir.getReturnValue().m_41619_()) return;

		if (StageEnforcement.isRecipeRestricted(player, lastRecipe)) {
			// Replacing only the returned value leaves the recipe cached; the check repeats each
			// calculation.
			cir.setReturnValue(ItemStack.f_41583_);
		}
	}
}
