// Stand-in for Iron's Spellbooks' Utils: random offsets and grounding a position on the blocks below it.
package io.redspace.ironsspellbooks.api.util;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class Utils {
    /** A random value between -scale and scale. */
    public static double getRandomScaled(double scale) {
        return (ThreadLocalRandom.current().nextDouble() * 2.0 - 1.0) * scale;
    }

    /** The position moved to stand on the nearest solid block within maxSteps up or down. */
    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxSteps) {
        int x = (int) Math.floor(start.x), y = (int) Math.floor(start.y), z = (int) Math.floor(start.z);
        for (int i = 0; i <= maxSteps; i++) {
            if (solid(level, x, y - i - 1, z) && !solid(level, x, y - i, z)) {
                return new Vec3(start.x, y - i, start.z);
            }
            if (solid(level, x, y + i - 1, z) && !solid(level, x, y + i, z)) {
                return new Vec3(start.x, y + i, start.z);
            }
        }
        return start;
    }

    private static boolean solid(Level level, int x, int y, int z) {
        return !level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50016_);
    }
}
