// Stand-in for Forge's CapabilityProvider: the capabilities attached to a block entity or entity.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider {
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }

    /** Attaches the capability's value, as an AttachCapabilitiesEvent listener does. */
    public <T> void attachCapability(Capability<T> capability, T value) {
        capabilities.put(capability, value);
    }
}
