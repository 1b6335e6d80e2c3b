// Stand-in for the game's RandomSwimmingGoal (wandering; never needed by the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomSwimmingGoal extends RandomStrollGoal {
    /**
     * interval is ignored here, unlike the game.
     */
    public RandomSwimmingGoal(PathfinderMob mob, double speed, int interval) {
        super(mob, speed);
    }
}
