/*
 * Bootstraps the mod when the loader constructs the annotated class. It registers the common
 * config, adds data generation, entity attribute and creative tab listeners to the mod event bus,
 * and attaches every deferred register to that same bus. It then initialises networking and boss
 * chunk handling. Client-only wiring is added only on the client distribution. The attribute and
 * tab listeners call get() on registry objects, so they depend on registerAll having attached
 * those registers during construction, before the bus fires its events. Other classes use id() to
 * build keys in the mod's namespace.
 */
package dev.ftb.mods.ftbragnarok;

import dev.ftb.mods.ftbragnarok.client.ClientSetup;
import dev.ftb.mods.ftbragnarok.datagen.DataGenerators;
import dev.ftb.mods.ftbragnarok.entity.BossChunkManager;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.HelClone;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;
import dev.ftb.mods.ftbragnarok.guide.RagnarokGuide;
import dev.ftb.mods.ftbragnarok.network.RagnarokNetwork;
import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("ftbragnarok")
public class FTBRagnarok {
    public static final String MOD_ID = "ftbragnarok";
    public static final Logger LOGGER = LogManager.getLogger();

    public FTBRagnarok() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The mod's own ModConfig is written out by its full name because the Forge ModConfig
        // import already holds the simple name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON,
                dev.ftb.mods.ftbragnarok.config.ModConfig.COMMON_SPEC);

        modBus.addListener(DataGenerators::gatherData);
        modBus.addListener(this::registerEntityAttributes);
        modBus.addListener(this::addSpawnEggsToCreativeTab);

        // The listeners above only run when their events fire later, but the registers must be
        // attached here, during construction, or their entries never reach the game registries.
        registerAll(modBus);

        RagnarokNetwork.init();
        BossChunkManager.init();

        // ClientSetup and RagnarokGuide.init are only called on the client distribution, so a
        // dedicated server never runs renderer or guide setup.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.onModConstruction(modBus);
            RagnarokGuide.init();
        }
    }

    /**
     * Builds a key in this mod's namespace; for example, id("volcanic_blocks") gives
     * ftbragnarok:volcanic_blocks.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * Each deferred register hooks into the mod bus. Its entries exist only after the bus fires
     * registry events, which is why the rest of this class reads them only inside event handlers.
     */
    private void registerAll(IEventBus modBus) {
        ModItems.ITEMS.register(modBus);
        ModItems.CREATIVE_MODE_TABS.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
    }

    /**
     * Pairs each boss and clone entity type with the attributes from its own class's
     * createAttributes. A new living entity type added to ModEntityTypes needs its own put here,
     * since no attributes are supplied for it anywhere else in this class.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntityTypes.SURTR.get(), SurtrBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.SKOLL.get(), SkollBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.HATI.get(), HatiBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.HEL.get(), HelBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.HEL_CLONE.get(), HelClone.createAttributes().m_22265_());
        event.put(ModEntityTypes.NIDHOGG.get(), NidhoggBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.PHANTOM_NIDHOGG.get(), PhantomNidhogg.createAttributes().m_22265_());
        event.put(ModEntityTypes.YMIR.get(), YmirBoss.createAttributes().m_22265_());
        event.put(ModEntityTypes.JORMUNGANDR.get(), JormungandrBoss.createAttributes().m_22265_());
    }

    /**
     * Called once per creative tab being built. Each branch compares the tab key and adds items in
     * the order written, and that order becomes the display order within that tab. Spawn eggs come
     * from the SPAWN_EGGS list, with the Skoll and Hati egg added separately after it.
     */
    private void addSpawnEggsToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            ModItems.SPAWN_EGGS.forEach(event::accept);
            event.m_246326_(ModItems.SKOLL_HATI_SPAWN_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256839_) {
            event.m_246326_(ModItems.DEAD_HEART.get());
            event.m_246326_(ModItems.FROST_HEART.get());
            event.m_246326_(ModItems.VENOM_HEART.get());
            event.m_246326_(ModItems.FLAME_HEART.get());
            event.m_246326_(ModItems.SKOLL_HEART.get());
            event.m_246326_(ModItems.HATI_HEART.get());
            event.m_246326_(ModItems.ECLIPSE_HEART.get());
            event.m_246326_(ModItems.DESTRUCTION_HEART.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.BUFF_HEART.get());
            event.m_246326_(ModItems.DEBUFF_HEART.get());
            event.m_246326_(ModItems.EMPTY_HEART.get());
            event.m_246326_(ModItems.EXPLOSIVE_HEART.get());
            event.m_246326_(ModItems.HEALING_HEART.get());
            event.m_246326_(ModItems.WITHER_HEART.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.MUSIC_DISC_CHOSEN_OF_VALHALLA.get());
            event.m_246326_(ModItems.MUSIC_DISC_HEL.get());
            event.m_246326_(ModItems.MUSIC_DISC_SURTR.get());
            event.m_246326_(ModItems.MUSIC_DISC_YMIR.get());
            event.m_246326_(ModItems.MUSIC_DISC_SKOLL_HATI.get());
            event.m_246326_(ModItems.MUSIC_DISC_JORMUNGANDR.get());
            event.m_246326_(ModItems.MUSIC_DISC_NIDHOGG.get());
            // The guide item is added only when RagnarokGuide reports it is loaded, so the tab
            // simply lacks it otherwise.
            if (RagnarokGuide.isLoaded()) {
                event.m_246342_(RagnarokGuide.createGuideItem());
            }
        }
    }
}
