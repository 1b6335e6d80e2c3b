// Stand-in for the game's FloatGoal: keeps a mob afloat in water (nothing to do without physics).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
        m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // Never starts, unlike the game's in water or lava.
        return false;
    }
}
