// Stand-in for Rhino's ScriptRuntime: entering a function's activation scope within the top call.
package dev.latvian.mods.rhino;

public class ScriptRuntime {
    public static void enterActivationFunction(Context cx, Scriptable scope) {
        if (cx.topCallScope == null) {
            throw new IllegalStateException();
        }
        cx.activation = scope;
    }
}
