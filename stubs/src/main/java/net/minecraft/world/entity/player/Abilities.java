// Stand-in for the game's Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /**
     * Only one flag here; the game's Abilities holds more.
     */
    public boolean f_35937_;
}
