// Stand-in for KubeJS's BindingsEvent: names values in the scope of the scripts being loaded.
package dev.latvian.mods.kubejs.script;

import java.util.Map;

public class BindingsEvent {
    private final ScriptType type;
    private final Map<String, Object> scope;

    public BindingsEvent(ScriptType type, Map<String, Object> scope) {
        this.type = type;
        this.scope = scope;
    }

    public ScriptType getType() {
        return type;
    }

    public void add(String name, Object value) {
        scope.put(name, value);
    }
}
