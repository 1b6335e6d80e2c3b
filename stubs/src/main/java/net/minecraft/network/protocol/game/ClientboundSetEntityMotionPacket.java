// Stand-in for the game's ClientboundSetEntityMotionPacket: an entity's motion sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Keeps the entity itself; the game copies its id and motion when built.
 */
public record ClientboundSetEntityMotionPacket(Entity entity) implements Packet<Object> {
}
