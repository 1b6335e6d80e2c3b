// Stand-in for the game's Enchantment: an enchantment kind, registered by id.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
