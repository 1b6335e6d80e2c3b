// Stand-in for Sable's SubLevelInclusiveLevelEntityGetter: reports an entity lookup it had to abort.
package dev.ryanhcode.sable.util;

import net.minecraft.world.phys.AABB;

public class SubLevelInclusiveLevelEntityGetter {
    public static void logError(AABB box) {
        System.err.println("[Sable] Aborted an entity lookup over too large a box: " + box);
    }
}
