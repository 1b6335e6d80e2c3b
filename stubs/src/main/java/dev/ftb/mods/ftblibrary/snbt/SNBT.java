// Stand-in for the maker's library SNBT (written from its callers here): a compound tag saved to a text file and read back.
package dev.ftb.mods.ftblibrary.snbt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;

import standin.Snbt;

public final class SNBT {
    private SNBT() {
    }

    /** Writes the tag, creating the folders; false when the file cannot be written. */
    public static boolean write(Path path, CompoundTag tag) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            Files.writeString(path, Snbt.write(tag) + "\n", StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The tag in the file, or null when it is missing or not a compound tag. */
    public static SNBTCompoundTag read(Path path) {
        try {
            if (Snbt.read(Files.readString(path, StandardCharsets.UTF_8)) instanceof CompoundTag tag) {
                SNBTCompoundTag result = new SNBTCompoundTag();
                tag.m_128431_().forEach(k -> result.m_128365_(k, tag.m_128423_(k)));
                return result;
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
