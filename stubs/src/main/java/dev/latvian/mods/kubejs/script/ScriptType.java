// Stand-in for KubeJS's ScriptType: the kinds of scripts, each loaded into its own scope.
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP, SERVER, CLIENT
}
