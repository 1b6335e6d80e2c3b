/*
 * Lets the Dig spell component's castBlock still reach a block entity after its destroy call. Two
 * wrappers share one LocalRef named blockEntity within a single castBlock call. The first wrapper,
 * around AMUtil.cancelDestroyBlock, stores the block entity found at the position before that call
 * runs. The second wrapper, around ServerLevel.getBlockEntity, falls back to the stored value when
 * the level returns null. The fallback only has something to offer if the capture ran first in the
 * same call.
 */
package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.sorcery;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "at.minecraftschurli.mods.arsmagicalegacy.spell.component.Dig", remap = false)
public abstract class ArsMagicDigBlockEntityDropMixin {
    @WrapOperation(
            method = "castBlock",
            at = @At(value = "INVOKE", target = "Lat/minecraftschurli/mods/arsmagicalegacy/util/AMUtil;cancelDestroyBlock(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)Z")
    )
    private boolean ftbevo$captureBlockEntity(Level level, BlockPos pos, BlockState state, Player player, ItemStack stack, Operation<Boolean> original, @Share("blockEntity") LocalRef<BlockEntity> blockEntity) {
        // Remember the block entity before the block is destroyed
        blockEntity.set(level.getBlockEntity(pos));
        // The capture above happens before this call, while the block is still in place. The
        // wrapped call's result is returned unchanged.
        return original.call(level, pos, state, player, stack);
    }

    @WrapOperation(
            method = "castBlock",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getBlockEntity(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/entity/BlockEntity;")
    )
    private BlockEntity ftbevo$useCapturedBlockEntity(ServerLevel level, BlockPos pos, Operation<BlockEntity> original, @Share("blockEntity") LocalRef<BlockEntity> blockEntity) {
        // Use the captured block entity when the block no longer has one
        BlockEntity current = original.call(level, pos);
        // A block entity still present in the level always wins. For example, if the block was
        // removed and the level returns null, the captured one is returned instead. That captured
        // value is itself null if the position had none.
        return current != null ? current : blockEntity.get();
    }
}
