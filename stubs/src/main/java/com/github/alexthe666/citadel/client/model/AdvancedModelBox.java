// Stand-in for Citadel's AdvancedModelBox: a named model part with its rotation and default pose.
package com.github.alexthe666.citadel.client.model;

public class AdvancedModelBox {
    public final String boxName;
    public float rotateAngleX;
    public float rotateAngleY;
    public float rotateAngleZ;
    public float defaultRotationX;
    public float defaultRotationY;
    public float defaultRotationZ;

    public AdvancedModelBox(String boxName) {
        this.boxName = boxName;
    }

    public void resetToDefaultPose() {
        rotateAngleX = defaultRotationX;
        rotateAngleY = defaultRotationY;
        rotateAngleZ = defaultRotationZ;
    }
}
