// Stand-in for Nature's Aura's IAuraType: a kind of aura and where it is present.
package de.ellpeck.naturesaura.api.aura.type;

import net.minecraft.world.level.Level;

public interface IAuraType {
    boolean isPresentInLevel(Level level);
}
