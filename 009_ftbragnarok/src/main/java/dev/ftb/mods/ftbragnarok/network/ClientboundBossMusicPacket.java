/*
 * Carries a start-or-stop boss music command from server to client, keyed by a boss UUID. The
 * channel calls encode on the sender and decode on the receiver, then calls handle. Handle queues
 * the work onto the client's main thread and passes it to ClientSoundHandler. Only the UUID and
 * the play flag are always written; the sound id, category, volume and pitch follow only when play
 * is true, so encode and decode must keep the same field order and the same condition.
 */
package dev.ftb.mods.ftbragnarok.network;

import dev.ftb.mods.ftbragnarok.client.ClientSoundHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: play or stop a boss music track for a specific boss UUID.
 *
 * When play = false, stopMusic is called on the client; soundId / source / volume / pitch are ignored.
 * When play = true, plays the named sound at the given category.
 */
public class ClientboundBossMusicPacket {
    private final UUID bossId;
    private final boolean play;
    private final ResourceLocation soundId;
    private final SoundSource source;
    private final float volume;
    private final float pitch;

    public ClientboundBossMusicPacket(UUID bossId, boolean play, ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        this.bossId = bossId;
        this.play = play;
        this.soundId = soundId;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * Builds a stop command with filler sound values; encode never writes them for a stop, so the
     * null soundId is never serialized.
     */
    public static ClientboundBossMusicPacket stop(UUID bossId) {
        return new ClientboundBossMusicPacket(bossId, false, null, SoundSource.RECORDS, 0f, 1f);
    }

    public static void encode(ClientboundBossMusicPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.bossId);
        buf.writeBoolean(pkt.play);
        if (pkt.play) {
            buf.m_130085_(pkt.soundId);
            buf.m_130068_(pkt.source);
            buf.writeFloat(pkt.volume);
            buf.writeFloat(pkt.pitch);
        }
    }

    public static ClientboundBossMusicPacket decode(FriendlyByteBuf buf) {
        UUID bossId = buf.m_130259_();
        boolean play = buf.readBoolean();
        // A stop packet carries no more bytes, so reading ends here and the rebuilt packet gets
        // the same filler values as stop().
        if (!play) return stop(bossId);
        ResourceLocation soundId = buf.m_130281_();
        SoundSource source = buf.m_130066_(SoundSource.class);
        float volume = buf.readFloat();
        float pitch = buf.readFloat();
        return new ClientboundBossMusicPacket(bossId, true, soundId, source, volume, pitch);
    }

    public static void handle(ClientboundBossMusicPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    if (pkt.play) {
                        ClientSoundHandler.playMusic(pkt.bossId, pkt.soundId, pkt.source, pkt.volume, pkt.pitch);
                    } else {
                        ClientSoundHandler.stopMusic(pkt.bossId);
                    }
                })
        );
        // Marked handled at once, before the queued work has actually run.
        ctx.get().setPacketHandled(true);
    }
}
