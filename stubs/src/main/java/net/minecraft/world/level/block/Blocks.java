// Stand-in for the game's Blocks: the built-in blocks the callers name.
package net.minecraft.world.level.block;

public class Blocks {
    /**
     * Each is a plain Block with destroy speed 1 and no properties unless noted below; the game's
     * blocks have their own speeds and often their own classes and properties.
     */
    public static final Block f_50016_ = new Block();
    public static final Block AIR = f_50016_;
    public static final Block f_49991_ = new Block();
    public static final Block LAVA = f_49991_;
    public static final Block f_50062_ = new Block();
    public static final Block f_49992_ = new Block();
    public static final Block f_50677_ = new Block(-1.0F);
    public static final Block STRUCTURE_BLOCK = f_50677_;
    public static final Block f_50678_ = new JigsawBlock();
    public static final Block JIGSAW = f_50678_;

    public static final Block f_49990_ = new Block();

    public static final Block f_50083_ = new Block();

    public static final Block f_50084_ = new Block();

    public static final Block f_50125_ = new Block();

    public static final Block f_50126_ = new Block();

    public static final Block f_50127_ = new Block();

    public static final Block f_50354_ = new Block();

    public static final Block f_50449_ = new Block();

    public static final Block f_50568_ = new Block();
}
