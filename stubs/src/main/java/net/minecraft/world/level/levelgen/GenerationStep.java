// Stand-in for the game's GenerationStep.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving {
        AIR, LIQUID
    }
}
