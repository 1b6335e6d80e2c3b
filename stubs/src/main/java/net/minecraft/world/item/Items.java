// Stand-in for the game's Items: the built-in items the callers name.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item AIR = f_41852_;
}
