// Stand-in for Rhino's Scriptable: a script object or scope.
package dev.latvian.mods.rhino;

public interface Scriptable {
}
