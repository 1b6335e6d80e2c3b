package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wayoftime.bloodmagic.common.block.BlockAlchemyTable;
import wayoftime.bloodmagic.common.tile.TileAlchemyTable;

/**
 * Guards Blood Magic Alchemy Tables against orphaned halves.
 *
 * <p>The two halves of an Alchemy Table each carry a {@link TileAlchemyTable};
 * the slave half points to its master via {@code getConnectedPos()}.</p>
 *
 * <ul>
 *   <li>Using a table block without a {@link TileAlchemyTable} fails.</li>
 *   <li>Using a slave half whose master chunk is not loaded fails without
 *       changing anything.</li>
 *   <li>Using a slave half whose master is missing, is itself a slave, or
 *       points elsewhere removes the stray slave block and consumes the click.</li>
 *   <li>{@code onNeighborChange} only runs on the server.</li>
 * </ul>
 */
@Mixin(value = BlockAlchemyTable.class, remap = false)
public class AlchemyTableOrphanFixMixin {

    @Inject(method = "m_6227_", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$refuseOrphanedHalf(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand,
                                              BlockHitResult hit,
                                              CallbackInfoReturnable<InteractionResult> cir) {
        // Client interactions pass through unchanged; only the server decides on orphans and
        // removes blocks.
        if (level.f_46443_) return;
        if (!(level.m_7702_(pos) instanceof TileAlchemyTable table)) {
            // No table block entity at this position: refuse the interaction.
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        if (!table.isSlave()) return;
        BlockPos connected = table.getConnectedPos();
        // Master not loaded: not evidence of an orphan, so refuse without writing.
        if (!level.m_46805_(connected)) {
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        BlockEntity connectedBE = level.m_7702_(connected);
        // A master is valid only if it is not a slave itself and points back to this exact
        // position; otherwise this half is treated as stray.
        if (connectedBE instanceof TileAlchemyTable master && !master.isSlave()
                && master.getConnectedPos().equals(pos)) {
            return;
        }
        // No matching master: remove this stray slave half.
        level.m_7471_(pos, false);
        cir.setReturnValue(InteractionResult.CONSUME);
    }

    @Inject(method = "onNeighborChange", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$serverOnlyOrphanCleanup(BlockState state, LevelReader level, BlockPos pos,
                                                   BlockPos neighbor, CallbackInfo ci) {
        // Only let neighbor updates through on the server.
        if (!(level instanceof Level w) || w.f_46443_) ci.cancel();
    }
}
