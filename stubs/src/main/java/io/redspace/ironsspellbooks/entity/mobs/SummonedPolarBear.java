// Stand-in for Iron's Spellbooks' SummonedPolarBear: a polar bear fighting for the one who summoned it.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class SummonedPolarBear extends PathfinderMob implements MagicSummon {
    private LivingEntity summoner;

    public SummonedPolarBear(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public LivingEntity getSummoner() {
        return summoner;
    }

    public void setSummoner(LivingEntity summoner) {
        this.summoner = summoner;
    }

    /** The summon ends: the bear goes. */
    @Override
    public void onUnSummon() {
        m_146870_();
    }
}
