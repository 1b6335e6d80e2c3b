// Stand-in for the game's SoundInstance: a sound to play, with its id, category, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    float m_7769_();

    float m_7783_();

    enum Attenuation {
        NONE, LINEAR
    }
}
