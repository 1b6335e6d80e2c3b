// Stand-in for Forge's ModLoadingContext: answers for the mod being constructed; configs go to the loader.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import standin.Loader;

public class ModLoadingContext {
    private final String modId;

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        return new ModLoadingContext(Loader.get().activeMod());
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Loader.get().addConfig(new ModConfig(type, spec, modId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        Loader.get().addConfig(new ModConfig(type, spec, modId, fileName));
    }
}
