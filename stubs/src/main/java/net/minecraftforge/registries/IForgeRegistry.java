// Stand-in for Forge's IForgeRegistry: a view of one game registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    V getValue(ResourceLocation id);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    /** The holder of a registered value (with its tags), or empty. */
    Optional<Holder<V>> getHolder(V value);

    Optional<Holder<V>> getHolder(ResourceLocation id);

    Holder.Reference<V> getDelegateOrThrow(V value);
}
