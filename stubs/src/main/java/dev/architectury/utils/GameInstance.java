// Stand-in for Architectury's GameInstance: the running server.
package dev.architectury.utils;

import net.minecraft.server.MinecraftServer;

import standin.Loader;

public final class GameInstance {
    private GameInstance() {
    }

    public static MinecraftServer getServer() {
        return Loader.get().server();
    }
}
