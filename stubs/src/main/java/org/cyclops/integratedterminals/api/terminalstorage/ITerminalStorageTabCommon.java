// Stand-in for Integrated Terminals' ITerminalStorageTabCommon: a terminal tab.
package org.cyclops.integratedterminals.api.terminalstorage;

public interface ITerminalStorageTabCommon {
    /** The inventory a tab's slots may add. */
    interface IVariableInventory {
    }
}
