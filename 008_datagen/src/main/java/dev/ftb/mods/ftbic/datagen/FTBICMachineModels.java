/*
 * Builds block models for electric machines in a light and a dark texture set. Each machine gets
 * one model, or an _off and an _on model when it can be active. A model uses one of three
 * templates: cube_all for reactor_simulator, a six-facing orientable template, or a horizontal
 * orientable template. Its texture slots are filled by rules based on the machine id. Every model
 * goes under block/electric/<color>/, and ids in LEGACY_MODELS are written a second time at
 * electric/<color>/ without the block/ prefix.
 */
package dev.ftb.mods.ftbic.datagen;

import dev.ftb.mods.ftbic.FTBIC;
import dev.ftb.mods.ftbic.block.ElectricBlockInstance;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

final class FTBICMachineModels {
	private static final ModelTemplate ORIENTABLE_2D = new ModelTemplate(
		Optional.of(FTBIC.id("block/orientable_2d")),
		Optional.empty(),
		TextureSlot.SIDE, TextureSlot.FRONT, TextureSlot.TOP, TextureSlot.BOTTOM
	);

	private static final ModelTemplate ORIENTABLE_3D = new ModelTemplate(
		Optional.of(FTBIC.id("block/orientable_3d")),
		Optional.empty(),
		TextureSlot.SIDE, TextureSlot.FRONT
	);

	/**
	 * Machines whose top uses their own <id>_top texture instead of the shared basic_top or
	 * advanced_top.
	 */
	private static final Set<String> CUSTOM_TOP = Set.of(
		"centrifuge", "advanced_centrifuge",
		"compressor", "advanced_compressor",
		"reprocessor",
		"nuclear_reactor"
	);

	private static final Set<String> LEGACY_MODELS = Set.of(
		"advanced_centrifuge",
		"advanced_compressor",
		"advanced_macerator",
		"advanced_powered_furnace",
		"antimatter_constructor",
		"basic_generator",
		"canning_machine",
		"centrifuge",
		"charge_pad",
		"compressor",
		"ev_battery_box",
		"ev_rectifier",
		"ev_solar_panel",
		"ev_transformer",
		"extruder",
		"geothermal_generator",
		"hv_battery_box",
		"hv_rectifier",
		"hv_solar_panel",
		"hv_transformer",
		"iv_rectifier",
		"lv_battery_box",
		"lv_rectifier",
		"lv_solar_panel",
		"lv_transformer",
		"macerator",
		"mv_battery_box",
		"mv_rectifier",
		"mv_solar_panel",
		"mv_transformer",
		"nuclear_reactor",
		"powered_crafting_table",
		"powered_furnace",
		"pump",
		"quarry",
		"reprocessor",
		"roller",
		"teleporter",
		"wind_mill"
	);

	static void generate(BlockModelGenerators models, ElectricBlockInstance machine) {
		for (String color : List.of("light", "dark")) {
			// Example: a machine that can be active gets four models: light_off, light_on,
			// dark_off and dark_on. Any other machine gets two models with no suffix.
			for (String variant : machine.canBeActive ? List.of("_off", "_on") : List.of("")) {
				generate(models, machine, color, variant);
			}
		}
	}

	private static void generate(BlockModelGenerators models, ElectricBlockInstance machine, String color, String variant) {
		String id = machine.id;
		// charge_pad and reprocessor keep the basic shell textures even when they are advanced.
		String prefix = (!machine.advanced || id.equals("charge_pad") || id.equals("reprocessor")) ? "basic" : "advanced";
		TextureMapping mapping = new TextureMapping();
		ModelTemplate template;

		if (id.equals("reactor_simulator")) {
			template = ModelTemplates.CUBE_ALL;
			mapping.put(TextureSlot.ALL, texture(color, "advanced_side"));
		} else if (machine.facingProperty == BlockStateProperties.FACING) {
			template = ORIENTABLE_3D;
			// Battery boxes swap the pair: their side is textured _in and their front _out. Other
			// six-facing blocks use side _out and front _in.
			boolean battery = id.endsWith("battery_box");
			mapping.put(TextureSlot.SIDE, texture(color, id + (battery ? "_in" : "_out")))
				.put(TextureSlot.FRONT, texture(color, id + (battery ? "_out" : "_in")));
		} else {
			template = ORIENTABLE_2D;
			String side = id.equals("antimatter_constructor") ? id + "_side" : prefix + "_side";
			String front = id + "_front" + variant;
			String top = CUSTOM_TOP.contains(id) ? id + "_top" : prefix + "_top";
			// Solar panels and the crafting table reuse the side texture for the front and always
			// use their own top, ignoring CUSTOM_TOP. Charge pad and teleporter animate the top
			// instead of the front. Because endsWith matches, advanced_macerator is caught here
			// too: with _on it uses front advanced_macerator_front and top
			// advanced_macerator_top_on.
			if (id.endsWith("solar_panel") || id.equals("powered_crafting_table")) {
				front = side;
				top = id + "_top";
			} else if (id.equals("charge_pad") || id.equals("teleporter")) {
				front = side;
				top = id + "_top" + variant;
			} else if (id.endsWith("macerator")) {
				front = id + "_front";
				top = id + "_top" + variant;
			}
			mapping.put(TextureSlot.SIDE, texture(color, side))
				.put(TextureSlot.FRONT, texture(color, front))
				.put(TextureSlot.TOP, texture(color, top))
				.put(TextureSlot.BOTTOM, texture(color, prefix + "_bottom"));
		}

		// Example: dark compressor with _on gives block/electric/dark/compressor_on, plus
		// electric/dark/compressor_on because compressor is a legacy id.
		String path = "electric/" + color + "/" + id + variant;
		template.create(FTBIC.id("block/" + path), mapping, models.modelOutput);
		if (LEGACY_MODELS.contains(id)) {
			template.create(FTBIC.id(path), mapping, models.modelOutput);
		}
	}

	private static Material texture(String color, String name) {
		return new Material(FTBIC.id("block/electric/" + color + "/" + name));
	}

	private FTBICMachineModels() {
	}
}
