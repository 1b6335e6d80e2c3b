// Stand-in for Architectury's LifecycleEvent (Forge side: fired from Forge's server events).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;

public interface LifecycleEvent {
    Event<ServerState> SERVER_BEFORE_START = Bridge.beforeStart();

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }

    final class Bridge {
        private static Event<ServerState> beforeStart() {
            Event<ServerState> event = Event.of(ServerState.class);
            MinecraftForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) -> event.invoker().stateChanged(e.getServer()));
            return event;
        }
    }
}
