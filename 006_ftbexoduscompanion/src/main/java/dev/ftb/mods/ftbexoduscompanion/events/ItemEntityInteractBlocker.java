/*
 * Cancels both right-click entity interaction events whenever the target is a dropped item entity.
 * It runs at highest priority, so lower-priority listeners that do not receive cancelled events
 * never run.
 */
package dev.ftb.mods.ftbexoduscompanion.events;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ItemEntityInteractBlocker {

    private ItemEntityInteractBlocker() {}

    /**
     * The position-specific and the general interaction events are separate event classes, so each
     * one gets its own listener.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getTarget() instanceof ItemEntity) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof ItemEntity) {
            event.setCanceled(true);
        }
    }
}
