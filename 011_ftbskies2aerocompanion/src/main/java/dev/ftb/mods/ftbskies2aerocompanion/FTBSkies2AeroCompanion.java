/*
 * NeoForge entry point that supplies the mod's id helper and, during common setup, connects the
 * MoreRed redstone link only when that mod is loaded.
 */
package dev.ftb.mods.ftbskies2aerocompanion;

import dev.ftb.mods.ftbskies2aerocompanion.compat.morered.MoreRedLinkConnector;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod(FTBSkies2AeroCompanion.MOD_ID)
public class FTBSkies2AeroCompanion {
	public static final String MOD_ID = "ftbskies2aerocompanion";

	public FTBSkies2AeroCompanion(IEventBus modEventBus) {
		modEventBus.addListener(this::commonSetup);
	}

	/**
	 * Every id made here is in this mod's namespace, e.g. id("link") gives
	 * ftbskies2aerocompanion:link.
	 */
	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}

	private void commonSetup(FMLCommonSetupEvent event) {
		// Common setup runs after the blocks are registered, so the redstone link can be looked up.
		if (ModList.get().isLoaded("morered")) {
			MoreRedLinkConnector.register();
		}
	}
}
