// Stand-in for the game's Axis: a rotation axis that turns degrees into a rotation.
package com.mojang.math;

import net.minecraft.world.phys.Vec3;

public interface Axis {
    static Axis m_253057_(Vec3 axis) {
        return degrees -> new Rotation(axis, degrees);
    }

    Rotation m_252977_(float degrees);

    record Rotation(Vec3 axis, float degrees) {
    }
}
