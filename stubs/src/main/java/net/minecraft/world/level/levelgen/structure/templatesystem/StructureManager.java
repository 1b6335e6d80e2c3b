// Stand-in for the game's StructureManager (1.18): structure templates by id, read from the data packs'
// structures/<path>.snbt (the text form of the game's structure NBT).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import standin.DataPacks;
import standin.Snbt;

public class StructureManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new ConcurrentHashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) {
        // Reads only data-pack .snbt text; the game reads the binary .nbt form.
        return templates.computeIfAbsent(id, i -> DataPacks.resources()
                .getResource(new ResourceLocation(i.m_135827_(), "structures/" + i.m_135815_() + ".snbt"))
                .map(path -> {
                    try {
                        StructureTemplate template = new StructureTemplate();
                        template.load((CompoundTag) Snbt.read(Files.readString(path)));
                        return template;
                    } catch (IOException | RuntimeException e) {
                        return null;
                    }
                }));
    }
}
