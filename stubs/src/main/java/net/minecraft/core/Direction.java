// Stand-in for the game's Direction: the six block faces with their unit steps.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** By lower-case name, e.g. "north". */
    public static final Codec<Direction> f_175356_ = Codec.STRING.comapFlatMap(
            name -> Arrays.stream(values()).filter(d -> d.name().equalsIgnoreCase(name)).findFirst()
                    .map(DataResult::success).orElseGet(() -> DataResult.error("Unknown direction: " + name)),
            d -> d.name().toLowerCase(Locale.ROOT));

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The yaw that looks this way (south 0, west 90, north 180, east 270); 0 for up and down. */
    public float m_122435_() {
        return switch (this) {
            case SOUTH -> 0F;
            case WEST -> 90F;
            case NORTH -> 180F;
            case EAST -> 270F;
            default -> 0F;
        };
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public enum Axis {
        X, Y, Z
    }
}
