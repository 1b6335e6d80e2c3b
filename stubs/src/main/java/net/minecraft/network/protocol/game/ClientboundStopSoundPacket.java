// Stand-in for the game's ClientboundStopSoundPacket: stops a sound (or, with no id, a whole category).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) implements Packet<Object> {
}
