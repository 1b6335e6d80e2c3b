/*
 * Intercepts pickups of heart fragments at highest priority, so a fragment never reaches an
 * inventory. A server player gets the fragment's effect and a burst of particles. In every case
 * the item entity is removed and the pickup cancelled.
 */
package dev.ftb.mods.ftbragnarok.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class HeartFragmentEventHandler {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemPickup(EntityItemPickupEvent event) {
        // Any other item is left to normal pickup handling.
        if (!(event.getItem().m_32055_().m_41720_() instanceof HeartFragmentItem fragment)) return;

        HeartFragmentItem.FragmentType type = fragment.getFragmentType();
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            type.applyEffect(serverPlayer);

            // Spawn sparkle particles
            if (serverPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                // Eight particles are spread 0.3 blocks on each axis around a point half a block
                // above the item, with speed 0.1.
                serverLevel.m_8767_(
                        ParticleTypes.f_123750_,
                        event.getItem().m_20185_(),
                        event.getItem().m_20186_() + 0.5,
                        event.getItem().m_20189_(),
                        8, 0.3, 0.3, 0.3, 0.1
                );
            }
        }

        // Discard item and cancel further processing
        event.getItem().m_146870_();
        event.setCanceled(true);
    }
}
