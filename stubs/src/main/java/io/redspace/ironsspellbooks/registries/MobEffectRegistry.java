// Stand-in for Iron's Spellbooks' MobEffectRegistry: the effects its spells give.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MobEffectRegistry {
    private static final MobEffect ABYSSAL_SHROUD_EFFECT = new MobEffect(MobEffectCategory.BENEFICIAL, 0x1A0033) {
    };
    public static final Supplier<MobEffect> ABYSSAL_SHROUD = () -> ABYSSAL_SHROUD_EFFECT;
}
