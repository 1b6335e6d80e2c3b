/*
 * Redirects the mana reads and writes inside JumpingRing.doJump from the IManaCap to the player's
 * ManaHolder when one is attached, so the ring spends from that pool. Both wrappers use the player
 * argument of doJump and fall back to the original IManaCap call when getHolderUnwrap gives null.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.items.curios.JumpingRing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.nyfaria.manaunification.cap.ManaHolder;
import com.nyfaria.manaunification.cap.ManaHolderAttacher;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = JumpingRing.class, remap = false)
public abstract class JumpingRingManaFixMixin {

    @WrapOperation(
            method = "doJump",
            at = @At(value = "INVOKE", target = "Lcom/hollingsworth/arsnouveau/api/mana/IManaCap;getCurrentMana()D")
    )
    private static double ftbexodus$wrapGetCurrentMana(IManaCap cap, Operation<Double> original, @Local(argsOnly = true) Player player) {
        // The holder is looked up on each call rather than cached.
        ManaHolder holder = ManaHolderAttacher.getHolderUnwrap(player);
        if (holder != null) return holder.getCurrentMana();
        return original.call(cap);
    }

    @WrapOperation(
            method = "doJump",
            at = @At(value = "INVOKE", target = "Lcom/hollingsworth/arsnouveau/api/mana/IManaCap;removeMana(D)D")
    )
    private static double ftbexodus$wrapRemoveMana(IManaCap cap, double amount, Operation<Double> original, @Local(argsOnly = true) Player player) {
        ManaHolder holder = ManaHolderAttacher.getHolderUnwrap(player);
        if (holder != null) {
            // The holder is floored at zero, and the new balance is returned in place of the
            // original removeMana result. For example, current 30 and amount 50 leaves 0 and
            // returns 0.
            double current = holder.getCurrentMana();
            double newMana = Math.max(0, current - amount);
            holder.setCurrentMana(newMana);
            return newMana;
        }
        return original.call(cap, amount);
    }
}
