// Stand-in for the game's Blender.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
