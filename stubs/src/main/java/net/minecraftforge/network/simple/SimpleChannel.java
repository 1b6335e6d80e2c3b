// Stand-in for Forge's SimpleChannel: packets registered by class, sent by encoding them into a byte buffer
// and decoding and handling them on the receiving client (the one in this program).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Keyed by class; the index is never written to the buffer, unlike Forge's discriminator.
        byClass.put(type, new Message<>(index, encoder, decoder, handler));
    }

    /** Sends the packet to each target player: encoded, decoded and handled as the client receives it. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M packet) {
        Message<M> message = (Message<M>) byClass.get(packet.getClass());
        if (message == null) {
            throw new IllegalArgumentException("Packet " + packet.getClass().getName() + " is not registered on channel " + name);
        }
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            message.encoder().accept(packet, buf);
            NetworkEvent.Context context = new NetworkEvent.Context(null);
            message.handler().accept(message.decoder().apply(buf), () -> context);
        }
    }
}
