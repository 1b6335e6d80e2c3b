/*
 * Makes the Draconic Evolution charge-up phase leave player movement alone by clearing two
 * shadowed flags at the start of every server and client tick.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.brandon3055.draconicevolution.entity.guardian.control.ChargeUpPhase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draconic Evolution's charge-up phase disables flight and traps players; keep both switched off.
@Mixin(value = ChargeUpPhase.class, remap = false)
public class ChaosGuardianFreeMovementMixin {

	@Shadow public boolean disableFlight;
	@Shadow public boolean trapPlayers;

	/**
	 * The flags are reset at HEAD on both sides, so each tick's body reads both as false even if
	 * something set them since the last tick.
	 */
	@Inject(method = "serverTick", at = @At("HEAD"))
	private void ftbexodus$freeMovementServer(CallbackInfo ci) {
		this.disableFlight = false;
		this.trapPlayers = false;
	}

	@Inject(method = "clientTick", at = @At("HEAD"))
	private void ftbexodus$freeMovementClient(CallbackInfo ci) {
		this.disableFlight = false;
		this.trapPlayers = false;
	}
}
