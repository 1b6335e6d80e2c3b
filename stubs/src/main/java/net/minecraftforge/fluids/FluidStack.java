// Stand-in for Forge's FluidStack: an amount of a fluid (by id).
package net.minecraftforge.fluids;

import net.minecraft.resources.ResourceLocation;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final ResourceLocation fluid;
    private int amount;

    public FluidStack(ResourceLocation fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public ResourceLocation getFluid() {
        return fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    /**
     * Changing the amount of EMPTY is allowed here; Forge's FluidStack throws on the empty stack.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }
}
