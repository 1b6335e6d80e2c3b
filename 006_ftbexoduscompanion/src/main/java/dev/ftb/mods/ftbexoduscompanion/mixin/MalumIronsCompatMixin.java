/*
 * Cancels IronsSpellsCompat.generateMana at its head on every call, with no condition, so none of
 * its body ever runs. The handler takes only the CallbackInfo, so it does not depend on the
 * method's arguments.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.sammy.malum.compability.irons_spellbooks.IronsSpellsCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = IronsSpellsCompat.class, remap = false)
public class MalumIronsCompatMixin {
    @Inject(
            method = "generateMana",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void ftbexodus$skipBrokenGenerateMana(CallbackInfo ci) {
        ci.cancel();
    }
}
