// Stand-in for the game's PathFinder (no search: the stand-in walks straight).
package net.minecraft.world.level.pathfinder;

public class PathFinder {
    /**
     * Both arguments are ignored here.
     */
    public PathFinder(NodeEvaluator evaluator, int maxVisitedNodes) {
    }

    protected float m_214208_(Node first, Node second) {
        return first.m_230613_(second);
    }
}
