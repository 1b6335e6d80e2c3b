// Stand-in for Nature's Aura's API: its aura types.
package de.ellpeck.naturesaura.api;

import de.ellpeck.naturesaura.api.aura.type.BasicAuraType;
import de.ellpeck.naturesaura.api.aura.type.IAuraType;
import net.minecraft.world.level.Level;

public class NaturesAuraAPI {
    public static final IAuraType TYPE_OVERWORLD = new BasicAuraType(Level.f_46428_);
}
