// Stand-in for Iron's Spellbooks' SoundRegistry: the sounds its spells play.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundRegistry {
    private static final SoundEvent VOID_TENTACLES_FINISH_SOUND = SoundEvent.m_262824_(new ResourceLocation("irons_spellbooks", "spell.void_tentacles.finish"));
    public static final Supplier<SoundEvent> VOID_TENTACLES_FINISH = () -> VOID_TENTACLES_FINISH_SOUND;
}
