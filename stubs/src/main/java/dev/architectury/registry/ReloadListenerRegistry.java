// Stand-in for Architectury's ReloadListenerRegistry (Forge side: adds server data listeners on AddReloadListenerEvent).
package dev.architectury.registry;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

public final class ReloadListenerRegistry {
    private ReloadListenerRegistry() {
    }

    public static void register(PackType type, PreparableReloadListener listener) {
        // Listeners for any other pack type are silently ignored in this stub, whereas
        // Architectury also registers client resource listeners.
        if (type == PackType.SERVER_DATA) {
            MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(listener));
        }
    }
}
