// Stand-in for the game's GoalSelector: starts, ticks and stops goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        goals.removeIf(w -> {
            if (w.m_26015_() == goal) {
                if (w.m_7620_()) {
                    w.m_8041_();
                }
                locks.values().removeIf(l -> l == w);
                return true;
            }
            return false;
        });
    }

    /** One tick: stop goals that can no longer continue, start the best free ones by priority, tick the running ones. */
    public void m_25373_() {
        for (WrappedGoal w : goals) {
            if (w.m_7620_() && !w.m_8045_()) {
                w.m_8041_();
            }
        }
        locks.values().removeIf(w -> !w.m_7620_());
        List<WrappedGoal> sorted = new ArrayList<>(goals);
        sorted.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        for (WrappedGoal w : sorted) {
            if (!w.m_7620_() && w.m_7684_().stream().allMatch(f -> {
                WrappedGoal l = locks.get(f);
                return l == null || l.m_26012_() > w.m_26012_() && l.m_6767_();
            }) && w.m_8036_()) {
                for (Goal.Flag f : w.m_7684_()) {
                    WrappedGoal l = locks.get(f);
                    if (l != null && l != w && l.m_7620_()) {
                        l.m_8041_();
                    }
                    locks.put(f, w);
                }
                w.m_8056_();
            }
        }
        m_186081_(true);
    }

    /** Ticks the running goals: all of them, or only those that ask to be updated every tick. */
    public void m_186081_(boolean all) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_7620_() && (all || w.m_26015_().m_183429_())) {
                w.m_8037_();
            }
        }
    }

    public void tick() {
        m_25373_();
    }
}
