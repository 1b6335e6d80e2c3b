// Stand-in for FDLib's EasingType: how a cutscene's time runs.
package com.finderfeed.fdlib.systems.cutscenes;

public enum EasingType {
    EASE_OUT,
    EASE_IN_OUT
}
