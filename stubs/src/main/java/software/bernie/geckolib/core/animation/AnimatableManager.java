// Stand-in for GeckoLib's AnimatableManager: an animatable's animation controllers by name.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public record ControllerRegistrar(Map<String, ? extends AnimationController<?>> controllers) {
        @SuppressWarnings("unchecked")
        public ControllerRegistrar add(AnimationController<?>... toAdd) {
            for (AnimationController<?> controller : toAdd) {
                ((Map<String, AnimationController<?>>) controllers).put(controller.getName(), controller);
            }
            return this;
        }
    }
}
