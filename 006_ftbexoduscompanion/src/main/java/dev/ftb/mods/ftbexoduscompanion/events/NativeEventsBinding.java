/*
 * Holds a fixed scope string so callers can register handlers by event class name without
 * repeating it; every call is forwarded to NativeEventsBridge.
 */
package dev.ftb.mods.ftbexoduscompanion.events;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;

/**
 * {@code NativeEvents} — registers Forge event handlers through {@link NativeEventsBridge} under a fixed scope.
 */
public final class NativeEventsBinding {

    private final String scope;

    public NativeEventsBinding(String scope) {
        this.scope = scope;
    }

    public void onEvent(String eventClassName, Consumer<Event> handler) {
        NativeEventsBridge.register(scope, eventClassName, "NORMAL", handler);
    }

    /**
     * Priority must exactly match an EventPriority constant name; otherwise the bridge logs a
     * warning and uses NORMAL.
     */
    public void onEvent(String eventClassName, Consumer<Event> handler, String priority) {
        NativeEventsBridge.register(scope, eventClassName, priority, handler);
    }

    @Override
    public String toString() {
        return "NativeEvents[" + scope + "]";
    }
}
