// Stand-in for Architectury's DeferredRegister: registers its values when the loader fires registration for its
// registry on the mod bus given to EventBuses.
package dev.architectury.registry.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import dev.architectury.platform.forge.EventBuses;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegisterEvent;

public class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<RegistrySupplier<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(String modId, ResourceKey<? extends Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    @SuppressWarnings("unchecked")
    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(new ResourceLocation(modId, name));
        entries.put((RegistrySupplier<T>) entry, supplier);
        return entry;
    }

    public void register() {
        EventBuses.getModEventBus(modId).orElseThrow(() -> new IllegalStateException("No mod event bus registered for " + modId))
                .addListener((RegisterEvent event) -> {
                    if (event.getRegistryKey().m_135782_().equals(key.m_135782_())) {
                        Registry<T> registry = event.getVanillaRegistry();
                        entries.forEach((entry, supplier) -> entry.value = Registry.m_122965_(registry, entry.getId(), supplier.get()));
                    }
                });
    }
}
