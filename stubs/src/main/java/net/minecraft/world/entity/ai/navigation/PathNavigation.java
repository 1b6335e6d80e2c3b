// Stand-in for the game's PathNavigation: remembers where the mob is going; each tick moves it there
// in a straight line at its speed (no pathfinding, no physics).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected NodeEvaluator f_26508_;
    protected Path f_26496_;
    protected double f_26497_;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    protected PathFinder m_5532_(int maxVisitedNodes) {
        return new PathFinder(f_26508_, maxVisitedNodes);
    }

    protected boolean m_183431_(Vec3 from, Vec3 to) {
        return true;
    }

    public Path m_6570_(Entity entity, int accuracy) {
        // Always gives a straight path to the entity here; the game returns null when none is
        // found.
        return new Path(entity.m_20182_());
    }

    public Path m_26524_(double x, double y, double z, int accuracy) {
        return new Path(new Vec3(x, y, z));
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_26524_(x, y, z, 1), speed);
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26536_(m_6570_(entity, 1), speed);
    }

    public boolean m_26536_(Path path, double speed) {
        this.f_26496_ = path;
        this.f_26497_ = speed;
        return path != null;
    }

    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    public void m_26573_() {
        f_26496_ = null;
    }

    public void m_7638_() {
        if (f_26496_ == null) {
            return;
        }
        f_26494_.m_21566_().m_6849_(f_26496_.target.f_82479_, f_26496_.target.f_82480_, f_26496_.target.f_82481_, f_26497_);
        if (f_26494_.m_20182_().m_82557_(f_26496_.target) < 1.0) {
            f_26496_.done = true;
        }
    }

    public void tick() {
        m_7638_();
    }

    /**
     * Ignored here; the game passes it to the node evaluator.
     */
    public void m_7008_(boolean canFloat) {
    }

    public void m_26440_(boolean canOpenDoors) {
    }

    public void m_26443_(boolean canPassDoors) {
    }

    /**
     * Always false here; the game reports true when the mob stops making progress.
     */
    public boolean m_26577_() {
        return false;
    }
}
