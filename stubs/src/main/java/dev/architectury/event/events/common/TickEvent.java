// Stand-in for Architectury's TickEvent (Forge side: fired from Forge's server tick event).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;

public interface TickEvent {
    Event<Server> SERVER_POST = Bridge.serverPost();

    interface Server {
        void tick(MinecraftServer server);
    }

    final class Bridge {
        private static Event<Server> serverPost() {
            Event<Server> event = Event.of(Server.class);
            MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.TickEvent.ServerTickEvent e) -> {
                if (e.phase == net.minecraftforge.event.TickEvent.Phase.END) {
                    event.invoker().tick(e.getServer());
                }
            });
            return event;
        }
    }
}
