// Stand-in for Citadel's TabulaModel: a model built from a Tabula file, its cubes by name and its animator.
package com.github.alexthe666.citadel.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.github.alexthe666.citadel.client.model.container.TabulaModelContainer;

@SuppressWarnings("rawtypes")
public class TabulaModel extends AdvancedEntityModel {
    private final Map<String, AdvancedModelBox> cubes = new LinkedHashMap<>();
    public final ModelAnimator llibAnimator = new ModelAnimator();
    public final ITabulaModelAnimator<?> tabulaAnimator;

    public TabulaModel(TabulaModelContainer container, ITabulaModelAnimator<?> tabulaAnimator) {
        this.tabulaAnimator = tabulaAnimator;
        for (String name : container.cubeNames()) {
            // Each cube starts with every rotation and default rotation at zero, whereas Citadel
            // builds each cube's shape and rotations from the model file.
            cubes.put(name, new AdvancedModelBox(name));
        }
    }

    public TabulaModel(TabulaModelContainer container) {
        this(container, null);
    }

    public Map<String, AdvancedModelBox> getCubes() {
        return cubes;
    }

    public AdvancedModelBox getCube(String name) {
        return cubes.get(name);
    }

    public void resetToDefaultPose() {
        cubes.values().forEach(AdvancedModelBox::resetToDefaultPose);
    }
}
