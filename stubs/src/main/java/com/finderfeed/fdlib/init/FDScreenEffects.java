// Stand-in for FDLib's FDScreenEffects: the screen effect types.
package com.finderfeed.fdlib.init;

import java.util.function.Supplier;

import com.finderfeed.fdlib.systems.screen.screen_effect.ScreenEffectType;
import com.finderfeed.fdlib.systems.screen.screen_effect.instances.datas.ScreenColorData;

public class FDScreenEffects {
    private static final ScreenEffectType<ScreenColorData> SCREEN_COLOR_TYPE = new ScreenEffectType<>("fdlib:screen_color");
    public static final Supplier<ScreenEffectType<ScreenColorData>> SCREEN_COLOR = () -> SCREEN_COLOR_TYPE;
}
