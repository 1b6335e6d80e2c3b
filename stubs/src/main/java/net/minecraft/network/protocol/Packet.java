// Stand-in for the game's Packet: a message from the server to a client.
package net.minecraft.network.protocol;

/**
 * The game's Packet also declares writing and handling; this one declares nothing.
 */
public interface Packet<T> {
}
