// Stand-in for Citadel's AnimationHandler: advances an entity's animation tick and ends the animation at its length,
// and starts an animation on the server (there is no network to send it over).
package com.github.alexthe666.citadel.animation;

import net.minecraft.world.entity.Entity;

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

    public <T extends Entity & IAnimatedEntity> void sendAnimationMessage(T entity, Animation animation) {
        if (!entity.m_9236_().f_46443_) {
            entity.setAnimation(animation);
        }
    }
}
