// Stand-in for the game's Path: a straight way to one target.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public class Path {
    public final Vec3 target;
    public boolean done;

    public Path(Vec3 target) {
        this.target = target;
    }

    public boolean m_77392_() {
        return done;
    }

    /** The last node: the block of the target. */
    public Node m_77395_() {
        return new Node((int) Math.floor(target.f_82479_), (int) Math.floor(target.f_82480_), (int) Math.floor(target.f_82481_));
    }
}
