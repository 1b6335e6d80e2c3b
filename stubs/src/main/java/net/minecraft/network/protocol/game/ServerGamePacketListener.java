// Stand-in for the game's ServerGamePacketListener: the server's handler of a player's packets.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void m_5760_(ServerboundUseItemPacket packet);
}
