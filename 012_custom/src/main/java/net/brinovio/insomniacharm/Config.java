/*
 * Declares one common config value, the insomnia threshold, and copies it into the static
 * insomniaValue each time a config event arrives.
 */
package net.brinovio.insomniacharm;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = InsomniaCharm.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue INSOMNIA_VALUE = BUILDER
            .comment("Ticks since the last rest after which a worn insomnia charm resets the count (phantoms come at 72000)")
            .defineInRange("insomniaValue", 24000, 0, Integer.MAX_VALUE);

    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Read this field, not the spec value; it stays at Java's default of 0 until the first load
     * event sets it.
     */
    public static int insomniaValue;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        insomniaValue = INSOMNIA_VALUE.get();
    }
}
