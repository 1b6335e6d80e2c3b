// Stand-in for the game's RegistryAccess: the registries a recipe result may look up (none needed here).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {

    /** The built-in registry with this key. */
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // Only built-in registries, unlike the game's.
        @SuppressWarnings("unchecked")
        Registry<E> registry = (Registry<E>) BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
