// Stand-in for the game's SoundManager: keeps the sounds playing (nothing is heard).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    /** The sounds playing, oldest first. */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }
}
