/*
 * Gives each KubeJS script type a NativeEvents binding tied to a scope name, and calls
 * NativeEventsBridge.clearScope for that name before adding the binding, so each registerBindings
 * pass reuses the same per-type key.
 */
package dev.ftb.mods.ftbexoduscompanion.kubejs;

import dev.ftb.mods.ftbexoduscompanion.events.NativeEventsBinding;
import dev.ftb.mods.ftbexoduscompanion.events.NativeEventsBridge;
import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;

public class ExodusKubeJSPlugin extends KubeJSPlugin {
    @Override
    public void registerBindings(BindingsEvent event) {
        var type = event.getType();
        var scope = scopeName(type);
        NativeEventsBridge.clearScope(scope);
        event.add("NativeEvents", new NativeEventsBinding(scope));
    }

    private static String scopeName(ScriptType type) {
        if (type == ScriptType.SERVER) return "server";
        if (type == ScriptType.CLIENT) return "client";
        if (type == ScriptType.STARTUP) return "startup";
        // Unlisted types use their lowercased enum name, and a null type maps to "unknown".
        return type != null ? type.name().toLowerCase() : "unknown";
    }
}
