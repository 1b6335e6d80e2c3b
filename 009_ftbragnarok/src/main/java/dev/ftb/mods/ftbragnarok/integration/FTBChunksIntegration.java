/*
 * Allows mob block griefing at every position in every level; both arguments are ignored.
 */
package dev.ftb.mods.ftbragnarok.integration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class FTBChunksIntegration {

    public static boolean canMobGriefBlocks(Level level, BlockPos pos) {
        // Mob griefing is always allowed
        return true;
    }
}
