// Stand-in for KubeJS's KubeJSPlugin: a mod's plug-in, asked for its script bindings at each script load.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public class KubeJSPlugin {
    public void registerBindings(BindingsEvent event) {
    }
}
