/*
 * Writes alloy smelting recipes that turn c: tag inputs into enderio ingots, each guarded by a
 * neoforge:mod_loaded condition so the recipe loads only when enderio is present. run calls alloy
 * once per alloy; every call builds its JSON and appends a pending save to the shared list, and
 * run returns one future that completes when all of those saves do.
 */
package dev.ftb.mods.ftbic.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftbic.FTBIC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class FTBICCompatRecipeProvider implements DataProvider {
	private final PackOutput.PathProvider recipes;

	public FTBICCompatRecipeProvider(PackOutput output) {
		// Paths resolve under the data pack's "recipe" folder; recipes.json turns a resource id
		// into the file path.
		recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		var saves = new ArrayList<CompletableFuture<?>>();

		alloy(output, saves, "conductive_alloy", 2, "ingots/iron", "ingots/copper");
		alloy(output, saves, "dark_steel", 2, "ingots/iron", "dusts/coal", "obsidians");
		alloy(output, saves, "end_steel", 2, "end_stones", "ingots/dark_steel", "obsidians");
		alloy(output, saves, "energetic_alloy", 2, "dusts/redstone", "ingots/conductive_alloy", "ingots/gold");
		alloy(output, saves, "pulsating_alloy", 2, "ingots/iron", "ender_pearls");
		alloy(output, saves, "redstone_alloy", 1, "dusts/redstone", "ingots/copper");
		alloy(output, saves, "vibrant_alloy", 2, "ingots/energetic_alloy", "ender_pearls", "dusts/glowstone");

		// Joining the futures makes data generation wait for every recipe file write.
		return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
	}

	/**
	 * count is the number of output ingots; each tag becomes one input of count 1, so
	 * "ingots/iron" becomes the ingredient "#c:ingots/iron".
	 */
	private void alloy(CachedOutput output, List<CompletableFuture<?>> saves, String alloy, int count, String... tags) {
		var recipe = new JsonObject();
		var condition = new JsonObject();
		condition.addProperty("type", "neoforge:mod_loaded");
		condition.addProperty("modid", "enderio");
		var conditions = new JsonArray();
		conditions.add(condition);
		recipe.add("neoforge:conditions", conditions);
		recipe.addProperty("type", "ftbic:alloy_smelting");
		var inputs = new JsonArray();

		for (var tag : tags) {
			var input = new JsonObject();
			input.addProperty("count", 1);
			input.addProperty("ingredient", "#c:" + tag);
			inputs.add(input);
		}

		recipe.add("inputs", inputs);
		var item = new JsonObject();
		item.addProperty("id", "enderio:" + alloy + "_ingot");
		// A count of 1 is left out of the JSON: redstone_alloy gets no count field, the other
		// alloys write count 2.
		if (count != 1) {
			item.addProperty("count", count);
		}

		var result = new JsonObject();
		result.add("item", item);
		var results = new JsonArray();
		results.add(result);
		recipe.add("outputs", results);
		// Saved as ftbic:alloy_smelting/enderio_<alloy>_ingot, e.g. dark_steel gives
		// enderio_dark_steel_ingot.json.
		saves.add(DataProvider.saveStable(output, recipe, recipes.json(FTBIC.id("alloy_smelting/enderio_" + alloy + "_ingot"))));
	}

	@Override
	public String getName() {
		return "FTBIC compatibility recipes";
	}
}
