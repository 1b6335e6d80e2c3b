// Stand-in for the game's LevelHeightAccessor: a level's height range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();
}
