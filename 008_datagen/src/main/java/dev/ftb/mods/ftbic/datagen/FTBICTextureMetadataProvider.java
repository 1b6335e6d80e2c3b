/*
 * Writes .png.mcmeta files beside the mod's textures under the resource-pack ftbic/textures
 * folder. It writes nine-slice GUI sprite scaling, animation timings, and connected-texture
 * settings for reinforced glass. Each file is handed to saveStable, and the future it returns goes
 * into one list. run returns a single future that completes only once all of them have finished.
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

public class FTBICTextureMetadataProvider implements DataProvider {
	private final Path textures;

	public FTBICTextureMetadataProvider(PackOutput output) {
		textures = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve("ftbic").resolve("textures");
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		List<CompletableFuture<?>> futures = new ArrayList<>();

		// Each sprite is 16×16 with a 3-pixel border: the corners keep their size while the edges
		// and the centre stretch to fill the target size.
		for (String sprite : List.of("button", "button_disabled", "button_highlighted", "button_selected", "panel")) {
			JsonObject scaling = new JsonObject();
			scaling.addProperty("type", "nine_slice");
			scaling.addProperty("width", 16);
			scaling.addProperty("height", 16);
			scaling.addProperty("border", 3);

			JsonObject gui = new JsonObject();
			gui.add("scaling", scaling);
			save(cache, futures, "gui/sprites/industrial/" + sprite, "gui", gui);
		}

		animation(cache, futures, "block/nuke_side_active", 6, true);
		animation(cache, futures, "block/tractor_beam", 2, false);
		animation(cache, futures, "item/advanced_heat_vent", 2, true);
		animation(cache, futures, "item/component_heat_vent", 3, true);
		animation(cache, futures, "item/heat_vent", 4, true);
		animation(cache, futures, "item/overclocked_heat_vent", 1, true);
		animation(cache, futures, "item/reactor_heat_vent", 3, true);

		// The landmark shows frame 0 for 25 ticks, then frame 1 for 2 ticks: a short blink every
		// 27 ticks on each axis texture.
		for (String axis : List.of("ns", "we")) {
			JsonArray frames = new JsonArray();
			frames.add(frame(0, 25));
			frames.add(frame(1, 2));

			JsonObject animation = new JsonObject();
			animation.add("frames", frames);
			save(cache, futures, "block/landmark_" + axis, "animation", animation);
		}

		// Frames 0 through 8 play at 2 ticks each (18 ticks). Frame 0 then holds for 24 ticks,
		// giving a 42-tick cycle.
		JsonArray frames = new JsonArray();
		for (int i = 0; i < 9; i++) {
			frames.add(frame(i, 2));
		}
		frames.add(frame(0, 24));
		JsonObject antimatter = new JsonObject();
		antimatter.add("frames", frames);
		save(cache, futures, "item/antimatter", "animation", antimatter);

		JsonObject glass = new JsonObject();
		// Points the glass at a separate reinforced_glass_ctm sheet and draws it in the cutout
		// layer.
		glass.addProperty("ctm_version", 1);
		glass.addProperty("type", "CTM");
		glass.addProperty("layer", "CUTOUT");
		JsonArray ctmTextures = new JsonArray();
		ctmTextures.add("ftbic:block/reinforced_glass_ctm");
		glass.add("textures", ctmTextures);
		save(cache, futures, "block/reinforced_glass", "ctm", glass);

		return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
	}

	/**
	 * frametime is in ticks. interpolate is written only when true; when it is left out, frames
	 * switch without blending.
	 */
	private void animation(CachedOutput cache, List<CompletableFuture<?>> futures, String path, int frametime, boolean interpolate) {
		JsonObject animation = new JsonObject();
		animation.addProperty("frametime", frametime);
		if (interpolate) {
			animation.addProperty("interpolate", true);
		}
		save(cache, futures, path, "animation", animation);
	}

	private static JsonObject frame(int index, int time) {
		JsonObject frame = new JsonObject();
		frame.addProperty("index", index);
		frame.addProperty("time", time);
		return frame;
	}

	/**
	 * Nests value under the section key. The path becomes a file path, so "block/tractor_beam" is
	 * written to textures/block/tractor_beam.png.mcmeta.
	 */
	private void save(CachedOutput cache, List<CompletableFuture<?>> futures, String path, String section, JsonObject value) {
		JsonObject metadata = new JsonObject();
		metadata.add(section, value);
		futures.add(DataProvider.saveStable(cache, metadata, textures.resolve(path + ".png.mcmeta")));
	}

	@Override
	public String getName() {
		return "FTBIC texture metadata";
	}
}
