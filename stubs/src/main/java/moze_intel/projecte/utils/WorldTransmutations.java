// Stand-in for ProjectE's WorldTransmutations: the transmutations registered by mods, taken in by init.
package moze_intel.projecte.utils;

import java.util.ArrayList;
import java.util.List;

import moze_intel.projecte.api.imc.WorldTransmutationEntry;

public class WorldTransmutations {
    private static final List<WorldTransmutationEntry> REGISTERED = new ArrayList<>();
    private static List<WorldTransmutationEntry> ENTRIES = new ArrayList<>();

    public static void register(WorldTransmutationEntry entry) {
        REGISTERED.add(entry);
    }

    /**
     * Only mod-registered entries are copied here. ProjectE's own list also holds its built-in
     * transmutations, such as stone to cobblestone.
     */
    public static void init() {
        ENTRIES = new ArrayList<>(REGISTERED);
    }

    public static List<WorldTransmutationEntry> getWorldTransmutations() {
        return ENTRIES;
    }

    public static void setWorldTransmutation(List<WorldTransmutationEntry> entries) {
        ENTRIES = entries;
    }
}
