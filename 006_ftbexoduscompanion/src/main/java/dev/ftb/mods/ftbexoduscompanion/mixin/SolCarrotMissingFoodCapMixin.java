/*
 * Runs before the food tracker handles a finished item use. For players, it first calls
 * FoodList.get as a probe. If that throws a RuntimeException, the handler is cancelled. Non-player
 * entities and successful probes let the original handler run.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.cazsius.solcarrot.tracking.FoodList;
import com.cazsius.solcarrot.tracking.FoodTracker;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FoodTracker.class, remap = false)
public class SolCarrotMissingFoodCapMixin {
    @Inject(method = "onFoodEaten", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$skipWhenNoFoodCapability(
            LivingEntityUseItemEvent.Finish event, CallbackInfo ci) {

        if (!(event.getEntity() instanceof Player player)) return;

        try {
            // The returned list is discarded. The call only serves to see whether the lookup
            // throws.
            FoodList.get(player);
        } catch (RuntimeException exception) {
            ci.cancel();
        }
    }
}
