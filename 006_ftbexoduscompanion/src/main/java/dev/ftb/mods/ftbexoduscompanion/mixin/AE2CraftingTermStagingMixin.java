package dev.ftb.mods.ftbexoduscompanion.mixin;

import appeng.menu.AEBaseMenu;
import appeng.menu.me.items.CraftingTermMenu;
import appeng.menu.slot.CraftingTermSlot;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * AE2 crafting terminal: {@code updateCurrentRecipeAndOutput()} looks up the recipe for the
 * terminal's crafting grid and fills {@code outputSlot}. If the recipe, the grid contents or the
 * output are restricted, the recipe and output are cleared after the original method returns.
 */
@Mixin(value = CraftingTermMenu.class, remap = false)
public class AE2CraftingTermStagingMixin {
    @Shadow
    private Recipe<CraftingContainer> currentRecipe;

    @Shadow
    @Final
    private CraftingContainer recipeTestContainer;

    @Shadow
    @Final
    private CraftingTermSlot outputSlot;

    /**
     * Runs at RETURN so it sees the recipe and output the original method just resolved, and
     * overrides them.
     */
    @Inject(method = "updateCurrentRecipeAndOutput", at = @At("RETURN"))
    private void ftbexodus$enforceStaging(boolean updateOutput, CallbackInfo ci) {
        Player player = ((AEBaseMenu) (Object) this).getPlayer();
        // The client returns early; clearing happens only on the server side.
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        // Three checks: the recipe itself, any restricted input in the grid, and the produced
        // output. A recipe that looks harmless can still yield a restricted result.
        if (StageEnforcement.isRecipeRestricted(player, currentRecipe)
            || StageEnforcement.isAnyItemRestricted(player, recipeTestContainer)
            || StageEnforcement.isItemRestricted(player, outputSlot.m_7993_())) {
            // Clearing currentRecipe as well as the slot stops a later craft from reusing the
            // cached recipe.
            currentRecipe = null;
            outputSlot.m_5852_(ItemStack.f_41583_);
        }
    }
}
