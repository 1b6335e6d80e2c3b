// Stand-in for the game's BuiltInRegistries: the registries the game fills, and the registry of registries
// that the loader walks when it fires registration.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new Registry<>(Registries.key("root"), null);
    public static final Registry<Registry<?>> REGISTRY = f_257047_;

    public static final Registry<Block> f_256975_ = create(Registries.f_256747_, "air");
    public static final Registry<Block> BLOCK = f_256975_;
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_, "air");
    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<EntityType<?>> f_256780_ = create(Registries.f_256939_, "pig");
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = create(Registry.f_122853_, null);
    public static final Registry<SoundEvent> f_256894_ = create(Registries.f_256840_, null);
    public static final Registry<SoundEvent> SOUND_EVENT = f_256894_;
    public static final Registry<MobEffect> f_256974_ = create(Registries.f_256929_, null);
    public static final Registry<MobEffect> MOB_EFFECT = f_256974_;

    public static final Registry<Enchantment> ENCHANTMENT = create(Registries.f_256762_, null);

    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.f_279569_, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<Potion> POTION = create(Registries.POTION, "empty");

    static {
        // Only a handful of vanilla entries go into each registry, so any other vanilla id gives
        // the registry's default value, or null where it has none, rather than the game's entry.
        Registry.m_122965_(POTION, new ResourceLocation("empty"), Potions.EMPTY);
        Registry.m_122965_(POTION, new ResourceLocation("water"), Potions.f_43599_);
        Registry.m_122965_(POTION, new ResourceLocation("awkward"), Potions.f_43602_);
        Registry.m_122965_(ITEM, new ResourceLocation("potion"), Items.f_42589_);
        Registry.m_122965_(ITEM, new ResourceLocation("nether_wart"), Items.NETHER_WART);
        // Each tab is a new no-argument CreativeModeTab, whereas the game builds each tab with a
        // builder that sets its title, icon and contents.
        CreativeModeTabs.KEYS.forEach(key -> Registry.m_122965_(CREATIVE_MODE_TAB, key.m_135782_(), new CreativeModeTab()));
        Registry.m_122965_(BLOCK, new ResourceLocation("air"), Blocks.f_50016_);
        Registry.m_122965_(BLOCK, new ResourceLocation("water"), Blocks.f_49990_);
        Registry.m_122965_(BLOCK, new ResourceLocation("fire"), Blocks.f_50083_);
        Registry.m_122965_(BLOCK, new ResourceLocation("soul_fire"), Blocks.f_50084_);
        Registry.m_122965_(BLOCK, new ResourceLocation("snow"), Blocks.f_50125_);
        Registry.m_122965_(BLOCK, new ResourceLocation("ice"), Blocks.f_50126_);
        Registry.m_122965_(BLOCK, new ResourceLocation("snow_block"), Blocks.f_50127_);
        Registry.m_122965_(BLOCK, new ResourceLocation("packed_ice"), Blocks.f_50354_);
        Registry.m_122965_(BLOCK, new ResourceLocation("frosted_ice"), Blocks.f_50449_);
        Registry.m_122965_(BLOCK, new ResourceLocation("blue_ice"), Blocks.f_50568_);
        // These blocks are plain Block instances with default settings, where the game gives each
        // its own properties.
        for (String volcanic : new String[] {"magma_block", "basalt", "blackstone", "obsidian"}) {
            Registry.m_122965_(BLOCK, new ResourceLocation(volcanic), new Block());
        }
        Registry.m_122965_(BLOCK, new ResourceLocation("jigsaw"), Blocks.f_50678_);
        Registry.m_122965_(BLOCK, new ResourceLocation("structure_block"), Blocks.f_50677_);
        for (String unbreakable : new String[] {"bedrock", "barrier", "command_block", "end_portal_frame", "reinforced_deepslate"}) {
            Registry.m_122965_(BLOCK, new ResourceLocation(unbreakable), new Block(-1.0F));
        }
        Registry.m_122965_(ITEM, new ResourceLocation("air"), Items.f_41852_);
        Registry.m_122965_(ITEM, new ResourceLocation("book"), Items.f_42517_);
        Registry.m_122965_(ITEM, new ResourceLocation("enchanted_book"), Items.f_42690_);
        Registry.m_122965_(ITEM, new ResourceLocation("player_head"), Items.f_42680_);
        String[] damageable = {"leather_helmet", "leather_chestplate", "leather_leggings", "leather_boots", "iron_sword", "iron_pickaxe", "diamond_sword"};
        int[] durability = {55, 80, 75, 65, 250, 250, 1561};
        for (int i = 0; i < damageable.length; i++) {
            Registry.m_122965_(ITEM, new ResourceLocation(damageable[i]), new Item(new Item.Properties().m_41503_(durability[i])));
        }
        Registry.m_122965_(ITEM, new ResourceLocation("leather_horse_armor"), new Item(new Item.Properties().m_41487_(1)));
        for (String enchantment : new String[] {"smite", "looting", "mending"}) {
            Registry.m_122965_(ENCHANTMENT, new ResourceLocation(enchantment), new Enchantment());
        }
        Registry.m_122965_(ENTITY_TYPE, new ResourceLocation("player"), EntityType.f_20532_);
    }

    /** A registry, listed in the registry of registries; defaultId names its default value, or null. */
    public static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId) {
        // Registries made here are never frozen, so a later register call succeeds whenever the id
        // is free; the game freezes its built-in registries after bootstrap and then rejects new
        // entries.
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        Registry.m_122965_(f_257047_, key.m_135782_(), registry);
        return registry;
    }
}
