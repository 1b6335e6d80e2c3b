/*
 * Declares the mod's block tag keys and a check for whether a block state carries the
 * boss-protection tag.
 */
package dev.ftb.mods.ftbragnarok;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FTBRagnarokTags {
    public class Blocks {
        public static final TagKey<Block> VOLCANIC_BLOCKS = modTag("volcanic_blocks");
        public static final TagKey<Block> BOSS_INDESTRUCTIBLE = modTag("boss_indestructible");

        /**
         * Creates keys in the mod's namespace, so which blocks belong is decided by tag data
         * files, not by code.
         */
        private static TagKey<Block> modTag(String name) {
            return TagKey.m_203882_(Registries.f_256747_, FTBRagnarok.id(name));
        }
    }

    // Returns true if the block is in the boss_indestructible tag.
    public static boolean isBossProtected(BlockState state) {
        return state.m_204336_(Blocks.BOSS_INDESTRUCTIBLE);
    }
}
