// Stand-in for the game's DimensionDataStorage: a level's SavedData by name, read from and written to
// <name>.dat in its data folder (the tag is kept in the text form of NBT).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import standin.Snbt;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (Files.exists(file)) {
                try {
                    CompoundTag tag = (CompoundTag) Snbt.read(Files.readString(file, StandardCharsets.UTF_8));
                    return load.apply(tag.m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return create.get();
        });
    }

    /** Writes every dirty SavedData. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag tag = new CompoundTag();
                // Only the data tag is written here; the game's file also records a DataVersion
                // beside it.
                tag.m_128365_("data", data.m_7176_(new CompoundTag()));
                try {
                    Files.createDirectories(folder);
                    Files.writeString(folder.resolve(name + ".dat"), Snbt.write(tag), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        });
    }
}
