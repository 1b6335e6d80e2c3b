/*
 * Defines a charm worn in a Curios slot that, on each tick while a server-side player wears it,
 * clears the time-since-rest statistic once it passes Config.insomniaValue.
 */
package net.brinovio.insomniacharm.item.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.brinovio.insomniacharm.Config;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class CharmItem extends Item implements ICurioItem {

    public CharmItem(Properties properties) {
        // Stack size is fixed at one; the Properties argument is not used, so settings passed in
        // have no effect.
        super(new Properties().stacksTo(1).durability(0));
    }






    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Non-player wearers become null, which fails the check below and skips the work.
        Player player = slotContext.entity() instanceof Player p ? p : null;
        // Stats are read through ServerPlayer, so client-side ticks do nothing.
        if(player instanceof ServerPlayer serverPlayer) {
            int timeSinceLastRest = serverPlayer.getStats().getValue(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));

            // Reset the rest counter once it passes the configured threshold
            if(timeSinceLastRest > Config.insomniaValue) {
                serverPlayer.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
            }
        }

    }


}
