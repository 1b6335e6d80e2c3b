// Stand-in for the game's ByIdMap: looks values up by their id.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public class ByIdMap {
    public static <T> IntFunction<T> m_262839_(ToIntFunction<T> idGetter, T[] values, OutOfBoundsStrategy strategy) {
        return id -> {
            for (T value : values) {
                if (idGetter.applyAsInt(value) == id) {
                    return value;
                }
            }
            // CLAMP wraps here; the game's ByIdMap clamps out-of-range ids.
            return strategy == OutOfBoundsStrategy.ZERO ? values[0] : values[Math.floorMod(id, values.length)];
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO, WRAP, CLAMP
    }
}
