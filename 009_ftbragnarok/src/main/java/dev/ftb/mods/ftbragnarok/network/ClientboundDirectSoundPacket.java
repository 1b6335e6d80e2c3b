/*
 * Tells the client to play one sound through ClientSoundHandler.playDirect, with a category,
 * volume and pitch and no boss UUID attached. All four fields are written on every send.
 */
package dev.ftb.mods.ftbragnarok.network;

import dev.ftb.mods.ftbragnarok.client.ClientSoundHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: play a sound directly on the client.
 */
public class ClientboundDirectSoundPacket {
    private final ResourceLocation soundId;
    private final SoundSource source;
    private final float volume;
    private final float pitch;

    public ClientboundDirectSoundPacket(ResourceLocation soundId, SoundSource source, float volume, float pitch) {
        this.soundId = soundId;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * The order of these writes is the wire format, and decode must read the fields back in
     * exactly this order.
     */
    public static void encode(ClientboundDirectSoundPacket pkt, FriendlyByteBuf buf) {
        buf.m_130085_(pkt.soundId);
        buf.m_130068_(pkt.source);
        buf.writeFloat(pkt.volume);
        buf.writeFloat(pkt.pitch);
    }

    public static ClientboundDirectSoundPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in the same
        // order that encode wrote them.
        return new ClientboundDirectSoundPacket(
                buf.m_130281_(),
                buf.m_130066_(SoundSource.class),
                buf.readFloat(),
                buf.readFloat()
        );
    }

    /**
     * The work is queued to the main thread and runs only on the physical client. The packet is
     * flagged handled before that work runs.
     */
    public static void handle(ClientboundDirectSoundPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientSoundHandler.playDirect(pkt.soundId, pkt.source, pkt.volume, pkt.pitch)
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
