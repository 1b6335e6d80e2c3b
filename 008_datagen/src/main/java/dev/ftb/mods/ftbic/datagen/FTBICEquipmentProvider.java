/*
 * Defines client equipment assets: carbon and quantum armor each get a humanoid and a leggings
 * layer textured by the armor's own id, and mechanical_elytra gets a single wings layer. Every
 * asset key is created under EquipmentAssets.ROOT_ID with an ftbic id and handed to the output
 * consumer.
 */
package dev.ftb.mods.ftbic.datagen;

import dev.ftb.mods.ftbic.FTBIC;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.data.models.EquipmentAssetProvider;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public class FTBICEquipmentProvider extends EquipmentAssetProvider {
	public FTBICEquipmentProvider(PackOutput output) {
		super(output);
	}

	@Override
	protected void registerModels(BiConsumer<ResourceKey<EquipmentAsset>, EquipmentClientInfo> output) {
		// For example, "carbon" yields the key ftbic:carbon, and both of its layers use the
		// texture id ftbic:carbon.
		for (var armor : List.of("carbon", "quantum")) {
			output.accept(ResourceKey.create(EquipmentAssets.ROOT_ID, FTBIC.id(armor)), EquipmentClientInfo.builder()
					.addLayers(EquipmentClientInfo.LayerType.HUMANOID, new EquipmentClientInfo.Layer(FTBIC.id(armor)))
					.addLayers(EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS, new EquipmentClientInfo.Layer(FTBIC.id(armor)))
					.build());
		}

		// The elytra asset has only the wings layer and no humanoid layers.
		output.accept(ResourceKey.create(EquipmentAssets.ROOT_ID, FTBIC.id("mechanical_elytra")), EquipmentClientInfo.builder()
				.addLayers(EquipmentClientInfo.LayerType.WINGS, new EquipmentClientInfo.Layer(FTBIC.id("mechanical_elytra")))
				.build());
	}
}
