/*
 * Runs after the offering table's recipe lookup returns. When no recipe matched and the result is
 * null, the callback is cancelled, so the method returns at that point with the null value it
 * already holds. Non-null recipes are returned unchanged.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import de.ellpeck.naturesaura.blocks.tiles.BlockEntityOfferingTable;
import de.ellpeck.naturesaura.recipes.OfferingRecipe;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockEntityOfferingTable.class, remap = false, priority = 500)
public class OfferingTableRecipeStageFix {
    @Inject(method = "getRecipe", at = @At("RETURN"), cancellable = true)
    private void ftbexodus$skipNullRecipe(ItemStack input, CallbackInfoReturnable<OfferingRecipe> cir) {
        if (cir.getReturnValue() == null) {
            cir.cancel();
        }
    }
}
