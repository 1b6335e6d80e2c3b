// Stand-in for the game's MenuType: a kind of container menu.
package net.minecraft.world.inventory;

public class MenuType<T> {
}
