// Stand-in for the game's BlockTags: the block tags the callers name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13069_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("dragon_immune"));
}
