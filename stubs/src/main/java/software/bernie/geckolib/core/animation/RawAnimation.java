// Stand-in for GeckoLib's RawAnimation: a list of named animation stages and how each loops.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class RawAnimation {
    /**
     * GeckoLib's loop types also include a default that defers to the animation file, which this
     * stub lacks.
     */
    public enum LoopType {
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP
    }

    public record Stage(String animationName, LoopType loopType) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, LoopType.PLAY_ONCE));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, LoopType.LOOP));
        return this;
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        stages.add(new Stage(animationName, LoopType.HOLD_ON_LAST_FRAME));
        return this;
    }

    @Override
    public String toString() {
        return stages.toString();
    }
}
