/*
 * After the storage controller container matches a recipe to its crafting grid, the matched recipe
 * and result are checked against StageEnforcement on the server side. If any check fails, the
 * recipe is dropped and the result container is emptied. The shadowed fields give direct access to
 * the container's own state.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.klikli_dev.occultism.common.container.storage.StorageControllerContainerBase;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StorageControllerContainerBase.class, remap = false)
public abstract class OccultismStorageCraftingStagingMixin {

    @Shadow protected CraftingRecipe currentRecipe;
    @Shadow protected ResultContainer result;
    @Shadow public Player player;

    @Shadow public abstract CraftingContainer getCraftMatrix();

    @Inject(method = "findRecipeForMatrix", at = @At("RETURN"))
    private void ftbexodus$enforceStaging(CallbackInfo ci) {
        // Skipped when there is no player, or when the check on the player's level returns true.
        // In either case the match is left as the container found it.
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        // The three checks short-circuit: the recipe first, then every grid slot, then the result
        // slot. A restricted recipe is enough to clear everything.
        if (StageEnforcement.isRecipeRestricted(player, currentRecipe)
                || StageEnforcement.isAnyItemRestricted(player, getCraftMatrix())
                || StageEnforcement.isAnyItemRestricted(player, result)) {
            // Both the recipe field and the result contents are cleared together, so the container
            // holds neither a restricted recipe nor its output.
            this.currentRecipe = null;
            this.result.m_6211_();
        }
    }
}
