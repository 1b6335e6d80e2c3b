// Stand-in for the game's Potions: the potions the callers name.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion EMPTY = new Potion();
    public static final Potion f_43599_ = new Potion();
    public static final Potion WATER = f_43599_;
    public static final Potion f_43602_ = new Potion();
}
