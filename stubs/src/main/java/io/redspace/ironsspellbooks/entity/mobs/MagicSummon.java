// Stand-in for Iron's Spellbooks' MagicSummon: a mob summoned by another; its summoner and the summoner's other
// summons are its allies.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public interface MagicSummon {
    LivingEntity getSummoner();

    void onUnSummon();

    default boolean isAlliedHelper(Entity entity) {
        LivingEntity summoner = getSummoner();
        return summoner != null && (entity == summoner || entity instanceof MagicSummon other && other.getSummoner() == summoner);
    }
}
