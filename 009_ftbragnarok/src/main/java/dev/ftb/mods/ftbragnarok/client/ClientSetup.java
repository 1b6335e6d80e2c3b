/*
 * Sets up client-only rendering. The main mod constructor calls onModConstruction on the client,
 * and it adds three mod-bus listeners that later handle client setup, entity renderer registration
 * and item color registration. Each registered entity type is mapped to a renderer factory, and
 * each spawn egg from the shared SPAWN_EGGS list gets a tint handler.
 */
package dev.ftb.mods.ftbragnarok.client;

import dev.ftb.mods.ftbragnarok.client.render.HatiRenderer;
import dev.ftb.mods.ftbragnarok.client.render.HelCloneRenderer;
import dev.ftb.mods.ftbragnarok.client.render.HelRenderer;
import dev.ftb.mods.ftbragnarok.client.render.JormungandrRenderer;
import dev.ftb.mods.ftbragnarok.client.render.NidhoggRenderer;
import dev.ftb.mods.ftbragnarok.client.render.PhantomNidhoggRenderer;
import dev.ftb.mods.ftbragnarok.client.render.SkollRenderer;
import dev.ftb.mods.ftbragnarok.client.render.SurtrRenderer;
import dev.ftb.mods.ftbragnarok.client.render.TumblingBlockRenderer;
import dev.ftb.mods.ftbragnarok.client.render.YmirRenderer;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

public class ClientSetup {
    public static void onModConstruction(IEventBus modBus) {
        modBus.addListener(ClientSetup::clientSetup);
        modBus.addListener(ClientSetup::registerRenderers);
        modBus.addListener(ClientSetup::registerItemColors);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Most bosses go through their renderer's scaled factory at a scale of 1.0. The phantom
        // Nidhogg and Jormungandr use their constructors directly.
        event.registerEntityRenderer(ModEntityTypes.SURTR.get(), ctx -> SurtrRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.SKOLL.get(), ctx -> SkollRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.HATI.get(), ctx -> HatiRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.HEL.get(), ctx -> HelRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.HEL_CLONE.get(), ctx -> HelCloneRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.NIDHOGG.get(), ctx -> NidhoggRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.PHANTOM_NIDHOGG.get(), PhantomNidhoggRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.YMIR.get(), ctx -> YmirRenderer.scaled(ctx, 1.0f));
        event.registerEntityRenderer(ModEntityTypes.JORMUNGANDR.get(), JormungandrRenderer::new);

        // Fireballs render as flat thrown items: the magic fireball at scale 0.75, the soul
        // fireball at 0.5, both with the full-bright flag set.
        event.registerEntityRenderer(ModEntityTypes.MAGIC_FIREBALL.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 0.75f, true));
        event.registerEntityRenderer(ModEntityTypes.SOUL_FIREBALL.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 0.5f, true));
        event.registerEntityRenderer(ModEntityTypes.TUMBLING_BLOCK.get(),
                TumblingBlockRenderer::new);
    }

    /**
     * Listener is registered but its body is empty.
     */
    private static void clientSetup(FMLClientSetupEvent event) {
    }

    /**
     * Entries that are not SpawnEggItem instances are skipped. For the rest, the captured eggItem
     * answers each tint index through m_43211_, so there is no registry lookup on every render.
     */
    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        for (RegistryObject<Item> spawnEgg : ModItems.SPAWN_EGGS) {
            if (spawnEgg.get() instanceof SpawnEggItem eggItem) {
                event.register((stack, tintIndex) -> eggItem.m_43211_(tintIndex), spawnEgg.get());
            }
        }
    }
}
