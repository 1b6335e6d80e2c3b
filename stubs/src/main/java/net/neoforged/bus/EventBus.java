// Stand-in for NeoForge's event bus implementation.
package net.neoforged.bus;

import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

import standin.Listeners;

public class EventBus implements IEventBus {
    private final Listeners listeners = new Listeners();

    @Override
    public void register(Object target) {
        listeners.register(target, SubscribeEvent.class, a -> a.priority().ordinal(), SubscribeEvent::receiveCanceled);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        listeners.add(priority.ordinal(), false, null, consumer, consumer);
    }

    @Override
    public void unregister(Object object) {
        listeners.unregister(object);
    }

    @Override
    public <T extends Event> T post(T event) {
        listeners.post(event, e -> e instanceof ICancellableEvent c && c.isCanceled());
        return event;
    }
}
