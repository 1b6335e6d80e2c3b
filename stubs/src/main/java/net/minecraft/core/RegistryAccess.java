// Stand-in for the game's RegistryAccess: the registries a recipe result may look up (none needed here).
package net.minecraft.core;

public interface RegistryAccess {

    /** The built-in registry with this key. */
    default <E> net.minecraft.core.Registry<E> registryOrThrow(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
        @SuppressWarnings("unchecked")
        net.minecraft.core.Registry<E> registry = (net.minecraft.core.Registry<E>) net.minecraft.core.registries.BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
