/*
 * Lets implementing objects store and return a ShipBinding.
 */
package dev.ftb.mods.ftbevolutioncompanion.ship;

public interface ShipBoundTeleport {
    void ftbevolutioncompanion$setBinding(ShipBinding binding);

    ShipBinding ftbevolutioncompanion$getBinding();
}
