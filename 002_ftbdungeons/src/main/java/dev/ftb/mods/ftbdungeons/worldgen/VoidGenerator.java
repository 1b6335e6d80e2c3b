/*
 * Produces worlds with no terrain. The chunk-filling method hands each chunk back untouched, the
 * other per-chunk hooks have empty bodies, and height queries report the level's minimum height
 * with an empty noise column. The codec stores only the inherited fields plus a biome source.
 */
package dev.ftb.mods.ftbdungeons.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class VoidGenerator extends ChunkGenerator {
    /**
     * Decoding reads the fields from m_208005_, then "biome_source", and passes them to the
     * constructor in that order. Encoding reads the biome source back from f_62137_.
     */
    public static final Codec<VoidGenerator> CODEC = RecordCodecBuilder.create((c) -> m_208005_(c)
            .and(BiomeSource.f_47888_.fieldOf("biome_source")
                    .forGetter((g_) -> g_.f_62137_)).apply((c), c.stable(VoidGenerator::new)));


    public VoidGenerator(Registry<StructureSet> structureSets, BiomeSource biomeSource) {
        // The middle argument is always Optional.empty, so the codec never needs to save it.
        super(structureSets, Optional.empty(), biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * The same instance serves every seed, since none of the generator's state depends on one.
     */
    @Override
    public ChunkGenerator m_6819_(long seed) {
        return this;
    }

    @Override
    public Climate.Sampler m_183403_() {
        return Climate.m_207841_();
    }

    /**
     * This hook and the next two have empty bodies, so they change nothing in the chunk or region.
     */
    @Override
    public void m_183516_(WorldGenRegion worldGenRegion, long seed, BiomeManager biomeManager, StructureFeatureManager structureFeatureManager, ChunkAccess chunkAccess, GenerationStep.Carving carving) {

    }

    @Override
    public void m_183621_(WorldGenRegion worldGenRegion, StructureFeatureManager structureFeatureManager, ChunkAccess chunkAccess) {

    }

    @Override
    public void m_6929_(WorldGenRegion level) {

    }

    /**
     * Fixed at zero, as are the two other int getters further down.
     */
    @Override
    public int m_6331_() {
        return 0;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_183489_(Executor executor, Blender blender, StructureFeatureManager structureFeatureManager, ChunkAccess chunkAccess) {
        // Nothing is filled in; the chunk stays empty
        return CompletableFuture.completedFuture(chunkAccess);
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    /**
     * Every column reports the level's minimum height, whatever x, z and heightmap type are asked
     * for.
     */
    @Override
    public int m_142647_(int x, int z, Heightmap.Types types, LevelHeightAccessor level) {
        return level.m_141937_();
    }

    /**
     * The column starts at the level's minimum height and holds zero block states.
     */
    @Override
    public NoiseColumn m_141914_(int x, int z, LevelHeightAccessor levelHeightAccessor) {
        return new NoiseColumn(levelHeightAccessor.m_141937_(), new BlockState[]{ });
    }

    @Override
    public void m_207076_(List<String> list, BlockPos pos) {
    }
}
