/*
 * Cancels armour damage at the start of the player inventory's hurtArmor whenever
 * RagnarokBossMob.isPlayerEngagedWithBoss reports the owning player as engaged; other damage
 * handling is left alone.
 */
package dev.ftb.mods.ftbragnarok.mixin;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class InventoryMixin {
    /**
     * Shadowed owner field of the inventory, read by the injection to pick which player's boss
     * engagement to test.
     */
    @Shadow @Final public Player f_35978_;

    // prevents player armour from taking damage if the player is engaged with a Boss Mob
    @Inject(method = "hurtArmor",
            at = @At("HEAD"),
            cancellable = true)
    private void ftbragnarok$preventArmorDamageDuringBossFight(DamageSource source, float damage, int[] slots, CallbackInfo ci) {
        if (f_35978_ != null && RagnarokBossMob.isPlayerEngagedWithBoss(f_35978_)) {
            // Cancelling at HEAD skips the whole method body, so no slot in the given array takes
            // armour damage on this call.
            ci.cancel();
        }
    }
}
