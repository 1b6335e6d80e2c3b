// Stand-in for GeckoLib's AnimationController: a named controller whose handler picks the animation; process runs
// the handler once and keeps the animation, speed and play state it set (no keyframes are played).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private double animationSpeed = 1.0;
    private PlayState playState = PlayState.STOP;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public PlayState process(boolean moving) {
        playState = stateHandler.handle(new AnimationState<>(animatable, moving, this));
        return playState;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    public void forceAnimationReset() {
        currentAnimation = null;
    }
}
