// Stand-in for Iron's Spellbooks' FluidHelper: a copy of a fluid stack with another amount.
package io.redspace.ironsspellbooks.api.backwards_compat;

import net.minecraftforge.fluids.FluidStack;

public class FluidHelper {
    /**
     * This stub does not copy the incoming stack's tag, unlike a true copy.
     */
    public static FluidStack copyWithAmount(FluidStack incoming, int newAmount) {
        return new FluidStack(incoming.getFluid(), newAmount);
    }
}
