// Stand-in for Architectury's PlayerEvent (Forge side: fired from Forge's player events).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

public interface PlayerEvent {
    Event<ChangeDimension> CHANGE_DIMENSION = Bridge.changeDimension();

    interface ChangeDimension {
        void change(ServerPlayer player, ResourceKey<Level> oldLevel, ResourceKey<Level> newLevel);
    }

    final class Bridge {
        private static Event<ChangeDimension> changeDimension() {
            Event<ChangeDimension> event = Event.of(ChangeDimension.class);
            MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent e) -> {
                if (e.getEntity() instanceof ServerPlayer player) {
                    event.invoker().change(player, e.getFrom(), e.getTo());
                }
            });
            return event;
        }
    }
}
