// Stand-in for Replication's mod class: the modules it starts, one per optional mod that is present.
package com.buuz135.replication;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;

public class Replication {
    private final List<String> modules = new ArrayList<>();

    public void initModules() {
        if (ModList.get().isLoaded("guideme")) {
            modules.add("guideme");
        }
    }

    public List<String> getModules() {
        return modules;
    }
}
