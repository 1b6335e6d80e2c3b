/*
 * Wraps the ConfigValue.get calls in the target's knowsMagic. If reading a config value throws
 * IllegalStateException, the call yields that value's declared default instead of letting the
 * exception propagate.
 */
package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.sorcery;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "at.minecraftschurli.mods.arsmagicalegacy.apiimpl.MagicHelperImpl", remap = false)
public abstract class ArsMagicConfigNotLoadedMixin {
    @WrapOperation(
            method = "knowsMagic",
            at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/common/ModConfigSpec$ConfigValue;get()Ljava/lang/Object;")
    )
    private Object ftbevo$defaultBeforeConfigLoads(ModConfigSpec.ConfigValue<?> value, Operation<Object> original) {
        // Fall back to the default value if reading the config fails
        try {
            // Only IllegalStateException is caught. Any other exception from the read still
            // propagates to knowsMagic.
            return original.call(value);
        } catch (IllegalStateException e) {
            return value.getDefault();
        }
    }
}
