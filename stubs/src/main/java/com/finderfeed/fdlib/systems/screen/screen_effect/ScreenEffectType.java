// Stand-in for FDLib's screen effect type: a kind of screen effect, by id, taking data of type D.
package com.finderfeed.fdlib.systems.screen.screen_effect;

public record ScreenEffectType<D>(String id) {
}
