// Stand-in for Ars Nouveau's PerkUtil: how many of a perk an entity wears (the stand-in has no perk armour: none).
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import net.minecraft.world.entity.LivingEntity;

public class PerkUtil {
    public static int countForPerk(IPerk perk, LivingEntity entity) {
        return 0;
    }
}
