package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.p3pp3rf1y.sophisticatedcore.upgrades.crafting.CraftingUpgradeContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Block crafting of locked items inside Sophisticated Backpack Crafting
 * Upgrades.
 *
 * <p>Hooks {@code CraftingUpgradeContainer.updateCraftingResult} at RETURN and
 * clears the result container if the last cached {@code CraftingRecipe} is
 * stage-restricted, or if any item in the crafting grid or the result is
 * restricted.</p>
 */
@Mixin(value = CraftingUpgradeContainer.class, remap = false)
public class SophCraftingUpgradeStagingMixin {

	/**
	 * Holds whatever recipe the upgrade matched last; it may be null, which the restriction check
	 * must tolerate.
	 */
	@Shadow private CraftingRecipe lastRecipe;

	/**
	 * Runs at RETURN so the result slot has already been filled and can be cleared afterwards.
	 */
	@Inject(method = "updateCraftingResult", at = @At("RETURN"))
	private void ftbexodus$enforceStaging(Level level, Player player, CraftingContainer inputCrafting,
	                                      ResultContainer inputResult, ResultSlot resultSlot, CallbackInfo ci) {
		// Client side is skipped; the cleared result arrives from the server through normal slot
		// sync.
		if (level.m_5776_()) return;

		// Any of the three is enough: recipe, grid input or produced result.
		if (StageEnforcement.isRecipeRestricted(player, lastRecipe)
				|| StageEnforcement.isAnyItemRestricted(player, inputCrafting)
				|| StageEnforcement.isAnyItemRestricted(player, inputResult)) {
			inputResult.m_6211_();
		}
	}
}
