// Stand-in for Citadel's AnimationHandler: advances an entity's animation tick and ends the animation at its length.
package com.github.alexthe666.citadel.animation;

public enum AnimationHandler {
    INSTANCE;

    public <T extends IAnimatedEntity> void updateAnimations(T entity) {
        Animation animation = entity.getAnimation();
        if (animation == null || animation == IAnimatedEntity.NO_ANIMATION) {
            return;
        }
        if (entity.getAnimationTick() < animation.getDuration()) {
            entity.setAnimationTick(entity.getAnimationTick() + 1);
        }
        if (entity.getAnimationTick() >= animation.getDuration()) {
            entity.setAnimationTick(0);
            entity.setAnimation(IAnimatedEntity.NO_ANIMATION);
        }
    }
}
