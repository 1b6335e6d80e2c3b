// Stand-in for the game's SlotAccess: read and write access to one stack (the cursor's).
package net.minecraft.world.entity;

/**
 * Has no get or set, unlike the game's SlotAccess.
 */
public interface SlotAccess {
}
