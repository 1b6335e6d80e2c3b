// Stand-in for the game's ServerboundUseItemPacket: a player uses the item in a hand.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public class ServerboundUseItemPacket implements Packet<ServerGamePacketListener> {
    private final InteractionHand hand;

    public ServerboundUseItemPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public InteractionHand m_134709_() {
        return hand;
    }

    public void m_5797_(ServerGamePacketListener listener) {
        listener.m_5760_(this);
    }
}
