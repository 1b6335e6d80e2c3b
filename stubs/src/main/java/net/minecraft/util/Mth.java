// Stand-in for the game's Mth: maths helpers.
package net.minecraft.util;

public class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);

    /**
     * Exact Math.sin here (and Math.cos below); the game's Mth reads a lookup table instead.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }
}
