package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.ultimine;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.ftb.mods.ftblibrary.util.Lazy;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.utils.ItemCollector;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Drains ultimine mining drops on every break.
 *
 * <p>This mixin forces a {@code drop()} + XP spawn at the end of every outermost ultimine
 * block break that left {@code isBreakingBlock} set, and clears that flag.</p>
 */
@Mixin(value = FTBUltimine.class, remap = false)
public abstract class UltimineReleaseDropsMixin {
    @Shadow private boolean isBreakingBlock;
    @Shadow private int tempBlockDroppedXp;
    @Shadow @Final private Lazy<ItemCollector> tempBlockDropsList;

    /**
     * Wrap {@code handleBlockBreak(LevelAccessor, BlockPos, BlockState, ServerPlayer)}
     * so that when the outer call ends, collected drops and XP are released into the
     * world at the break position. Nested calls leave the drop to the outermost frame.
     */
    @WrapMethod(method = "handleBlockBreak")
    private boolean ftbevo$alwaysReleaseDrops(LevelAccessor level, BlockPos pos, BlockState blockState,
                                              ServerPlayer player, Operation<Boolean> original) {
        // Records whether an outer break is already in progress, so only the outermost frame
        // releases the drops.
        boolean nested = isBreakingBlock;
        try {
            return original.call(level, pos, blockState, player);
        } finally {
            // Also runs when the original call throws, so collected drops are not left stranded in
            // the collector.
            if (!nested && isBreakingBlock) {
                // Cleared before dropping, so a break triggered while spawning drops is treated as
                // a fresh outer call.
                isBreakingBlock = false;
                ServerLevel sl = player.level();
                tempBlockDropsList.get().drop(sl, pos);
                if (tempBlockDroppedXp > 0) {
                    // The 0.5 offsets spawn the orb at the block centre; a break at (10, 64, -3)
                    // spawns it at (10.5, 64.5, -2.5).
                    ExperienceOrb xp = new ExperienceOrb(sl,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, tempBlockDroppedXp);
                    sl.addFreshEntity(xp);
                    // Reset only after spawning, so the next outer break starts counting XP from
                    // zero.
                    tempBlockDroppedXp = 0;
                }
            }
        }
    }
}
