// Stand-in for the renderer's PoseStack: the transform stack a renderer pushes and pops (nothing is drawn).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

public class PoseStack {
    private int depth;

    public void m_85836_() {
        depth++;
    }

    public void m_85849_() {
        depth--;
    }

    /**
     * Transforms are ignored here, unlike the game's stack, which applies them.
     */
    public void m_85841_(float x, float y, float z) {
    }

    public void m_252880_(float x, float y, float z) {
    }

    public void m_85837_(double x, double y, double z) {
    }

    public void m_252781_(Axis.Rotation rotation) {
    }
}
