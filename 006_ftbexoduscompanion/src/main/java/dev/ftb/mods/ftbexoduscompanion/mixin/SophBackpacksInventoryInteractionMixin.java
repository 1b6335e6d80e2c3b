/*
 * Stops Sophisticated Backpacks' block-targeted inventory interaction by cancelling the helper at
 * its head on every call, so none of its own body ever runs.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.world.item.context.UseOnContext;
import net.p3pp3rf1y.sophisticatedbackpacks.util.InventoryInteractionHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disable Sophisticated Backpacks' block-targeted inventory interaction
 * entirely.
 *
 * <p>{@code InventoryInteractionHelper.tryInventoryInteraction} always reports
 * that no interaction happened.</p>
 */
@Mixin(value = InventoryInteractionHelper.class, remap = false)
public class SophBackpacksInventoryInteractionMixin {

	/**
	 * The full descriptor pins the injection to the overload taking a UseOnContext.
	 */
	@Inject(method = "tryInventoryInteraction(Lnet/minecraft/world/item/context/UseOnContext;)Z",
	        at = @At("HEAD"), cancellable = true, remap = false)
	private static void ftbexodus$blockInventoryInteraction(UseOnContext context,
	                                                        CallbackInfoReturnable<Boolean> cir) {
		// On a cancellable callback, setting a return value also cancels the original method.
		cir.setReturnValue(false);
	}
}
