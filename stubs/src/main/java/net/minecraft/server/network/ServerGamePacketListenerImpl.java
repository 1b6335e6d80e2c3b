// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection; packets sent are kept.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final List<Packet<?>> sent = new ArrayList<>();
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl() {
    }

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** The player uses the item in the hand, swinging it. */
    @Override
    public void m_5760_(ServerboundUseItemPacket packet) {
        f_9743_.m_6674_(packet.m_134709_());
    }

    /**
     * Only records the packet here; the game sends it over the connection.
     */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }

    public void send(Packet<?> packet) {
        m_9829_(packet);
    }
}
