// Stand-in for the game's Blocks: the built-in blocks the callers name.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block();
    public static final Block AIR = f_50016_;
    public static final Block f_50677_ = new Block();
    public static final Block JIGSAW = f_50677_;
    public static final Block f_50678_ = new Block();
    public static final Block STRUCTURE_BLOCK = f_50678_;
}
