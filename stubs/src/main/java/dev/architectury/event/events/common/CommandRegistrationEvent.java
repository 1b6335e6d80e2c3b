// Stand-in for Architectury's CommandRegistrationEvent (Forge side: fired from Forge's RegisterCommandsEvent).
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;

import dev.architectury.event.Event;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = Bridge.event();

    void register(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection);

    final class Bridge {
        private static Event<CommandRegistrationEvent> event() {
            Event<CommandRegistrationEvent> event = Event.of(CommandRegistrationEvent.class);
            MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> event.invoker().register(e.getDispatcher(), e.getCommandSelection()));
            return event;
        }
    }
}
