// Stand-in for the game's WorldGenRegion.
package net.minecraft.server.level;

public class WorldGenRegion {
}
