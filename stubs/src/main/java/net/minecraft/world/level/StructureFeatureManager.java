// Stand-in for the game's StructureFeatureManager (1.18): the structure starts of a level (none are kept here).
package net.minecraft.world.level;

public class StructureFeatureManager {
}
