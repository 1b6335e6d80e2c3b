package dev.ftb.mods.ftbexoduscompanion.events;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scoped bridge from event class names to Forge events. For each (scope, event class, priority) a single
 * dispatcher is attached to {@code MinecraftForge.EVENT_BUS}; it forwards the event to every handler registered
 * under that key. Clearing a scope empties its handler lists, while the dispatchers stay attached.
 */
public final class NativeEventsBridge {

    private static final Logger LOGGER = LoggerFactory.getLogger("ftbexoduscompanion/native-events");

    // scope -> (event class, priority) -> handlers
    private static final Map<String, Map<ListenerKey, CopyOnWriteArrayList<Consumer<Event>>>> SCOPES = new ConcurrentHashMap<>();

    /**
     * Scope is not part of the key, because each scope has its own map; the same event type and
     * priority in two scopes gives two Forge listeners.
     */
    private record ListenerKey(Class<? extends Event> eventClass, EventPriority priority) {}

    private NativeEventsBridge() {}

    /** Registers a handler for {@code eventClassName} at {@code priorityName} (NORMAL if blank). */
    public static void register(String scope, String eventClassName, String priorityName,
                                Consumer<Event> handler) {
        // A null or empty scope cannot be cleared later, so it is refused rather than stored.
        if (scope == null || scope.isEmpty()) {
            LOGGER.warn("null/empty scope for '{}'; skipping", eventClassName);
            return;
        }
        if (handler == null) {
            LOGGER.warn("[{}] null handler for '{}'; skipping", scope, eventClassName);
            return;
        }
        Class<? extends Event> eventClass = resolveEventClass(eventClassName);
        if (eventClass == null) {
            return;
        }
        EventPriority priority = parsePriority(priorityName);
        var key = new ListenerKey(eventClass, priority);
        var scopeMap = SCOPES.computeIfAbsent(scope, s -> new ConcurrentHashMap<>());
        // The Forge listener is added only when a key's list is first created; later handlers are
        // appended to that list.
        scopeMap.computeIfAbsent(key, k -> {
            CopyOnWriteArrayList<Consumer<Event>> list = new CopyOnWriteArrayList<>();
            // Single MC-bus subscription per (scope, type, priority): dispatch to the inner list (handlers snapshot).
            Consumer<Event> forwarder = new Consumer<>() {
                @Override public void accept(Event event) {
                    for (Consumer<Event> h : list) {
                        try {
                            h.accept(event);
                        } catch (Throwable t) {
                            LOGGER.error("[{}] handler for '{}' threw", scope, k.eventClass().getName(), t);
                        }
                    }
                }
            };
            registerWithForge(k.eventClass(), priority, forwarder);
            return list;
        }).add(handler);
    }

    /** Removes every NativeEvents handler in {@code scope}. */
    public static void clearScope(String scope) {
        if (scope == null) {
            return;
        }
        var scopeMap = SCOPES.get(scope);
        if (scopeMap == null) {
            return;
        }
        int cleared = 0;
        for (var list : scopeMap.values()) {
            cleared += list.size();
            list.clear();
        }
        if (cleared > 0) {
            // The key count includes keys whose lists were already empty.
            LOGGER.info("[{}] Cleared {} handlers across {} keys", scope, cleared, scopeMap.size());
        }
    }

    /** Adds a Forge subscription for {@code type} firing {@code body} at {@code phase}, receiveCancelled = false. */
    private static void registerWithForge(Class<? extends Event> type, EventPriority phase,
                                          Consumer<Event> body) {
        // Because receiveCancelled is false, a cancellable event cancelled by an earlier listener
        // never reaches this scope's handlers.
        MinecraftForge.EVENT_BUS.addListener(phase, false, type, body::accept);
    }

    /** Resolves an event FQCN → class via the classloader. Rejects non-{@link Event} / not-found. */
    private static Class<? extends Event> resolveEventClass(String eventClassName) {
        if (eventClassName == null || eventClassName.isEmpty()) {
            LOGGER.warn("empty event class name");
            return null;
        }
        try {
            // Passing true runs the class's static initialiser when it is resolved.
            var cls = Class.forName(eventClassName, true, NativeEventsBridge.class.getClassLoader());
            if (!Event.class.isAssignableFrom(cls)) {
                LOGGER.warn("'{}' is not a Forge Event", eventClassName);
                return null;
            }
            return (Class<? extends Event>) cls;
        } catch (ClassNotFoundException e) {
            LOGGER.warn("event class not found: '{}'", eventClassName);
            return null;
        } catch (Throwable t) {
            LOGGER.warn("failed to load event class '{}': {}", eventClassName, t.toString());
            return null;
        }
    }

    private static EventPriority parsePriority(String priorityName) {
        if (priorityName == null || priorityName.isEmpty()) {
            return EventPriority.NORMAL;
        }
        try {
            // valueOf is case-sensitive, so "high" falls back to NORMAL with a warning.
            return EventPriority.valueOf(priorityName);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("invalid priority '{}', defaulting to NORMAL", priorityName);
            return EventPriority.NORMAL;
        }
    }

}
