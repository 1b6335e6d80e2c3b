// Stand-in for the game's Enchantments: the built-in enchantments the callers name, registered by id.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44977_ = Registry.m_122965_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("sharpness"), new Enchantment());
}
