package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.hollingsworth.arsnouveau.client.container.CraftingTerminalMenu;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import java.util.Optional;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ars Nouveau's crafting terminal menu: whenever the crafting grid ({@code craftMatrix}) changes,
 * {@code onCraftMatrixChanged()} looks up the crafting recipe and fills {@code craftResult}.
 * If the recipe, the grid contents or the result are restricted, {@code craftResult} is cleared.
 */
@Mixin(value = CraftingTerminalMenu.class, remap = false)
public abstract class ArsCraftingLecternStagingMixin {
    @Shadow
    @Final
    private CraftingContainer craftMatrix;

    @Shadow
    @Final
    private ResultContainer craftResult;

    /**
     * Runs at HEAD; when restricted it clears craftResult and cancels the original method,
     * so the result is not refilled afterwards.
     */
    @Inject(method = "onCraftMatrixChanged", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$enforceStaging(CallbackInfo ci) {
        // `pinv` belongs to the StorageTerminalMenu superclass, so it is read through ArsStorageTerminalMenuAccessor.
        Inventory pinv = ((ArsStorageTerminalMenuAccessor) this).ftbexodus$getPinv();
        // The menu may have no player inventory bound; with no player there is nothing to check.
        if (pinv == null) {
            return;
        }
        Player player = pinv.f_35978_;
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        // The recipe is looked up again here because at HEAD the menu has not resolved it yet.
        Optional<CraftingRecipe> recipe = player.m_9236_().m_7465_()
            .m_44015_(RecipeType.f_44107_, craftMatrix, player.m_9236_());

        // An absent recipe is not restricted on its own; the grid and result checks below still
        // apply.
        boolean restricted = recipe.isPresent() && StageEnforcement.isRecipeRestricted(player, recipe.get());
        if (!restricted) {
            // Also check the grid contents, the current result and the result the recipe is about to give.
            restricted = StageEnforcement.isAnyItemRestricted(player, craftMatrix)
                || StageEnforcement.isAnyItemRestricted(player, craftResult)
                || recipe.isPresent() && StageEnforcement.isItemRestricted(player, recipe.get().m_8043_(player.m_9236_().m_9598_()));
        }

        if (restricted) {
            // Clears every slot of the result container.
            craftResult.m_6211_();
            ci.cancel();
        }
    }
}
