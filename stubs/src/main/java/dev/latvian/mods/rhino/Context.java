// Stand-in for Rhino's Context: a script run; a function call has a top call scope.
package dev.latvian.mods.rhino;

public class Context {
    Scriptable topCallScope;
    Scriptable activation;

    public boolean hasTopCallScope() {
        return topCallScope != null;
    }

    /** Enters a top-level call in the scope. */
    public void enterTopCall(Scriptable scope) {
        this.topCallScope = scope;
    }

    public Scriptable getActivation() {
        return activation;
    }
}
