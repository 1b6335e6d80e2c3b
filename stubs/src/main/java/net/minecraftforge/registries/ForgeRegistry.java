// Stand-in for Forge's ForgeRegistry: an IForgeRegistry over the game registry with the same key.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.m_123023_();
    }

    @Override
    public V getValue(ResourceLocation id) {
        return registry.m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return registry.m_7804_(id);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.m_6566_();
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        registry.forEach(values::add);
        return values;
    }

    @Override
    public Optional<Holder<V>> getHolder(V value) {
        return getHolder(registry.m_7981_(value)).filter(h -> h.m_203334_() == value);
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceLocation id) {
        // This stub builds a new reference holder on each call, carrying no tags, unlike Forge,
        // which returns the registry's own bound holder.
        return registry.m_6612_(id).map(v -> new Holder.Reference<>(id, v));
    }

    @Override
    public Holder.Reference<V> getDelegateOrThrow(V value) {
        return (Holder.Reference<V>) getHolder(value).orElseThrow(() -> new IllegalStateException("Not registered: " + value));
    }

    @Override
    public Iterator<V> iterator() {
        return registry.iterator();
    }
}
