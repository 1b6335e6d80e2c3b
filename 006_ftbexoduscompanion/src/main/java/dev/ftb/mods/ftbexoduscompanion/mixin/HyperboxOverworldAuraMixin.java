/*
 * Makes the overworld aura type count as present in levels identified by the string hyperbox, by
 * turning a false result of BasicAuraType.isPresentInLevel into true.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import de.ellpeck.naturesaura.api.NaturesAuraAPI;
import de.ellpeck.naturesaura.api.aura.type.BasicAuraType;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BasicAuraType.class, remap = false)
public class HyperboxOverworldAuraMixin {

    @Inject(method = "isPresentInLevel", at = @At("RETURN"), cancellable = true)
    private void ftbexodus$overworldAuraInHyperbox(Level level, CallbackInfoReturnable<Boolean> cir) {
        // A true result is never changed, and aura types other than NaturesAuraAPI.TYPE_OVERWORLD
        // (compared by identity) keep whatever the original returned.
        if (cir.getReturnValueZ()) return;
        if (this != NaturesAuraAPI.TYPE_OVERWORLD) return;

        if ("hyperbox".equals(level.m_46472_().m_135782_().m_135827_())) {
            cir.setReturnValue(true);
        }
    }
}
