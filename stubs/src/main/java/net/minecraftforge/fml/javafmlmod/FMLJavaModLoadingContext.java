// Stand-in for Forge's FMLJavaModLoadingContext: answers for the mod being constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

import standin.Loader;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;

    private FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext(Loader.get().modBus(Loader.get().activeMod()));
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
