// Stand-in for the game's BuiltInRegistries: the registries the game fills, and the registry of registries
// that the loader walks when it fires registration.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new Registry<>(Registries.key("root"), null);
    public static final Registry<Registry<?>> REGISTRY = f_257047_;

    public static final Registry<Block> f_256975_ = create(Registries.f_256747_, "air");
    public static final Registry<Block> BLOCK = f_256975_;
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_, "air");
    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<EntityType<?>> f_256780_ = create(Registries.f_256939_, "pig");
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;

    static {
        Registry.m_122965_(BLOCK, new ResourceLocation("air"), Blocks.f_50016_);
        Registry.m_122965_(BLOCK, new ResourceLocation("jigsaw"), Blocks.f_50677_);
        Registry.m_122965_(BLOCK, new ResourceLocation("structure_block"), Blocks.f_50678_);
        Registry.m_122965_(ITEM, new ResourceLocation("air"), Items.f_41852_);
        Registry.m_122965_(ENTITY_TYPE, new ResourceLocation("player"), EntityType.f_20532_);
    }

    /** A registry, listed in the registry of registries; defaultId names its default value, or null. */
    public static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        Registry.m_122965_(f_257047_, key.m_135782_(), registry);
        return registry;
    }

    /** The registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) f_257047_.m_7745_(key.m_135782_());
    }
}
