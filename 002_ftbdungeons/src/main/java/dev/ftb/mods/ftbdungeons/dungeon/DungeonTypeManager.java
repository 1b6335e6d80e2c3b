/*
 * Keeps the dungeon types loaded from datapack JSON under ftb_dungeon_types, keyed by resource
 * location. The nested ReloadListener refills the shared map on every reload and resets the cached
 * id list, so knownTypeStrings rebuilds it lazily from the new contents.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import dev.ftb.mods.ftbdungeons.FTBDungeons;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class DungeonTypeManager {
    private static final DungeonTypeManager INSTANCE = new DungeonTypeManager();

    /**
     * Filled only by ReloadListener.apply; the key is the JSON file's resource location, not the
     * dungeon_id inside it.
     */
    private final Map<ResourceLocation, DungeonType> TYPES = new ConcurrentHashMap<>();
    /**
     * Null means the cache must be rebuilt on the next knownTypeStrings call.
     */
    private List<String> typeStrings = null;

    public static DungeonTypeManager getInstance() {
        return INSTANCE;
    }

    public Optional<DungeonType> getDungeonType(ResourceLocation typeId) {
        return Optional.ofNullable(TYPES.get(typeId));
    }

    public List<String> knownTypeStrings() {
        if (typeStrings == null) {
            // Sorted by dungeonId and made unmodifiable by toList. These are dungeon_id values,
            // while getDungeonType looks up by file location, so the two can differ.
            typeStrings = TYPES.values().stream()
                    .sorted(Comparator.comparing(DungeonType::dungeonId))
                    .map(t -> t.dungeonId().toString())
                    .toList();
        }
        return typeStrings;
    }

    public static class ReloadListener extends SimpleJsonResourceReloadListener {
        private static final Gson GSON =
                new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        public ReloadListener() {
            super(GSON, "ftb_dungeon_types");
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
            Map<ResourceLocation, DungeonType> t = DungeonTypeManager.getInstance().TYPES;
            // The map is cleared first, so types dropped from the datapack disappear on reload.
            t.clear();
            // Entries that fail to decode are logged by fromJson and simply left out.
            object.forEach((k, v) -> DungeonType.fromJson(v).ifPresent(dungeonType -> t.put(k, dungeonType)));
            // Cleared so the sorted list reflects the reloaded types.
            DungeonTypeManager.getInstance().typeStrings = null;

            FTBDungeons.LOGGER.info("Loaded {} dungeon types from datapack", t.size());
        }
    }
}
