/*
 * Stops an AE2 autocraft from starting when its confirmed plan consumes any item that
 * StageEnforcement restricts for the menu's player; the check runs before startJob's own body and
 * cancels on the first restricted item.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.menu.AEBaseMenu;
import appeng.menu.me.crafting.CraftConfirmMenu;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * AE2's {@link CraftConfirmMenu#startJob()} starts the autocrafting job once the player
 * confirms. Cancelling {@code startJob()} keeps a plan that uses restricted items from starting.
 */
@Mixin(value = CraftConfirmMenu.class, remap = false)
public class AE2CraftConfirmStagingMixin {
    @Shadow
    private ICraftingPlan result;

    @Inject(method = "startJob", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$enforceStaging(CallbackInfo ci) {
        Player player = ((AEBaseMenu) (Object) this).getPlayer();
        // Nothing is checked when there is no player or no computed plan, or when m_5776_ on the
        // player's level is true.
        if (player == null || player.m_9236_().m_5776_() || result == null) {
            return;
        }

        // Only item keys are tested, so non-item keys in usedItems never block the job.
        for (AEKey what : result.usedItems().keySet()) {
            if (what instanceof AEItemKey itemKey && StageEnforcement.isItemRestricted(player, itemKey.toStack())) {
                ci.cancel();
                return;
            }
        }
    }
}
