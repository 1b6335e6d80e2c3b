/*
 * Replaces the chunk generator's fluid picker with one that returns a single fixed fluid status
 * for every coordinate. That status is built once from two values read off the noise settings.
 * Because the HEAD injection always sets a return value, the vanilla picker is never created.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoiseBasedChunkGenerator.class)
public class NoLavaFluidPickerMixin {
    @Inject(method = "createFluidPicker", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$removeBaseLava(NoiseGeneratorSettings settings,
                                                  CallbackInfoReturnable<Aquifer.FluidPicker> cir) {
        int seaLevel = settings.f_64444_();
        // Built once per createFluidPicker call and captured by the lambda, so every (x, y, z)
        // query shares this same instance.
        Aquifer.FluidStatus defaultFluid = new Aquifer.FluidStatus(seaLevel, settings.f_64441_());
        cir.setReturnValue((x, y, z) -> defaultFluid);
    }
}
