// Stand-in for the game's ResourceManager: the files of the loaded data packs (folders holding data/<namespace>/...),
// a later pack's file replacing an earlier one's.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    /** The files under data/<namespace>/<folder> ending with the suffix, by id (namespace:folder/.../name.suffix). */
    public Map<ResourceLocation, Path> listResources(String folder, String suffix) {
        Map<ResourceLocation, Path> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path root = namespace.resolve(folder);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(suffix)).forEach(f -> {
                            String path = folder + "/" + root.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_135820_(namespace.getFileName() + ":" + path);
                            if (id != null) {
                                found.put(id, f);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** The file with this id (namespace:path below data/<namespace>/), from the last pack that has it. */
    public Optional<Path> getResource(ResourceLocation id) {
        Path found = null;
        for (Path pack : packs) {
            Path file = pack.resolve("data").resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) {
                found = file;
            }
        }
        return Optional.ofNullable(found);
    }
}
