/*
 * Mod entry point that registers the insomnia charm item through a deferred register and registers
 * the common config spec from Config. INSOMNIA_CHARM only resolves once ITEMS has been attached to
 * the mod bus in the constructor.
 */
package net.brinovio.insomniacharm;

import net.brinovio.insomniacharm.item.custom.CharmItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(InsomniaCharm.MOD_ID)
public class InsomniaCharm {
    public static final String MOD_ID = "insomniacharm";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MOD_ID);

    public static final DeferredHolder<Item, CharmItem> INSOMNIA_CHARM = ITEMS.register("insomnia_charm",
            () -> new CharmItem(new Item.Properties()));

    public InsomniaCharm(IEventBus modEventBus, ModContainer modContainer) {
        // Without attaching ITEMS to the mod bus the charm would never enter the item registry.
        ITEMS.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
