/*
 * Guards TileFusionCraftingCore.setActiveRecipe with a head check that cancels the call for a null
 * argument; non-null recipes reach the method unchanged.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.brandon3055.draconicevolution.api.crafting.IFusionRecipe;
import com.brandon3055.draconicevolution.blocks.tileentity.TileFusionCraftingCore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Ignores setActiveRecipe(null): with no recipe there is nothing to start crafting.
@Mixin(value = TileFusionCraftingCore.class, remap = false, priority = 500)
public class FusionCraftingNullRecipeFix {

    @Inject(method = "setActiveRecipe", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$skipNullRecipe(IFusionRecipe recipe, CallbackInfo ci) {
        // Cancelling at the head means none of the original method runs, so any state it would set
        // stays as it was.
        if (recipe == null) {
            ci.cancel();
        }
    }
}
