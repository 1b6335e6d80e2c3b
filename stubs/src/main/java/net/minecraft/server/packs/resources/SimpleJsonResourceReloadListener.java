// Stand-in for the game's SimpleJsonResourceReloadListener: reads every JSON file of one data pack folder and hands
// them to apply by id (the path inside the folder, without ".json"); a file that is not JSON is logged and skipped.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads the folder's JSON files and calls apply at once, on the calling thread, with a profiler
 * that does nothing, where the game splits this into a prepare step and an apply step run during a
 * reload.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        resources.listResources(directory, ".json").forEach((file, path) -> {
            String p = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), p.substring(directory.length() + 1, p.length() - ".json".length()));
            try {
                JsonElement json = gson.fromJson(Files.readString(path), JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("empty file");
                }
                found.put(id, json);
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}: {}", id, file, e.getMessage());
            }
        });
        apply(found, resources, new ProfilerFiller() {
        });
    }
}
