// Stand-in for Forge's ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import standin.Loader;

public class ServerLifecycleHooks {
    public static MinecraftServer getCurrentServer() {
        return Loader.get().server();
    }
}
