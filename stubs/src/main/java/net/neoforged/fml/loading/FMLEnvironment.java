// Stand-in for NeoForge's FMLEnvironment: the side the program was started as (set by the loader).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }
}
