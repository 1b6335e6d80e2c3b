// Stand-in for the game's SimpleSoundInstance: a sound with its id, category, volume, pitch and placement.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final boolean looping;
    private final Attenuation attenuation;
    private final boolean relative;

    /**
     * The random source, delay and x, y, z are dropped here, whereas the game's instance keeps
     * them and reports the position through its getters.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.attenuation = attenuation;
        this.relative = relative;
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }

    @Override
    public float m_7769_() {
        return volume;
    }

    @Override
    public float m_7783_() {
        return pitch;
    }
}
