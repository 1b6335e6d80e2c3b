// Stand-in for the game's ClientGamePacketListener: the client's handler of the server's game packets (no client
// handles them here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
