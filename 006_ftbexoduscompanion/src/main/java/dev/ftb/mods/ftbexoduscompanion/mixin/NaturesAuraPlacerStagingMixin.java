/*
 * Stops a placer block entity from placing a stack when StageEnforcement reports that placement is
 * restricted for that placer and stack. The target class is named as a string and the mixin is
 * marked @Pseudo, so it can be applied without the class being on the compile path.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "de.ellpeck.naturesaura.blocks.tiles.BlockEntityPlacer", remap = false)
public class NaturesAuraPlacerStagingMixin {
    @Inject(method = "tryPlace", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$gateByBlockOwner(ItemStack stack, BlockPos pos, CallbackInfoReturnable<ItemStack> cir) {
        // The double cast through Object is needed because the mixin class does not extend
        // BlockEntity, yet at runtime this is the placer instance.
        BlockEntity placer = (BlockEntity) (Object) this;
        if (StageEnforcement.isPlacementRestricted(placer, stack)) {
            // Setting a return value at HEAD cancels the method, so tryPlace hands back the same
            // stack it received and the placement body never runs.
            cir.setReturnValue(stack);
        }
    }
}
