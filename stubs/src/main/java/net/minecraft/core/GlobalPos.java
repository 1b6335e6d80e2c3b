// Stand-in for the game's GlobalPos: a dimension and a block position in it.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class GlobalPos {
    public static final Codec<GlobalPos> f_122633_ = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.f_135803_.<ResourceKey<Level>>xmap(id -> ResourceKey.m_135785_(Registry.f_122819_, id), ResourceKey::m_135782_)
                    .fieldOf("dimension").forGetter(GlobalPos::m_122640_),
            BlockPos.f_121852_.fieldOf("pos").forGetter(GlobalPos::m_122646_)
    ).apply(i, GlobalPos::m_122643_));

    private final ResourceKey<Level> dimension;
    private final BlockPos pos;

    private GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }

    public static GlobalPos m_122643_(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }

    public ResourceKey<Level> m_122640_() {
        return dimension;
    }

    public BlockPos m_122646_() {
        return pos;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalPos g && g.dimension.equals(dimension) && g.pos.equals(pos);
    }

    @Override
    public int hashCode() {
        return dimension.hashCode() * 31 + pos.hashCode();
    }

    @Override
    public String toString() {
        return dimension + " " + pos;
    }
}
