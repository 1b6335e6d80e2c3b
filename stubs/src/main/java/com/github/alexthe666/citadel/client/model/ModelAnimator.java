// Stand-in for Citadel's ModelAnimator: keyframes a model for the entity's current animation. Plain: it keeps the
// entity and whether the animation asked for is the one it plays; keyframes are not blended (nothing is drawn).
package com.github.alexthe666.citadel.client.model;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;

public class ModelAnimator {
    private IAnimatedEntity entity;

    public void update(IAnimatedEntity entity) {
        this.entity = entity;
    }

    public boolean setAnimation(Animation animation) {
        return entity != null && entity.getAnimation() == animation;
    }

    public void startKeyframe(int duration) {
    }

    public void endKeyframe() {
    }

    public void setStaticKeyframe(int duration) {
    }

    public void resetKeyframe(int duration) {
    }
}
