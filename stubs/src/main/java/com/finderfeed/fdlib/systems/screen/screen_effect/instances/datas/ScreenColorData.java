// Stand-in for FDLib's ScreenColorData: the colour a screen effect tints the screen with.
package com.finderfeed.fdlib.systems.screen.screen_effect.instances.datas;

public record ScreenColorData(float r, float g, float b, float a) {
}
