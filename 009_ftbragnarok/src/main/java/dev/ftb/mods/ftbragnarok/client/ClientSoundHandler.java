/*
 * Plays client sounds without distance attenuation and tracks at most one music instance per boss
 * UUID. playDirect is fire-and-forget. playMusic and stopMusic share ACTIVE_MUSIC, so starting a
 * boss's music stops its previous track, and stopping removes the entry.
 */
package dev.ftb.mods.ftbragnarok.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class ClientSoundHandler {
    private ClientSoundHandler() {
    }

    // Currently playing boss music, keyed by boss UUID.
    private static final Map<UUID, SimpleSoundInstance> ACTIVE_MUSIC = new HashMap<>();

    /**
     * No attenuation, a position of 0,0,0 and the final relative flag set to true make the sound
     * play at the listener at full volume wherever the boss is. Looping is off and the delay is 0.
     */
    private static SimpleSoundInstance nonAttenuated(ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        return new SimpleSoundInstance(soundId, source, volume, pitch, RandomSource.m_216327_(),
                false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    public static void playDirect(ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(nonAttenuated(soundId, source, volume, pitch));
    }

    public static void playMusic(UUID bossId, ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        SoundManager soundManager = Minecraft.m_91087_().m_91106_();
        // The old instance is taken out and stopped before the new one starts, so two calls for
        // the same UUID leave only the newer track playing and tracked.
        SimpleSoundInstance existing = ACTIVE_MUSIC.remove(bossId);
        if (existing != null) {
            soundManager.m_120399_(existing);
        }

        SimpleSoundInstance instance = nonAttenuated(soundId, source, volume, pitch);
        ACTIVE_MUSIC.put(bossId, instance);
        soundManager.m_120367_(instance);
    }

    public static void stopMusic(UUID bossId) {
        // Unknown UUIDs are a no-op, so calling this twice, or for a boss with no music, is
        // harmless.
        SimpleSoundInstance existing = ACTIVE_MUSIC.remove(bossId);
        if (existing != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(existing);
        }
    }
}
