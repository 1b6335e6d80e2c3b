/*
 * Sets up a deferred register for chunk generator codecs in the "ftbdungeons" namespace and adds
 * VoidGenerator's codec under "void". Nothing reaches the game registry until init runs.
 */
package dev.ftb.mods.ftbdungeons.worldgen;

import com.mojang.serialization.Codec;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.Registry;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ModChunkGenerators {
    public static final DeferredRegister<Codec<? extends ChunkGenerator> > CHUNK_GEN = DeferredRegister.create("ftbdungeons", Registry.f_122853_);
    public static final RegistrySupplier<Codec<? extends ChunkGenerator>> VOID = CHUNK_GEN.register("void", () -> VoidGenerator.CODEC);

    /**
     * Submits the deferred register. Until this runs, the VOID supplier has nothing to resolve.
     */
    public static void init() {
        CHUNK_GEN.register();
    }
}
