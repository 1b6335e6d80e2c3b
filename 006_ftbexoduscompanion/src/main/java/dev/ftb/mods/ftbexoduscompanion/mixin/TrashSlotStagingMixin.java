package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancel the Trash Slot mod's trash-slot click handling while the player carries
 * a stage-restricted item.
 *
 * <p>This injector wraps {@code MessageTrashSlotClick.handle} (via @Pseudo targeting —
 * that class only exists when the optional {@code trashslot} mod is present). At
 * HEAD we inspect the currently-carried stack; if it's restricted, the handler is
 * cancelled.</p>
 */
@Pseudo
@Mixin(targets = "net.blay09.mods.trashslot.network.MessageTrashSlotClick", remap = false)
public class TrashSlotStagingMixin {

	/**
	 * HEAD so nothing of the click is applied when cancelled.
	 */
	@Inject(method = "handle", at = @At("HEAD"), cancellable = true)
	private static void ftbexodus$blockRestricted(ServerPlayer player, @Coerce Object message, CallbackInfo ci) {
		// No open menu means no carried stack to inspect; the click proceeds.
		if (player == null || player.f_36096_ == null) return;
		// The carried stack comes from the player's current menu, not from the message.
		ItemStack carried = player.f_36096_.m_142621_();
		if (StageEnforcement.isItemRestricted(player, carried)) {
			ci.cancel();
		}
	}
}
