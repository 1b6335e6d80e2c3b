// Stand-in for the game's NodeEvaluator: the options it was given.
package net.minecraft.world.level.pathfinder;

public abstract class NodeEvaluator {
    protected boolean f_77558_;
    protected boolean f_77559_;

    public void m_77351_(boolean canPassDoors) {
        this.f_77558_ = canPassDoors;
    }

    public void m_254850_(boolean canOpenDoors) {
        this.f_77559_ = canOpenDoors;
    }
}
