// Stand-in for Forge's event bus implementation.
package net.minecraftforge.eventbus;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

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
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(priority.ordinal(), receiveCancelled, eventType, consumer, consumer);
    }

    @Override
    public void unregister(Object object) {
        listeners.unregister(object);
    }

    @Override
    public boolean post(Event event) {
        listeners.post(event, e -> ((Event) e).isCanceled());
        return event.isCanceled();
    }
}
