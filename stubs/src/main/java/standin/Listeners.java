// Part of the stand-in loader: the listener list behind every event bus (Forge, NeoForge, Architectury).
package standin;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public final class Listeners {
    /** A listener; type null means it takes whatever events its consumer's parameter accepts. */
    private record Listener(int priority, boolean receiveCancelled, Class<?> type, Consumer<Object> body, Object owner,
                            Map<Class<?>, Boolean> accepts) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Priority 0 runs first; within one priority listeners run in the order they were added. */
    @SuppressWarnings("unchecked")
    public void add(int priority, boolean receiveCancelled, Class<?> type, Consumer<?> body, Object owner) {
        listeners.add(new Listener(priority, receiveCancelled, type, (Consumer<Object>) body, owner, new ConcurrentHashMap<>()));
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparingInt(Listener::priority));
        listeners.clear();
        listeners.addAll(sorted);
    }

    /**
     * Subscribes the methods of target that carry the subscribe annotation: the static ones when
     * target is a class, the instance ones otherwise. Each takes one parameter, its event type.
     */
    public <A extends Annotation> void register(Object target, Class<A> subscribe, ToIntFunction<A> priority,
                                                Predicate<A> receiveCancelled) {
        // A target that is registered again is subscribed again here; Forge's bus ignores a
        // repeated registration of the same target.
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            A annotation = method.getAnnotation(subscribe);
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            if (method.getParameterCount() != 1) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires " + method.getParameterCount() + " arguments. Event handler methods must require a single argument only.");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            // Any parameter type is accepted here; Forge's bus rejects a handler whose parameter
            // is not an Event subtype.
            add(priority.applyAsInt(annotation), receiveCancelled.test(annotation), method.getParameterTypes()[0], event -> invoke(method, receiver, event), target);
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void unregister(Object owner) {
        listeners.removeIf(l -> l.owner() == owner);
    }

    /** Hands the event to each listener of its type in priority order; cancelled events skip those that don't ask for them. */
    public void post(Object event, Predicate<Object> cancelled) {
        for (Listener listener : listeners) {
            if (cancelled.test(event) && !listener.receiveCancelled()) {
                continue;
            }
            if (listener.type() != null) {
                if (listener.type().isInstance(event)) {
                    listener.body().accept(event);
                }
                continue;
            }
            Boolean accepts = listener.accepts().get(event.getClass());
            if (accepts == Boolean.FALSE) {
                continue;
            }
            try {
                listener.body().accept(event);
                listener.accepts().put(event.getClass(), true);
            } catch (ClassCastException e) {
                // A lambda's parameter type is only seen when the event is cast on its way in: a
                // cast that fails right at this call means the listener takes another event type.
                // (A hot cast may throw without a trace; that is the same first-call cast.)
                StackTraceElement[] trace = e.getStackTrace();
                if (accepts == null && (trace.length == 0 || trace[0].getClassName().equals(Listeners.class.getName()))) {
                    listener.accepts().put(event.getClass(), false);
                } else {
                    throw e;
                }
            }
        }
    }
}
