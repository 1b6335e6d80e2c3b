/*
 * Wires the mod into Forge at construction: it registers the server config and recipe serializers
 * on the mod bus, and subscribes three static event handler classes to the game event bus. Brewing
 * recipes are registered during common setup. A client-only setup step installs a log filter.
 */
package dev.ftb.mods.ftbexoduscompanion;

import dev.ftb.mods.ftbexoduscompanion.brewing.ExodusBrewingRecipes;
import dev.ftb.mods.ftbexoduscompanion.config.CompanionConfig;
import dev.ftb.mods.ftbexoduscompanion.events.HelheimSafeZoneHandler;
import dev.ftb.mods.ftbexoduscompanion.events.ItemEntityInteractBlocker;
import dev.ftb.mods.ftbexoduscompanion.events.WootMobShardKillCredit;
import dev.ftb.mods.ftbexoduscompanion.recipe.ExodusRecipeSerializers;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("ftbexoduscompanion")
public class FTBExodusCompanion {
    public static final String MOD_ID = "ftbexoduscompanion";
    private static final Logger LOGGER = LoggerFactory.getLogger(FTBExodusCompanion.class);

    public FTBExodusCompanion() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // SERVER configs are loaded per world on the server, so their values are not available
        // during construction.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CompanionConfig.SERVER_SPEC);

        // Registering the serializers on the mod bus here, at construction, lets their entries be
        // created when the registry events fire.
        ExodusRecipeSerializers.SERIALIZERS.register(modBus);

        modBus.addListener(this::commonSetup);

        // Passing a Class registers its static @SubscribeEvent methods, not instance ones.
        MinecraftForge.EVENT_BUS.register(HelheimSafeZoneHandler.class);
        MinecraftForge.EVENT_BUS.register(ItemEntityInteractBlocker.class);
        MinecraftForge.EVENT_BUS.register(WootMobShardKillCredit.class);

        // A dedicated server never adds this listener, so the log filter is only installed on
        // clients.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::clientSetup);
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so enqueueWork defers brewing registration to
        // the main thread.
        event.enqueueWork(ExodusBrewingRecipes::register);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // Client only: install the Xaero log filter.
        FtbXaeroCompatLogFilter.install();
    }

    /**
     * For example, id("foo") yields "ftbexoduscompanion:foo".
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
