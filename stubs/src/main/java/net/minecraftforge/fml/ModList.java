// Stand-in for Forge's ModList: the mods the loader listed.
package net.minecraftforge.fml;

import standin.Loader;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Loader.get().mods().contains(modId);
    }
}
