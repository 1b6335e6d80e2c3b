// Stand-in for Forge's ForgeRegistries: Forge views of the game registries.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(BuiltInRegistries.RECIPE_SERIALIZER);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(BuiltInRegistries.ENCHANTMENT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.f_256974_);
}
