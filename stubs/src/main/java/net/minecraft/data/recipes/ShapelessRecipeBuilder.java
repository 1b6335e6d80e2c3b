// Stand-in for the game's ShapelessRecipeBuilder: a shapeless crafting recipe built for data generation.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapelessRecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<Item> ingredients = new ArrayList<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.m_5456_();
        this.count = count;
    }

    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    public ShapelessRecipeBuilder m_126209_(ItemLike ingredient) {
        ingredients.add(ingredient.m_5456_());
        return this;
    }

    public ShapelessRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /** Hands the finished recipe to the writer; a recipe nothing unlocks is refused. */
    public void m_126140_(Consumer<FinishedRecipe> writer, ResourceLocation id) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shapeless");
        // Writes the recipe category's own name, such as building_blocks or food, where the game
        // maps it to a crafting book category: building, redstone, equipment for tools and combat,
        // and misc for the rest.
        json.addProperty("category", category.name().toLowerCase(Locale.ROOT));
        JsonArray ingredientsJson = new JsonArray();
        for (Item ingredient : ingredients) {
            ingredientsJson.add(item(ingredient));
        }
        json.add("ingredients", ingredientsJson);
        JsonObject resultJson = item(result);
        if (count > 1) {
            resultJson.addProperty("count", count);
        }
        json.add("result", resultJson);
        writer.accept(new FinishedRecipe() {
            @Override
            public ResourceLocation getId() {
                return id;
            }

            @Override
            public JsonObject serializeRecipe() {
                return json;
            }

            @Override
            public JsonObject serializeAdvancement() {
                return advancement(id);
            }

            @Override
            public ResourceLocation getAdvancementId() {
                return new ResourceLocation(id.m_135827_(), "recipes/" + category.name().toLowerCase(Locale.ROOT) + "/" + id.m_135815_());
            }
        });
    }

    /** The advancement that unlocks the recipe: any of its criteria, or having the recipe, rewards it. */
    private JsonObject advancement(ResourceLocation id) {
        JsonObject unlocked = new JsonObject();
        unlocked.addProperty("recipe", id.toString());
        Map<String, CriterionTriggerInstance> all = new LinkedHashMap<>(criteria);
        all.put("has_the_recipe", new CriterionTriggerInstance("minecraft:recipe_unlocked", unlocked));
        JsonObject criteriaJson = new JsonObject();
        JsonArray any = new JsonArray();
        all.forEach((name, criterion) -> {
            JsonObject criterionJson = new JsonObject();
            criterionJson.addProperty("trigger", criterion.trigger());
            criterionJson.add("conditions", criterion.conditions());
            criteriaJson.add(name, criterionJson);
            any.add(name);
        });
        JsonArray requirements = new JsonArray();
        requirements.add(any);
        JsonArray recipes = new JsonArray();
        recipes.add(id.toString());
        JsonObject rewards = new JsonObject();
        rewards.add("recipes", recipes);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        json.add("rewards", rewards);
        json.add("criteria", criteriaJson);
        json.add("requirements", requirements);
        json.addProperty("sends_telemetry_event", false);
        return json;
    }

    private static JsonObject item(Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("item", ForgeRegistries.ITEMS.getKey(item).toString());
        return json;
    }
}
