// Stand-in for the game's Potion: a kind of potion, registered by id.
package net.minecraft.world.item.alchemy;

public class Potion {
}
