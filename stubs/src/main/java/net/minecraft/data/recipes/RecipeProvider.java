// Stand-in for the game's RecipeProvider: recipe JSON files written under data/<namespace>/recipes, each with the
// advancement that unlocks it under data/<namespace>/advancements/recipes/<category>.
package net.minecraft.data.recipes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> writer);

    /** The criterion "has the item in the inventory". */
    protected static CriterionTriggerInstance m_125977_(ItemLike item) {
        JsonObject items = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(ForgeRegistries.ITEMS.getKey(item.m_5456_()).toString());
        items.add("items", ids);
        JsonArray predicates = new JsonArray();
        predicates.add(items);
        JsonObject conditions = new JsonObject();
        conditions.add("items", predicates);
        return new CriterionTriggerInstance("minecraft:inventory_changed", conditions);
    }

    @Override
    public String m_6055_() {
        return "Recipes";
    }

    @Override
    public void run() throws IOException {
        List<FinishedRecipe> recipes = new ArrayList<>();
        m_245200_(recipes::add);
        // A second recipe with the same id is written over the first here; the game's
        // RecipeProvider throws IllegalStateException on a duplicate id.
        for (FinishedRecipe recipe : recipes) {
            ResourceLocation id = recipe.getId();
            DataProvider.saveStable(recipe.serializeRecipe(), output.getOutputFolder().resolve("data/" + id.m_135827_() + "/recipes/" + id.m_135815_() + ".json"));
            ResourceLocation advancement = recipe.getAdvancementId();
            // Always writes the advancement, where the game skips a null one.
            DataProvider.saveStable(recipe.serializeAdvancement(), output.getOutputFolder()
                    .resolve("data/" + advancement.m_135827_() + "/advancements/" + advancement.m_135815_() + ".json"));
        }
    }
}
