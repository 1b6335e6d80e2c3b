package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wayoftime.bloodmagic.ritual.IMasterRitualStone;
import wayoftime.bloodmagic.ritual.types.RitualSimpleDungeon;

// Blood Magic's RitualSimpleDungeon is activated without a player when a ritual resumes; report success instead of running the player-dependent activation.
@Mixin(value = RitualSimpleDungeon.class, remap = false)
public class BloodMagicDungeonRitualCrashFixMixin {
	/**
	 * Only a null player is short-circuited. Returning true reports the activation as successful,
	 * so the resumed ritual keeps going without running the player-dependent code.
	 */
	@Inject(method = "activateRitual", at = @At("HEAD"), cancellable = true)
	private void ftbexodus$allowNullActivatorResume(IMasterRitualStone masterRitualStone, Player player, UUID owner, CallbackInfoReturnable<Boolean> cir) {
		if (player == null) {
			cir.setReturnValue(true);
		}
	}
}
