/*
 * Replaces the noise-based aquifer's fluid-type computation outright. The HEAD injection always
 * sets a return value, so the vanilla body never runs for any position. The block state comes only
 * from the fluid status passed in.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Aquifer.NoiseBasedAquifer.class)
public class NoLavaAquiferMixin {
    @Inject(method = "computeFluidType", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$preventLavaConversion(int x, int y, int z,
                                                  Aquifer.FluidStatus fluidStatus, int surfaceLevel,
                                                  CallbackInfoReturnable<BlockState> cir) {
        // The x, y, z and surfaceLevel arguments are ignored. The result depends only on
        // fluidStatus, called with Integer.MIN_VALUE as its argument.
        cir.setReturnValue(fluidStatus.m_188405_(Integer.MIN_VALUE));
    }
}
