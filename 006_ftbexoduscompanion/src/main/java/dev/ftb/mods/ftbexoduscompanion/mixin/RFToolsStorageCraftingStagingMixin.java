/*
 * Runs before an RFTools storage crafting-grid craft on the server. The whole craft is cancelled
 * when StageEnforcement restricts the resolved recipe, any ingredient slot, or the result item.
 * Because craftItems returns void, cancelling at HEAD means no items are crafted or consumed.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import java.util.Optional;

import mcjty.rftoolsstorage.craftinggrid.IItemSource;
import mcjty.rftoolsstorage.craftinggrid.RFCraftingRecipe;
import mcjty.rftoolsstorage.craftinggrid.StorageCraftingTools;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StorageCraftingTools.class, remap = false)
public class RFToolsStorageCraftingStagingMixin {
    @Inject(method = "craftItems", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$enforceStaging(Player player, int count, RFCraftingRecipe recipe,
                                                   IItemSource source, CallbackInfo ci) {
        // Skipped when the check on the player's level returns true, so staging is decided in only
        // one place.
        if (player.m_9236_().m_5776_()) return;
        // The cached recipe may be empty. In that case the recipe-level check is skipped and only
        // the item checks decide.
        Optional<CraftingRecipe> cached = recipe.getCachedRecipe(player.m_9236_());
        boolean restricted = cached.isPresent() && StageEnforcement.isRecipeRestricted(player, cached.get());
        // The item checks run only when the recipe check did not already restrict the craft.
        if (!restricted) {
            restricted = StageEnforcement.isAnyItemRestricted(player, recipe.getInventory())
                    || StageEnforcement.isItemRestricted(player, recipe.getResult());
        }
        if (restricted) {
            // Cancelling leaves the source inventory and the count untouched.
            ci.cancel();
        }
    }
}
