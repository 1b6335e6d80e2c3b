/*
 * Bootstraps the mod when Forge constructs it: it registers the server config and the recipe
 * serializers on the mod event bus, queues brewing recipe registration for common setup, and
 * attaches three static handler classes to the Forge event bus. Only on the client dist does
 * client setup also install the log filter for the FTB Chunks MapChunk logger.
 */
package dev.ftb.mods.ftbexoduscompanion;

import dev.ftb.mods.ftbexoduscompanion.brewing.ExodusBrewingRecipes;
import dev.ftb.mods.ftbexoduscompanion.config.CompanionConfig;
import dev.ftb.mods.ftbexoduscompanion.events.BossesRiseWootKillCredit;
import dev.ftb.mods.ftbexoduscompanion.events.HelheimSafeZoneHandler;
import dev.ftb.mods.ftbexoduscompanion.events.ItemEntityInteractBlocker;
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

@Mod(FTBExodusCompanion.MOD_ID)
public class FTBExodusCompanion {
	public static final String MOD_ID = "ftbexoduscompanion";
	private static final Logger LOGGER = LoggerFactory.getLogger(FTBExodusCompanion.class);

	public FTBExodusCompanion() {
		// The mod bus carries lifecycle and registry events, while MinecraftForge.EVENT_BUS below
		// carries gameplay events.
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

		ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CompanionConfig.SERVER_SPEC);

		// Recipe serializers
		ExodusRecipeSerializers.SERIALIZERS.register(bus);

		// Brewing recipes are registered during common setup
		bus.addListener(this::commonSetup);

		// Static event handlers on the Forge bus
		MinecraftForge.EVENT_BUS.register(HelheimSafeZoneHandler.class);
		MinecraftForge.EVENT_BUS.register(ItemEntityInteractBlocker.class);
		MinecraftForge.EVENT_BUS.register(BossesRiseWootKillCredit.class);

		// The clientSetup listener is added only on the client, so the Log4j filter is never
		// installed on a dedicated server.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			bus.addListener(this::clientSetup);
		}
	}

	private void commonSetup(FMLCommonSetupEvent event) {
		// Register custom brewing recipes on the main thread
		event.enqueueWork(ExodusBrewingRecipes::register);
	}

	private void clientSetup(FMLClientSetupEvent event) {
		FtbXaeroCompatLogFilter.install();
	}

	/**
	 * Builds an id in this mod's namespace, so id("x") gives ftbexoduscompanion:x.
	 */
	public static ResourceLocation id(String path) {
		return new ResourceLocation(MOD_ID, path);
	}
}
