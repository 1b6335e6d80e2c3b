/*
 * Works on the crafting tab of an item terminal once updateCraftingResult has filled the result
 * container. The shadowed crafting grid and result container are the state it reads. It matches a
 * recipe for the grid, checks the grid and the result, and empties the result container when any
 * check is restricted.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

import org.cyclops.integratedterminals.api.terminalstorage.ITerminalStorageTabCommon;
import org.cyclops.integratedterminals.core.terminalstorage.TerminalStorageTabIngredientComponentItemStackCraftingCommon;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears the Integrated Terminals crafting result after it is updated whenever
 * the matched recipe, an input or the result is currently locked.
 */
@Mixin(value = TerminalStorageTabIngredientComponentItemStackCraftingCommon.class, remap = false)
public class IntegratedTerminalsCraftingStagingMixin {
    @Shadow
    private CraftingContainer inventoryCrafting;
    @Shadow
    private ResultContainer inventoryCraftResult;

    @Inject(method = "updateCraftingResult", at = @At("RETURN"))
    private void ftbexodus$enforceStaging(Player player,
                                          AbstractContainerMenu craftingView,
                                          ITerminalStorageTabCommon.IVariableInventory variableInventory,
                                          CallbackInfo callbackInfo) {
        // The hook skips levels whose m_5776_ reports true.
        if (player.m_9236_().m_5776_()) return;
        // The recipe is looked up again through m_44015_ with RecipeType.f_44107_ and the current
        // grid, rather than taken from the target method. An empty Optional means no recipe lock
        // applies.
        Optional<CraftingRecipe> recipe = player.m_9236_().m_7465_()
                .m_44015_(RecipeType.f_44107_, this.inventoryCrafting, player.m_9236_());
        boolean blocked = recipe.isPresent() && StageEnforcement.isRecipeRestricted(player, recipe.get());
        if (!blocked) {
            // Item checks run only when the recipe is not locked. The result container is checked
            // too, which catches a locked output even when its recipe and inputs are allowed.
            blocked = StageEnforcement.isAnyItemRestricted(player, this.inventoryCrafting)
                    || StageEnforcement.isAnyItemRestricted(player, this.inventoryCraftResult);
        }
        if (blocked) {
            this.inventoryCraftResult.m_6211_();
        }
    }
}
