// Stand-in for Nature's Aura's BasicAuraType: an aura type present in one dimension.
package de.ellpeck.naturesaura.api.aura.type;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class BasicAuraType implements IAuraType {
    private final ResourceKey<Level> dimension;

    public BasicAuraType(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    @Override
    public boolean isPresentInLevel(Level level) {
        return level.m_46472_().m_135782_().equals(dimension.m_135782_());
    }
}
