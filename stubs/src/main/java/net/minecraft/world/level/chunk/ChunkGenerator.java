// Stand-in for the game's ChunkGenerator (1.18): the methods a generator implements; nothing generates here.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class ChunkGenerator {
    private static final Registry<StructureSet> STRUCTURE_SETS = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("worldgen/structure_set")), null);

    private final Registry<StructureSet> structureSets;
    protected final BiomeSource f_62137_;

    /**
     * The structure overrides are dropped; the game keeps them to narrow which structure sets the
     * generator may place.
     */
    public ChunkGenerator(Registry<StructureSet> structureSets, Optional<?> structureOverrides, BiomeSource biomeSource) {
        this.structureSets = structureSets;
        this.f_62137_ = biomeSource;
    }

    /** The fields every generator's codec starts with: the structure sets (from the server, not the data). */
    protected static <T extends ChunkGenerator> Products.P1<RecordCodecBuilder.Mu<T>, Registry<StructureSet>> m_208005_(RecordCodecBuilder.Instance<T> instance) {
        // stable always yields this one static registry, whatever the input; the game looks the
        // structure-set registry up in the registry access the codec runs with.
        return instance.group(instance.stable(STRUCTURE_SETS));
    }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    public abstract ChunkGenerator m_6819_(long seed);

    public abstract Climate.Sampler m_183403_();

    public abstract void m_183516_(WorldGenRegion region, long seed, BiomeManager biomeManager, StructureFeatureManager structures, ChunkAccess chunk, GenerationStep.Carving carving);

    public abstract void m_183621_(WorldGenRegion region, StructureFeatureManager structures, ChunkAccess chunk);

    public abstract void m_6929_(WorldGenRegion region);

    public abstract int m_6331_();

    public abstract CompletableFuture<ChunkAccess> m_183489_(Executor executor, Blender blender, StructureFeatureManager structures, ChunkAccess chunk);

    public abstract int m_6337_();

    public abstract int m_142062_();

    public abstract int m_142647_(int x, int z, Heightmap.Types type, LevelHeightAccessor level);

    public abstract NoiseColumn m_141914_(int x, int z, LevelHeightAccessor level);

    public abstract void m_207076_(List<String> info, BlockPos pos);
}
