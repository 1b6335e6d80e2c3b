package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wayoftime.bloodmagic.common.item.soul.ItemSentientScythe;

/**
 * Cancels onEntitySwing when it runs while a use-item packet is being handled,
 * so right-click use of the scythe does not trigger a sweep.
 */
@Mixin(value = ItemSentientScythe.class, remap = false, priority = 500)
public class SentientScytheNoSweepOnUseMixin {

    /**
     * A stack walk on every swing, so this costs time on each swing.
     */
    @Inject(method = "onEntitySwing", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$skipSweepOnUse(ItemStack stack, LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            String cn = el.getClassName();
            // Classes are matched by name suffix, so any package holding these packet names
            // matches.
            if (cn.endsWith(".ServerboundUseItemOnPacket") || cn.endsWith(".ServerboundUseItemPacket")) {
                // Returning false skips the scythe's own swing handling for this call.
                cir.setReturnValue(false);
                return;
            }
        }
    }
}
