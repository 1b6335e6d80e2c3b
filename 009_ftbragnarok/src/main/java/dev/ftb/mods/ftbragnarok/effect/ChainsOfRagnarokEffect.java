/*
 * Harmful dark-red mob effect that drags the affected entity downward by adding -0.21 to its
 * vertical velocity each time it applies.
 */
package dev.ftb.mods.ftbragnarok.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ChainsOfRagnarokEffect extends MobEffect {
    private static final double FIXED_MODIFIER = -0.21;

    public ChainsOfRagnarokEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B0000);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        Vec3 motion = entity.m_20184_();
        motion = motion.m_82520_(0, FIXED_MODIFIER, 0);
        entity.m_20256_(motion);
    }

    /**
     * Returning true for every duration and amplifier makes the pull apply on each tick; the
     * amplifier is never read, so all levels pull by the same 0.21.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
