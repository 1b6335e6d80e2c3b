/*
 * Generates a battery bank's item model and a multipart blockstate where each of the six faces
 * shows one of 16 face-only models, chosen by which neighbouring sides the bank is connected to.
 * generate writes a full-cube item model, then for every side asks edges for four neighbour
 * directions and faceModel for the JSON of each combination, registering each model together with
 * a multipart case. The bit order returned by edges has to match the numbering of the face
 * textures named id_c, or faces would show the wrong connection pattern.
 */
package dev.ftb.mods.ftbic.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftbic.FTBIC;
import dev.ftb.mods.ftbic.block.BatteryBankBlock;
import dev.ftb.mods.ftbic.block.ElectricBlockInstance;

import java.util.List;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.blockstates.MultiPartGenerator;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

final class FTBICBankModels {
	static void generate(BlockModelGenerators models, ElectricBlockInstance bank) {
		var id = bank.id;
		// An id ending in "cell" uses its "_0" face texture as particle (e.g. "x_cell" gives
		// "x_cell_0"), any other id uses id + "_item".
		var particle = id + (id.endsWith("cell") ? "_0" : "_item");
		// The item model is a plain cube with the particle texture on all six sides, stored at
		// block/<id>_item.
		ModelTemplates.CUBE_ALL.create(FTBIC.id("block/" + id + "_item"), TextureMapping.cube(new Material(FTBIC.id("block/" + particle))), models.modelOutput);
		var multipart = MultiPartGenerator.multiPart(bank.block.get());

		for (var side : Direction.values()) {
			var edges = edges(side);

			// 16 combinations: bit i of c is the connection state towards edges.get(i).
			for (int c = 0; c < 16; ++c) {
				// Model ids carry both side and combination, e.g. side north with c = 5 gives
				// block/<id>_north_5.
				var sideId = FTBIC.id("block/" + id + "_" + side.getSerializedName() + "_" + c);
				// The face texture id_c is shared by all six sides; only the culled face in the
				// model changes with the side.
				var sideJson = faceModel(id + "_" + c, particle, side);
				models.modelOutput.accept(sideId, () -> sideJson);

				// A face is drawn only while the bank is not connected towards that side itself,
				// so connected sides get no model at all.
				var condition = BlockModelGenerators.condition().term(BatteryBankBlock.CONNECTION[side.ordinal()], false);

				for (int i = 0; i < edges.size(); ++i) {
					// Trace for DOWN with c = 5 (binary 0101): bits 0 and 2 are set, so NORTH and
					// SOUTH must be connected while EAST and WEST must not.
					condition.term(BatteryBankBlock.CONNECTION[edges.get(i).ordinal()], (c & (1 << i)) != 0);
				}

				// The four terms cover every combination of the edge connections, so exactly one
				// case per unconnected side matches any block state.
				multipart.with(condition, BlockModelGenerators.plainVariant(sideId));
			}
		}

		// The blockstate is emitted once, after all 6 × 16 cases have been added.
		models.blockStateOutput.accept(multipart);
	}

	// Neighbouring sides of a face, in the order of the texture's connection bits.
	private static List<Direction> edges(Direction side) {
		return switch (side) {
			case DOWN -> List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
			case UP -> List.of(Direction.SOUTH, Direction.EAST, Direction.NORTH, Direction.WEST);
			case NORTH -> List.of(Direction.UP, Direction.WEST, Direction.DOWN, Direction.EAST);
			case SOUTH -> List.of(Direction.UP, Direction.EAST, Direction.DOWN, Direction.WEST);
			case WEST -> List.of(Direction.UP, Direction.SOUTH, Direction.DOWN, Direction.NORTH);
			case EAST -> List.of(Direction.UP, Direction.NORTH, Direction.DOWN, Direction.SOUTH);
		};
	}

	/**
	 * Builds a model with a single full-block element that has only the given side's face, culled
	 * against that side and without ambient occlusion.
	 */
	private static JsonObject faceModel(String name, String particle, Direction side) {
		var model = new JsonObject();
		model.addProperty("parent", "minecraft:block/block");
		model.addProperty("ambientocclusion", false);
		var textures = new JsonObject();
		textures.addProperty("face", "ftbic:block/" + name);
		textures.addProperty("particle", "ftbic:block/" + particle);
		model.add("textures", textures);

		var element = new JsonObject();
		element.add("from", coordinates(0));
		element.add("to", coordinates(16));

		var face = new JsonObject();
		face.addProperty("texture", "#face");
		face.addProperty("cullface", side.getSerializedName());

		var faces = new JsonObject();
		faces.add(side.getSerializedName(), face);
		element.add("faces", faces);

		var elements = new JsonArray();
		elements.add(element);
		model.add("elements", elements);
		return model;
	}

	/**
	 * Returns [value, value, value]; 0 and 16 make the element span the whole block.
	 */
	private static JsonArray coordinates(int value) {
		var coordinates = new JsonArray();
		for (int i = 0; i < 3; ++i) {
			coordinates.add(value);
		}

		return coordinates;
	}

	private FTBICBankModels() {
	}
}
