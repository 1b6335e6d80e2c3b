// Stand-in for the game's PreparableReloadListener: reads its part of the data packs when they (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /**
     * Runs at once here, while the game's reload is asynchronous.
     */
    void reload(ResourceManager resources);
}
