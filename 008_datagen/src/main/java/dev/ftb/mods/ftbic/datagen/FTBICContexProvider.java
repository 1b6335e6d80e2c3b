/*
 * Writes a separate resource pack folder, contex_compat, holding ConTeX blockstate definitions
 * that give reinforced stone, reinforced glass and the reinforced cables connected textures, plus
 * the pack's pack.mcmeta. Each block gets a compact-strategy definition with one variant pointing
 * at its existing ftbic block model. Every write is queued in one list and joined into a single
 * returned future.
 */
package dev.ftb.mods.ftbic.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class FTBICContexProvider implements DataProvider {
	private final Path pack;

	public FTBICContexProvider(PackOutput output) {
		// Resolved beside the normal generated output rather than inside it, so the folder forms a
		// pack of its own.
		pack = output.getOutputFolder().resolve("contex_compat");
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		var saves = new ArrayList<CompletableFuture<?>>();

		for (var block : List.of(
				"reinforced_stone",
				"reinforced_glass",
				"lv_reinforced_cable",
				"mv_reinforced_cable",
				"hv_reinforced_cable",
				"ev_reinforced_cable",
				"iv_reinforced_cable",
				"burnt_reinforced_cable"
		)) {
			// Glass uses its own texture set; stone and every cable tier, burnt included, share
			// the reinforced_stone textures.
			var texture = block.equals("reinforced_glass") ? "reinforced_glass" : "reinforced_stone";

			var definition = new JsonObject();
			definition.addProperty("neoforge:definition_type", "contex:definition");
			definition.addProperty("strategy", "contex:compact");

			var predicate = new JsonObject();
			predicate.addProperty("type", "contex:match_tag");
			predicate.addProperty("tag", "ftbic:reinforced");

			var meta = new JsonObject();
			meta.addProperty("type", "contex:full");
			// Every block but glass is limited to connecting with blocks in the ftbic:reinforced
			// tag; glass gets no tag predicate.
			if (!block.equals("reinforced_glass")) {
				meta.add("predicate", predicate);
			}
			meta.addProperty("occlusion_mode", "solid_or_self");
			meta.add("state_predicate", new JsonObject());

			var textures = new JsonObject();
			textures.addProperty("main_texture", "ftbic:block/" + texture);

			// Adds one key per compact texture, e.g. reinforced_stone maps compact/hor to
			// ftbic:block/reinforced_stone_hor.
			for (var id : List.of("hor", "vert", "cross", "full")) {
				textures.addProperty("compact/" + id, "ftbic:block/" + texture + "_" + id);
			}

			var textureList = new JsonArray();
			textureList.add(textures);
			meta.add("textures", textureList);

			var metadata = new JsonArray();
			metadata.add(meta);
			definition.add("contex_meta", metadata);

			var model = new JsonObject();
			model.addProperty("model", "ftbic:block/" + block);
			var variants = new JsonObject();
			// The empty variant key "" applies the one model to every block state.
			variants.add("", model);
			definition.add("variants", variants);

			// For example, lv_reinforced_cable is written to
			// contex_compat/assets/ftbic/blockstates/lv_reinforced_cable.json.
			saves.add(DataProvider.saveStable(output, definition, pack.resolve("assets/ftbic/blockstates/" + block + ".json")));
		}

		var description = new JsonObject();
		description.addProperty("description", "FTB Industrial Contraptions ConTeX compatibility: connected textures for reinforced stone, glass, and reinforced cables.");
		description.addProperty("pack_format", 84);
		var metadata = new JsonObject();
		metadata.add("pack", description);
		saves.add(DataProvider.saveStable(output, metadata, pack.resolve("pack.mcmeta")));
		return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
	}

	@Override
	public String getName() {
		return "FTBIC ConTeX compatibility pack";
	}
}
