// Stand-in for Energy Meter's MeterEnergyHandler: forwards the energy pushed into a meter to its output.
package com.almostreliable.energymeter.block.component;

import java.util.function.ToIntBiFunction;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class MeterEnergyHandler {
    /** The energy storage beside the meter's output: takes an amount, answers what it accepted. */
    private final ToIntBiFunction<Integer, TransactionContext> output;

    public MeterEnergyHandler(ToIntBiFunction<Integer, TransactionContext> output) {
        this.output = output;
    }

    public int forwardEnergy(int energy, TransactionContext transaction) {
        return output.applyAsInt(energy, transaction);
    }
}
