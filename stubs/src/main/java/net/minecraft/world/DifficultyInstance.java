// Stand-in for the game's DifficultyInstance.
package net.minecraft.world;

public class DifficultyInstance {
    public float m_19056_() {
        return 1.0F;
    }
}
