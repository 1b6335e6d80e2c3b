// Stand-in for the game's TagKey: a named tag of one registry; its members are read from the tag files
// data/<namespace>/tags/<registry folder>/<path>.json on the class path and in the data pack folders named by the
// standin.datapacks property ("values", "#other" tags included), on the tag's first use.
package net.minecraft.tags;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A tag key that loads its own members: on the first contains call, the tag's JSON files from the
 * class path and from the packs in standin.datapacks are merged, nested #tags are followed, and
 * the result is cached for good. In the game, a TagKey holds no members; they are bound to
 * registry entries when data packs load, and they change on reload.
 */
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value with this registry id is in the tag. */
    public boolean contains(ResourceLocation id) {
        return id != null && MEMBERS.computeIfAbsent(this, k -> k.load(new HashSet<>())).contains(id);
    }

    private Set<ResourceLocation> load(Set<TagKey<?>> seen) {
        Set<ResourceLocation> ids = new HashSet<>();
        if (!seen.add(this)) {
            return ids;
        }
        String path = registry.m_135782_().m_135815_();
        String folder = switch (path) {
            case "item", "block", "entity_type", "fluid", "game_event" -> path + "s";
            default -> path;
        };
        String file = "data/" + location.m_135827_() + "/tags/" + folder + "/" + location.m_135815_() + ".json";
        try {
            List<URL> urls = Collections.list(TagKey.class.getClassLoader().getResources(file));
            String packs = System.getProperty("standin.datapacks");
            for (String pack : packs == null || packs.isBlank() ? new String[0] : packs.split(File.pathSeparator)) {
                Path packFile = Path.of(pack, file);
                if (Files.isRegularFile(packFile)) {
                    urls.add(packFile.toUri().toURL());
                }
            }
            for (URL url : urls) {
                try (InputStream in = url.openStream()) {
                    var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        ids.clear();
                    }
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) {
                            ids.addAll(new TagKey<>(registry, new ResourceLocation(v.substring(1))).load(seen));
                        } else {
                            ids.add(new ResourceLocation(v));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.m_135782_().equals(registry.m_135782_()) && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return registry.m_135782_().hashCode() * 31 + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
