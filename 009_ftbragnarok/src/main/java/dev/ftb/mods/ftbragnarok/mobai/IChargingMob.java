/*
 * Declares three charging-state setters and a block-breaking check that returns true unless
 * overridden.
 */
package dev.ftb.mods.ftbragnarok.mobai;

public interface IChargingMob {
    void setWarmingUp();
    void setActuallyCharging();
    void resetCharging();

    default boolean canBreakBlocksWhenCharging() {
        return true;
    }
}
