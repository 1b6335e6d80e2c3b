// Stand-in for Ice and Fire's IceAndFireTabulaModelAnimator: the pose blending helpers of its Tabula animators.
package com.github.alexthe666.iceandfire.client.model.animator;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.TabulaModel;

public class IceAndFireTabulaModelAnimator {
    protected final TabulaModel baseModel;

    public IceAndFireTabulaModelAnimator(TabulaModel baseModel) {
        this.baseModel = baseModel;
    }

    /** Sets each cube of the model to the rotation of the same cube in the pose. */
    public void moveToPose(TabulaModel model, TabulaModel pose) {
        for (AdvancedModelBox cube : model.getCubes().values()) {
            AdvancedModelBox to = pose.getCube(cube.boxName);
            if (to != null) {
                cube.rotateAngleX = to.rotateAngleX;
                cube.rotateAngleY = to.rotateAngleY;
                cube.rotateAngleZ = to.rotateAngleZ;
            }
        }
    }

    /** Turns the cube toward the given angles, by at most the limb swing amount (capped at 1). */
    public void addToRotateAngle(AdvancedModelBox cube, float limbSwingAmount, float x, float y, float z) {
        float f = Math.min(limbSwingAmount * 2.0F, 1.0F);
        cube.rotateAngleX += f * distance(cube.rotateAngleX, x);
        cube.rotateAngleY += f * distance(cube.rotateAngleY, y);
        cube.rotateAngleZ += f * distance(cube.rotateAngleZ, z);
    }

    /** The shortest signed turn from one angle to another. */
    public float distance(float from, float to) {
        return (float) Math.atan2(Math.sin(to - from), Math.cos(to - from));
    }

    public boolean isRotationEqual(AdvancedModelBox a, AdvancedModelBox b) {
        return a.rotateAngleX == b.rotateAngleX && a.rotateAngleY == b.rotateAngleY && a.rotateAngleZ == b.rotateAngleZ;
    }

    /** Moves the cube toward the target cube's rotation by timer / maxTime of the way. */
    public void transitionTo(AdvancedModelBox from, AdvancedModelBox to, float timer, float maxTime, boolean oldFashioned) {
        float f = Math.min(timer / maxTime, 1.0F);
        from.rotateAngleX += f * distance(from.rotateAngleX, to.rotateAngleX);
        from.rotateAngleY += f * distance(from.rotateAngleY, to.rotateAngleY);
        from.rotateAngleZ += f * distance(from.rotateAngleZ, to.rotateAngleZ);
    }
}
