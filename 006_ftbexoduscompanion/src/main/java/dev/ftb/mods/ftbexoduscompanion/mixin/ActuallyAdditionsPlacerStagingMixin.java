package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Actually Additions uses items on blocks through {@code WorldUtil.useItemAtSide()}. The use is
 * gated by the block entity at the target position; a restricted use returns the stack unchanged.
 */
@Pseudo
@Mixin(targets = "de.ellpeck.actuallyadditions.mod.util.WorldUtil", remap = false)
public class ActuallyAdditionsPlacerStagingMixin {
    @Inject(method = "useItemAtSide", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$gateByBlockOwner(Direction side, Level world, BlockPos pos, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        // The server-side world alone decides; a null world is passed through unchanged.
        if (world == null || world.m_5776_()) {
            return;
        }

        BlockEntity be = world.m_7702_(pos);
        // The block entity at pos, which may be null, is what decides the restriction, so the
        // check follows whoever placed that block rather than the item's user.
        if (StageEnforcement.isPlacementRestricted(be, stack)) {
            // Returning the same stack tells the caller nothing was consumed.
            cir.setReturnValue(stack); // leave stack untouched
        }
    }
}
