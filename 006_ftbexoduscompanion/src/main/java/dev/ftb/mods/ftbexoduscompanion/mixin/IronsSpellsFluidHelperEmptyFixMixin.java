/*
 * Head guard on a static helper targeted by class name. Degenerate inputs get FluidStack.EMPTY
 * before the original body runs, and any other input falls through to it.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraftforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@code FluidHelper.copyWithAmount} return {@link FluidStack#EMPTY} for a null or empty
 * input stack or a non-positive amount.
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.api.backwards_compat.FluidHelper", remap = false)
public class IronsSpellsFluidHelperEmptyFixMixin {
    @Inject(method = "copyWithAmount", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$guardEmpty(FluidStack incoming, int newAmount, CallbackInfoReturnable<FluidStack> cir) {
        // Example: copyWithAmount(stack of 1000, 0) returns EMPTY here, while (stack of 1000, 250)
        // reaches the original method.
        if (incoming == null || incoming.isEmpty() || newAmount <= 0) {
            cir.setReturnValue(FluidStack.EMPTY);
        }
    }
}
