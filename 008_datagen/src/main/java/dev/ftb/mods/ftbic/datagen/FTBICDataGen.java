/*
 * Registers every FTBIC data provider on the client gather-data event, which the
 * EventBusSubscriber annotation hooks up for the ftbic mod id. The worldgen datapack registry
 * objects are added before any provider is created.
 */
package dev.ftb.mods.ftbic.datagen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

@EventBusSubscriber(modid = "ftbic")
public final class FTBICDataGen {
	@SubscribeEvent
	public static void gatherClientData(GatherDataEvent.Client event) {
		event.createDatapackRegistryObjects(FTBICWorldgen.registries());
		event.createProvider(FTBICModelProvider::new);
		event.createProvider(FTBICEquipmentProvider::new);
		event.createProvider(FTBICSoundProvider::new);
		event.createProvider(FTBICTextureMetadataProvider::new);
		event.createProvider(FTBICContexProvider::new);
		event.createProvider(FTBICCompatRecipeProvider::new);
		event.createProvider(FTBICRecipeProvider.Runner::new);
		event.createProvider(FTBICLanguageProvider::new);
		event.createProvider(FTBICBlockTagsProvider::new);
		event.createProvider(FTBICItemTagsProvider::new);
		event.createProvider(FTBICLootTableProvider::new);
	}

	/**
	 * Private constructor; only the static event handler is used.
	 */
	private FTBICDataGen() {
	}
}
