/*
 * Keeps stage-restricted stacks out of vanilla bundles on the server by hooking both bundle click
 * paths at HEAD. The first hook checks the stack carried onto the bundle. The second checks the
 * stack in the slot the bundle is clicked onto. A restricted stack makes the method return false
 * before any bundle logic runs.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BundleItem.class)
public class VanillaBundleItemStagingMixin {

	@Inject(method = "overrideOtherStackedOnMe", at = @At("HEAD"), cancellable = true)
	private void ftbexodus$blockRestrictedIntoBundle(ItemStack bundleItem, ItemStack carried, Slot slot,
	                                                 ClickAction action, Player player, SlotAccess access,
	                                                 CallbackInfoReturnable<Boolean> cir) {
		// The check runs only on the server side, and the client path is left unchanged.
		if (player.m_9236_().m_5776_()) return;
		if (StageEnforcement.isItemRestricted(player, carried)) {
			// Setting the value cancels the bundle method, so the carried stack is not inserted.
			cir.setReturnValue(false);
		}
	}

	/**
	 * "Vacuum" path: {@code overrideStackedOnOther} is used when the bundle is
	 * clicked onto another slot. Blocked when that slot's stack is restricted.
	 */
	@Inject(method = "overrideStackedOnOther", at = @At("HEAD"), cancellable = true)
	private void ftbexodus$blockRestrictedVacuum(ItemStack bundleItem, Slot slot, ClickAction action,
	                                             Player player, CallbackInfoReturnable<Boolean> cir) {
		if (player.m_9236_().m_5776_()) return;
		// In this path the clicked slot's stack is what would be pulled into the bundle, so that
		// stack is checked.
		if (StageEnforcement.isItemRestricted(player, slot.m_7993_())) {
			cir.setReturnValue(false);
		}
	}
}
