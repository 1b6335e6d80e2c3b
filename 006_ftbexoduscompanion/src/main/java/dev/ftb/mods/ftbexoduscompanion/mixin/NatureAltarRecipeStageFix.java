/*
 * Runs after the altar block entity's recipe lookup returns. When the lookup found nothing and its
 * result is null, the callback is cancelled, so the method returns at that point with the null it
 * already holds. Any non-null recipe passes through untouched.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import de.ellpeck.naturesaura.blocks.tiles.BlockEntityNatureAltar;
import de.ellpeck.naturesaura.recipes.AltarRecipe;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The priority of 500 is below the Mixin default of 1000.
 */
@Mixin(value = BlockEntityNatureAltar.class, remap = false, priority = 500)
public class NatureAltarRecipeStageFix {
    @Inject(method = "getRecipeForInput", at = @At("RETURN"), cancellable = true)
    private void ftbexodus$skipNullRecipe(ItemStack input, CallbackInfoReturnable<AltarRecipe> cir) {
        if (cir.getReturnValue() == null) {
            cir.cancel();
        }
    }
}
