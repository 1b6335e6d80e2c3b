// Stand-in for FDLib's CutsceneData: a cutscene's camera path, length and settings, as the builder sets them.
package com.finderfeed.fdlib.systems.cutscenes;

import java.util.ArrayList;
import java.util.List;

public class CutsceneData {
    public enum StopMode {
        UNSTOPPABLE
    }

    public final List<CameraPos> cameraPositions = new ArrayList<>();
    public CurveType moveCurveType;
    public EasingType timeEasing;
    public int time;
    public StopMode stopMode;

    public CutsceneData moveCurveType(CurveType type) {
        this.moveCurveType = type;
        return this;
    }

    public CutsceneData timeEasing(EasingType easing) {
        this.timeEasing = easing;
        return this;
    }

    public CutsceneData time(int time) {
        this.time = time;
        return this;
    }

    public CutsceneData stopMode(StopMode stopMode) {
        this.stopMode = stopMode;
        return this;
    }

    public CutsceneData addCameraPos(CameraPos pos) {
        cameraPositions.add(pos);
        return this;
    }
}
