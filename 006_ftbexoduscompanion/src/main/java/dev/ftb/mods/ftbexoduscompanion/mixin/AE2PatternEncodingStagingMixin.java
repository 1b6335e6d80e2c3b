/*
 * Guards AE2 pattern encoding with StageEnforcement, checking the recipe first and scanning the
 * grid slots only when the recipe passes.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import appeng.menu.AEBaseMenu;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.menu.slot.FakeSlot;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * AE2 pattern encoding terminal: {@code encodeCraftingPattern()} builds an encoded crafting
 * pattern from the crafting grid. Both the resolved recipe and the raw grid contents are checked;
 * if either is restricted, encoding yields an empty stack.
 */
@Mixin(value = PatternEncodingTermMenu.class, remap = false)
public class AE2PatternEncodingStagingMixin {
    @Shadow
    private CraftingRecipe currentRecipe;

    @Shadow
    @Final
    private FakeSlot[] craftingGridSlots;

    /**
     * Injected at HEAD and cancellable, so setting a return value skips the original encoding
     * entirely; returning without setting one lets encoding run as normal.
     */
    @Inject(method = "encodeCraftingPattern", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$enforceStaging(CallbackInfoReturnable<ItemStack> cir) {
        Player player = ((AEBaseMenu) (Object) this).getPlayer();
        // No checks run when there is no player or when m_5776_ on its level is true, which leaves
        // encoding untouched.
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        boolean restricted = StageEnforcement.isRecipeRestricted(player, currentRecipe);
        if (!restricted) {
            // The scan stops at the first restricted grid item: if the third slot holds one, the
            // slots after it are not checked.
            for (FakeSlot slot : craftingGridSlots) {
                if (StageEnforcement.isItemRestricted(player, slot.m_7993_())) {
                    restricted = true;
                    break;
                }
            }
        }

        if (restricted) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }
}
