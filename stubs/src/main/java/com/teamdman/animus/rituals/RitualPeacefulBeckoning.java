// Stand-in for Animus' peaceful beckoning ritual: it calls the registered entity types (except players) to it.
package com.teamdman.animus.rituals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public class RitualPeacefulBeckoning {
    private List<EntityType<?>> targets;

    public List<EntityType<?>> getTargets() {
        return targets;
    }

    /** Rebuilds the targets; false when there is none. */
    public boolean rebuildList() {
        targets = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (type != EntityType.f_20532_) {
                targets.add(type);
            }
        }
        return !targets.isEmpty();
    }
}
