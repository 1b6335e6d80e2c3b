// Stand-in for the game's Registry: values by id, in registration order; a defaulted registry answers its
// default value for an unknown id.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class Registry<T> implements Iterable<T> {
    /** 1.18: the key of the registry of dimensions (levels). */
    public static final ResourceKey<Registry<Level>> f_122819_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    /** 1.18: the key of the registry of chunk generator codecs. */
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_122853_ =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/chunk_generator"));

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return m_123023_();
    }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration for " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return m_122965_(registry, id, value);
    }

    /** The value, or the default value (null for a registry without one) for an unknown id. */
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public T get(ResourceLocation id) {
        return m_7745_(id);
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    /** The id of the value, or the default id for an unregistered one. */
    public ResourceLocation m_7981_(T value) {
        return byValue.getOrDefault(value, defaultId);
    }

    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return m_7804_(id);
    }

    public Set<ResourceLocation> m_6566_() {
        return byId.keySet();
    }

    public Set<ResourceLocation> keySet() {
        return m_6566_();
    }

    /** The tag's holder set: the values of this registry that the tag lists. */
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        // Always a present set, empty when no id matches; the game's gives an empty Optional for a
        // tag it does not hold.
        return Optional.of(new HolderSet.Named<>(byId.entrySet().stream().filter(e -> tag.contains(e.getKey()))
                .<Holder<T>>map(e -> new Holder.Reference<>(e.getKey(), e.getValue())).toList()));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
