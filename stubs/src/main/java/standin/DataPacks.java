// Part of the stand-in loader: the server's data packs (the class path's folders holding data/, then the folders
// named by the standin.datapacks property), read into the recipe manager and by the reload listeners at start and on
// /reload; the dimensions they declare (data/<ns>/dimension/<path>.json) become levels with the chunk generator their
// JSON names.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Command;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

public final class DataPacks {
    private static ResourceManager resources = new ResourceManager(List.of());

    private DataPacks() {
    }

    public static ResourceManager resources() {
        return resources;
    }

    private static List<Path> packs() {
        List<Path> packs = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (Files.isDirectory(Path.of(entry, "data"))) {
                packs.add(Path.of(entry));
            }
        }
        String extra = System.getProperty("standin.datapacks");
        if (extra != null && !extra.isBlank()) {
            for (String pack : extra.split(File.pathSeparator)) {
                packs.add(Path.of(pack));
            }
        }
        return packs;
    }

    /** Reads the data packs again: the server's recipes, then the reload listeners the mods add. */
    public static void reload(MinecraftServer server) {
        // Only recipes and the mods' listeners are read here; the game's reload also rebuilds
        // tags, loot tables, advancements and functions.
        resources = new ResourceManager(packs());
        loadRecipes(server);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        event.getListeners().forEach(listener -> listener.reload(resources));
    }

    /** The recipes (data/<ns>/recipes/<path>.json), each read by the serializer its type names; one that fails is skipped. */
    private static void loadRecipes(MinecraftServer server) {
        List<Recipe<?>> recipes = new ArrayList<>();
        resources.listResources("recipes", ".json").forEach((file, path) -> {
            String p = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), p.substring("recipes/".length(), p.length() - ".json".length()));
            try {
                // Every file is read here; Forge first drops a recipe whose conditions fail.
                JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                String type = json.get("type").getAsString();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(new ResourceLocation(type));
                if (serializer == null) {
                    throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
                }
                recipes.add(serializer.m_6729_(id, json));
            } catch (IOException | RuntimeException e) {
                System.err.println("Parsing error loading recipe " + id + ": " + e);
            }
        });
        server.m_129894_().m_44024_(recipes);
        System.out.println("Loaded " + recipes.size() + " recipes");
    }

    /** Adds a level for each dimension the data declares, with the chunk generator decoded from its JSON. */
    public static void loadDimensions(MinecraftServer server) {
        resources.listResources("dimension", ".json").forEach((file, path) -> {
            String p = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), p.substring("dimension/".length(), p.length() - ".json".length()));
            try {
                // Only the generator is read here; the game also builds the level with the
                // dimension type the file names.
                JsonObject generator = JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonObject("generator");
                Codec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.m_7745_(new ResourceLocation(generator.get("type").getAsString()));
                if (codec == null) {
                    throw new IllegalArgumentException("Unknown chunk generator " + generator.get("type"));
                }
                ChunkGenerator chunkGenerator = codec.parse(JsonOps.INSTANCE, generator).result()
                        .orElseThrow(() -> new IllegalArgumentException("Malformed generator " + generator));
                ServerLevel level = server.createLevel(ResourceKey.<Level>m_135785_(Registry.f_122819_, id));
                level.m_7726_().setGenerator(chunkGenerator);
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load dimension " + id + ": " + e.getMessage());
            }
        });
    }

    /** The game's /reload (operators): reads the data packs again. */
    public static void registerReloadCommand(MinecraftServer server) {
        server.m_129892_().m_82094_().register(Commands.m_82127_("reload").requires(s -> s.m_6761_(2)).executes(ctx -> {
            reload(server);
            ctx.getSource().m_81354_(new TextComponent("Reloading!"), true);
            return Command.SINGLE_SUCCESS;
        }));
    }
}
