/*
 * Runs the booted loader's data generation into a temporary folder and reads back the JSON it
 * wrote. The files checked are two item models, the English lang file, the eclipse heart recipe
 * built from the Skoll and Hati hearts, and the advancement that unlocks that recipe. Each check
 * names an exact path, so moving a generated file fails the test as surely as changing its
 * content.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class RagnarokDataGenerationTest {
    private static JsonObject read(Path file) throws Exception {
        // Files.readString throws on a missing file, and getAsJsonObject throws if the top-level
        // value is not an object. Either way the test fails with an exception rather than an
        // assertion message.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void dataRunWritesItemModelsLangAndEclipseHeartRecipeWithItsUnlock(@TempDir Path out) throws Exception {
        Loader.boot().runData(out);

        Path models = out.resolve("assets/ftbragnarok/models/item");
        assertEquals("minecraft:item/template_spawn_egg", read(models.resolve("skoll_hati_spawn_egg.json")).get("parent").getAsString());
        assertEquals("ftbragnarok:item/dead_heart", read(models.resolve("dead_heart.json")).getAsJsonObject("textures").get("layer0").getAsString());

        JsonObject lang = read(out.resolve("assets/ftbragnarok/lang/en_us.json"));
        assertEquals("Ymir Spawn Egg", lang.get("item.ftbragnarok.ymir_spawn_egg").getAsString());
        assertEquals("Hel Clone", lang.get("entity.ftbragnarok.hel_clone").getAsString());

        JsonObject recipe = read(out.resolve("data/ftbragnarok/recipes/eclipse_heart_from_half_hearts.json"));
        // Comparing the array's toString pins both the ingredient order (Skoll before Hati) and
        // the exact key layout of each entry.
        assertEquals("[{\"item\":\"ftbragnarok:skoll_heart\"},{\"item\":\"ftbragnarok:hati_heart\"}]", recipe.get("ingredients").toString());
        assertEquals("ftbragnarok:eclipse_heart", recipe.getAsJsonObject("result").get("item").getAsString());

        JsonObject unlock = read(out.resolve("data/ftbragnarok/advancements/recipes/misc/eclipse_heart_from_half_hearts.json"));
        assertEquals("minecraft:recipes/root", unlock.get("parent").getAsString());
        JsonObject criteria = unlock.getAsJsonObject("criteria");
        assertEquals("[{\"items\":[\"ftbragnarok:skoll_heart\"]}]", criteria.getAsJsonObject("has_skoll_heart").getAsJsonObject("conditions").get("items").toString());
        assertEquals("ftbragnarok:eclipse_heart_from_half_hearts", criteria.getAsJsonObject("has_the_recipe").getAsJsonObject("conditions").get("recipe").getAsString());
        // Both criteria sit in one inner list, and an inner list is met when any of its criteria
        // is. So either holding a Skoll heart or already knowing the recipe grants the unlock.
        assertEquals("[[\"has_skoll_heart\",\"has_the_recipe\"]]", unlock.get("requirements").toString());
        assertEquals("[\"ftbragnarok:eclipse_heart_from_half_hearts\"]", unlock.getAsJsonObject("rewards").get("recipes").toString());
    }
}
