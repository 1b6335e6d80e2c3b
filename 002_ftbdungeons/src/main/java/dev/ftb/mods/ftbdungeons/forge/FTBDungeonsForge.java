/*
 * Forge entry point: registers the mod event bus with Architectury under "ftbdungeons", queues
 * FTBDungeons.setup for the common setup event, and runs FTBDungeons.init immediately while the
 * mod is constructed.
 */
package dev.ftb.mods.ftbdungeons.forge;

import dev.architectury.platform.forge.EventBuses;
import dev.ftb.mods.ftbdungeons.FTBDungeons;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("ftbdungeons")
public class FTBDungeonsForge {
    public FTBDungeonsForge() {
        EventBuses.registerModEventBus("ftbdungeons", FMLJavaModLoadingContext.get().getModEventBus());
        FMLJavaModLoadingContext.get().getModEventBus().addListener((FMLCommonSetupEvent event) -> FTBDungeons.setup());
        FTBDungeons.init();
    }
}
