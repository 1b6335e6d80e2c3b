/*
 * Wraps the ModList.isLoaded calls inside the target's initModules. On any distribution other than
 * the client, the check for "guideme" answers false, so initModules treats that mod as not
 * installed there.
 */
package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.replication;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "com.buuz135.replication.Replication", remap = false)
public abstract class ReplicationServerGuideMixin {
    @WrapOperation(
            method = "initModules",
            at = @At(value = "INVOKE", target = "Lnet/neoforged/fml/ModList;isLoaded(Ljava/lang/String;)Z")
    )
    private boolean ftbevo$skipGuideOnServer(ModList modList, String modId, Operation<Boolean> original) {
        // Report GuideME as absent outside the client
        if ("guideme".equals(modId) && !FMLEnvironment.getDist().isClient()) {
            return false;
        }
        // Any other mod id, or any call on the client, gets the unchanged result of the real
        // check.
        return original.call(modList, modId);
    }
}
