// Stand-in for the game's Screen: a client screen.
package net.minecraft.client.gui.screens;

public class Screen {
    /** Sets the screen up when it is shown. */
    protected void m_7856_() {
    }
}
