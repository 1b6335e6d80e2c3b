/*
 * Calls the charm's curio tick directly, with a slot context for the booted player, and checks its
 * threshold on the time-since-rest stat. At exactly insomniaValue the stat is left unchanged; at
 * one above it the stat drops to 0. A last tick worn by a Blaze only has to finish without
 * throwing.
 */
package net.brinovio.insomniacharm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Loader;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

class CharmItemTest {
    @Test
    void wornCharmResetsTimeSinceRestOncePastInsomniaValue() {
        ServerPlayer player = Loader.boot().player();
        ICurioItem charm = (ICurioItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(InsomniaCharm.MOD_ID, "insomnia_charm"));
        SlotContext worn = new SlotContext("charm", player, 0, false, true);
        ItemStack stack = new ItemStack(InsomniaCharm.INSOMNIA_CHARM.get());
        Stat<ResourceLocation> sinceRest = Stats.CUSTOM.get(Stats.TIME_SINCE_REST);
        // The test expects the default of 24000. StartTest writes 1200 to a config file, but only
        // for the separate JVM it starts.
        assertEquals(24000, Config.insomniaValue);

        player.getStats().setValue(player, sinceRest, Config.insomniaValue);
        charm.curioTick(worn, stack);
        assertEquals(Config.insomniaValue, player.getStats().getValue(sinceRest));

        player.getStats().setValue(player, sinceRest, Config.insomniaValue + 1);
        charm.curioTick(worn, stack);
        assertEquals(0, player.getStats().getValue(sinceRest));

        Blaze blaze = EntityType.f_20551_.m_20615_(player.m_9236_());
        // No assertion follows: the call passes as long as a wearer that is not a player causes no
        // exception.
        charm.curioTick(new SlotContext("charm", blaze, 0, false, true), stack);
    }
}
