package dev.ftb.mods.ftbragnarok.datagen;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.data.event.GatherDataEvent;

/**
 * Adds this mod's data providers when data is generated: item models and the English lang file
 * for the client, the recipes for the server.
 */
public class DataGenerators {
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // Each flag gates its provider. Item models and lang run only when client data is asked
        // for, recipes only for server data.
        generator.addProvider(event.includeClient(), new ModItemModelProvider(generator, event.getExistingFileHelper()));
        generator.addProvider(event.includeClient(), new ModLangProvider(generator.getPackOutput()));
        generator.addProvider(event.includeServer(), new ModRecipeProvider(generator.getPackOutput()));
    }
}
