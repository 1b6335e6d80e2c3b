// Stand-in for the game's Climate.
package net.minecraft.world.level.biome;

public class Climate {
    /** A sampler with no climate noise. */
    public static Sampler m_207841_() {
        return new Sampler();
    }

    public static class Sampler {
    }
}
