// Stand-in for the game's advancements on the server: those read from data/<mod id>/advancements/**.json on
// the class path (folders), and the criteria each player has met; meeting an advancement's last criterion
// earns it and posts AdvancementEarnEvent.
package net.minecraft.server;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import standin.Loader;

public final class ServerAdvancementManager {
    private static List<Advancement> advancements;
    /**
     * Progress is held only in memory here; the game saves it in the world folder.
     */
    private static final Map<UUID, Set<String>> met = new HashMap<>();

    private ServerAdvancementManager() {
    }

    public static synchronized List<Advancement> advancements() {
        if (advancements == null) {
            advancements = new ArrayList<>();
            try {
                for (String namespace : Loader.get().mods()) {
                    for (URL url : Collections.list(ServerAdvancementManager.class.getClassLoader().getResources("data/" + namespace + "/advancements"))) {
                        Path root = Path.of(url.toURI());
                        try (Stream<Path> files = Files.walk(root)) {
                            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                                String path = root.relativize(file).toString().replace('\\', '/');
                                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                                Map<String, JsonObject> criteria = new LinkedHashMap<>();
                                json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), e.getValue().getAsJsonObject()));
                                // Only the id and criteria are read here; the game also reads the
                                // parent, display and rewards.
                                advancements.add(new Advancement(new ResourceLocation(namespace, path.substring(0, path.length() - 5)), criteria));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the advancements", e);
            }
        }
        return advancements;
    }

    /** Meets a criterion for the player; the advancement is earned (once) when all its criteria are met. */
    public static void award(ServerPlayer player, Advancement advancement, String criterion) {
        Set<String> done = met.computeIfAbsent(player.m_20148_(), k -> new HashSet<>());
        String id = advancement.m_138327_().toString();
        if (done.contains(id) || !done.add(id + "#" + criterion)) {
            return;
        }
        // All criteria must be met here; the game follows the requirements, where one criterion of
        // a group may suffice.
        if (advancement.getCriteria().keySet().stream().allMatch(name -> done.contains(id + "#" + name))) {
            done.add(id);
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        }
    }
}
