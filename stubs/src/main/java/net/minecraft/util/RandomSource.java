// Stand-in for the game's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    static RandomSource create() {
        return m_216327_();
    }

    float m_188501_();

    default float nextFloat() {
        return m_188501_();
    }

    int m_188503_(int bound);

    default int nextInt(int bound) {
        return m_188503_(bound);
    }

    default double m_188500_() {
        // nextDouble gives a widened float here, with float precision; the game's gives a full
        // double.
        return m_188501_();
    }

    default double nextDouble() {
        return m_188500_();
    }

    default boolean m_188499_() {
        return m_188501_() < 0.5F;
    }

    default boolean nextBoolean() {
        return m_188499_();
    }
}
