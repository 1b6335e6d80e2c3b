// Stand-in for the game's StructureSet.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
