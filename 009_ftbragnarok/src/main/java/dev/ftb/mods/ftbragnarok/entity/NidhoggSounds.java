/*
 * Maps six fixed Ice and Fire sound ids to SoundEvents through the Forge sound registry. The first
 * call to any accessor fills all six static fields together, and later calls return the stored
 * values. Each public accessor calls resolveIfNeeded before returning its field, so callers never
 * use the registry directly. The lookups run only once, so the first call must come after sounds
 * are registered: a sound missing at that moment stays null.
 */
package dev.ftb.mods.ftbragnarok.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves Nidhogg's sounds from {@link ForgeRegistries#SOUND_EVENTS}, keyed by Ice and Fire
 * ResourceLocations.
 *
 * The lookup happens lazily on first access and is cached. Every accessor returns null if
 * the sound isn't registered, so callers fall back to silence.
 */
public final class NidhoggSounds {
    private NidhoggSounds() {}

    /**
     * Builds an id in the iceandfire namespace; the constants below use it so that each line gives
     * only the path.
     */
    private static ResourceLocation iceandfire(String path) {
        return new ResourceLocation("iceandfire", path);
    }

    // Ice and Fire adult fire dragon sounds.
    private static final ResourceLocation FIRE_DRAGON_IDLE = iceandfire("firedragon_adult_idle");
    private static final ResourceLocation FIRE_DRAGON_HURT = iceandfire("firedragon_adult_hurt");
    private static final ResourceLocation FIRE_DRAGON_DEATH = iceandfire("firedragon_adult_death");
    private static final ResourceLocation FIRE_DRAGON_ROAR = iceandfire("firedragon_adult_roar");
    private static final ResourceLocation FIRE_DRAGON_BREATH = iceandfire("firedragon_breath");
    private static final ResourceLocation DRAGON_FLIGHT = iceandfire("dragon_flight");

    /**
     * Only resolveIfNeeded writes these; each one stays null when its id has no entry in the
     * registry.
     */
    @Nullable
    private static SoundEvent idle, hurt, death, roar, breath, flight;
    private static boolean resolved = false;

    private static void resolveIfNeeded() {
        if (resolved) return;
        // The flag is set before the lookups, so the six lookups run once even when some return
        // null; a null field is never looked up again.
        resolved = true;
        idle = ForgeRegistries.SOUND_EVENTS.getValue(FIRE_DRAGON_IDLE);
        hurt = ForgeRegistries.SOUND_EVENTS.getValue(FIRE_DRAGON_HURT);
        death = ForgeRegistries.SOUND_EVENTS.getValue(FIRE_DRAGON_DEATH);
        roar = ForgeRegistries.SOUND_EVENTS.getValue(FIRE_DRAGON_ROAR);
        breath = ForgeRegistries.SOUND_EVENTS.getValue(FIRE_DRAGON_BREATH);
        flight = ForgeRegistries.SOUND_EVENTS.getValue(DRAGON_FLIGHT);
    }

    @Nullable
    public static SoundEvent fireDragonIdle() { resolveIfNeeded(); return idle; }

    @Nullable
    public static SoundEvent fireDragonHurt() { resolveIfNeeded(); return hurt; }

    @Nullable
    public static SoundEvent fireDragonDeath() { resolveIfNeeded(); return death; }

    @Nullable
    public static SoundEvent fireDragonRoar() { resolveIfNeeded(); return roar; }

    @Nullable
    public static SoundEvent fireDragonBreath() { resolveIfNeeded(); return breath; }

    @Nullable
    public static SoundEvent dragonFlight() { resolveIfNeeded(); return flight; }
}
