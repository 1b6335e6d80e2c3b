package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.energymeter;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Guards Energy Meters against re-entrant energy pushes.
 *
 * <p>If {@code MeterEnergyHandler.forwardEnergy(...)} is re-entered on the same handler
 * before the outer call has returned, the re-entrant forward is short-circuited with
 * {@code 0} instead of forwarding energy a second time.</p>
 */
@Mixin(targets = "com.almostreliable.energymeter.block.component.MeterEnergyHandler", remap = false)
public abstract class MeterEnergyRecursionGuardMixin {
    /**
     * Per handler instance, so a forward on one meter never blocks a forward on a different meter.
     */
    @Unique
    private boolean ftbevo$forwarding;

    @WrapMethod(method = "forwardEnergy")
    private int ftbevo$refuseReentrantForward(int energy, TransactionContext transaction, Operation<Integer> original) {
        // A nested call on the same handler reports 0 moved, ending the loop instead of pushing
        // the same energy again.
        if (ftbevo$forwarding) {
            return 0;
        }

        ftbevo$forwarding = true;
        // The finally clears the flag even if the forward throws, otherwise this handler would
        // refuse every later forward.
        try {
            return original.call(energy, transaction);
        } finally {
            ftbevo$forwarding = false;
        }
    }
}
