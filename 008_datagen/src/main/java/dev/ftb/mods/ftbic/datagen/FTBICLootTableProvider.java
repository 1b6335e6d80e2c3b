/*
 * Generates the mod's loot tables. It builds a block sub-provider that gives each material block
 * and each registered block a drop table. It also builds a gift-context table for the scrap box,
 * which has one weighted roll. The block sub-provider collects the blocks it handles into `known`
 * while generate() runs. getKnownBlocks hands that list back, so it is only complete after
 * generation.
 */
package dev.ftb.mods.ftbic.datagen;

import dev.ftb.mods.ftbic.FTBIC;
import dev.ftb.mods.ftbic.block.FTBICBlocks;
import dev.ftb.mods.ftbic.material.Material;
import dev.ftb.mods.ftbic.material.MaterialComponent;
import dev.ftb.mods.ftbic.material.MaterialEntries;
import dev.ftb.mods.ftbic.material.MaterialEntry;
import dev.ftb.mods.ftbic.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.neoforge.registries.DeferredHolder;

public class FTBICLootTableProvider extends LootTableProvider {
	public FTBICLootTableProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
		// The empty set means no table keys are required to exist. The second entry wraps scrapBox
		// in the sub-provider shape, so it receives the registry lookup when generation runs.
		super(output, Set.of(), List.of(
				new SubProviderEntry(MaterialBlockLoot::new, LootContextParamSets.BLOCK),
				new SubProviderEntry(provider -> map -> scrapBox(provider, map), LootContextParamSets.GIFT)
		), registries);
	}

	/**
	 * One roll picks exactly one entry, with chance weight / total weight. The weights below add
	 * up to 100, so each weight reads as a percentage: dirt drops 6% of the time and diamond 1%.
	 * Adding or changing an entry shifts the odds of all the others.
	 */
	private static void scrapBox(HolderLookup.Provider provider, BiConsumer<ResourceKey<LootTable>, LootTable.Builder> values) {
		var pool = LootPool.lootPool().setRolls(ConstantValue.exactly(1F));
		pool.add(scrapReward("minecraft:dirt", 6));
		pool.add(scrapReward("minecraft:coarse_dirt", 3));
		pool.add(scrapReward("minecraft:gravel", 5));
		pool.add(scrapReward("minecraft:sand", 4));
		pool.add(scrapReward("minecraft:red_sand", 2));
		pool.add(scrapReward("minecraft:cobblestone", 5));
		pool.add(scrapReward("minecraft:cobbled_deepslate", 2));
		pool.add(scrapReward("minecraft:tuff", 2));
		pool.add(scrapReward("minecraft:andesite", 3));
		pool.add(scrapReward("minecraft:diorite", 3));
		pool.add(scrapReward("minecraft:granite", 3));
		pool.add(scrapReward("minecraft:netherrack", 2));
		pool.add(scrapReward("minecraft:stick", 4));
		pool.add(scrapReward("minecraft:leather", 4));
		pool.add(scrapReward("ftbic:fluid_cell", 3));
		pool.add(scrapReward("ftbic:empty_can", 3));
		pool.add(scrapReward("ftbic:canned_food", 2));
		pool.add(scrapReward("ftbic:protein_bar", 1));
		pool.add(scrapReward("minecraft:rotten_flesh", 3));
		pool.add(scrapReward("minecraft:bone", 3));
		pool.add(scrapReward("minecraft:feather", 2));
		pool.add(scrapReward("ftbic:rubber", 2));
		pool.add(scrapReward("ftbic:fuse", 2));
		pool.add(scrapReward("ftbic:single_use_battery", 1));
		// The copper tools get one random enchantment that fits them. That needs the registry
		// lookup, because enchantments come from a data registry.
		pool.add(scrapReward("minecraft:copper_shovel", 3)
			.apply(EnchantRandomlyFunction.randomApplicableEnchantment(provider)));
		pool.add(scrapReward("minecraft:copper_pickaxe", 3)
			.apply(EnchantRandomlyFunction.randomApplicableEnchantment(provider)));
		pool.add(scrapReward("minecraft:copper_axe", 2)
			.apply(EnchantRandomlyFunction.randomApplicableEnchantment(provider)));
		pool.add(scrapReward("minecraft:obsidian", 2));
		pool.add(scrapReward("ftbic:electronic_circuit", 2));
		pool.add(scrapReward("ftbic:aluminum_dust", 1));
		pool.add(scrapReward("ftbic:copper_dust", 1));
		pool.add(scrapReward("ftbic:gold_dust", 1));
		pool.add(scrapReward("ftbic:iron_dust", 1));
		pool.add(scrapReward("ftbic:lead_dust", 1));
		pool.add(scrapReward("ftbic:nickel_dust", 1));
		pool.add(scrapReward("ftbic:silver_dust", 1));
		pool.add(scrapReward("ftbic:tin_dust", 1));
		pool.add(scrapReward("minecraft:diamond", 1));
		pool.add(scrapReward("minecraft:amethyst_shard", 2));
		pool.add(scrapReward("minecraft:pointed_dripstone", 2));
		pool.add(scrapReward("ftbic:overclocker_upgrade", 1));
		pool.add(scrapReward("ftbic:mixed_metal_blend", 3));
		pool.add(scrapReward("ftbic:iridium_dust", 1));
		// The table is written under the mod namespace at gameplay/scrap_box.
		values.accept(ResourceKey.create(Registries.LOOT_TABLE, FTBIC.id("gameplay/scrap_box")), LootTable.lootTable().withPool(pool));
	}

	/**
	 * getOrThrow throws when the id is not a registered item, so a misspelled name fails data
	 * generation instead of writing a broken entry.
	 */
	private static LootPoolSingletonContainer.Builder scrapReward(String name, int weight) {
		var item = BuiltInRegistries.ITEM.getOrThrow(ResourceKey.create(Registries.ITEM, Identifier.parse(name)));
		return LootItem.lootTableItem(item.value()).setWeight(weight);
	}

	/**
	 * Block loot tables. Material blocks are handled first, then every remaining entry of the
	 * block registry.
	 */
	private static final class MaterialBlockLoot extends BlockLootSubProvider {
		// Machines that always drop themselves regardless of explosion survival
		private static final Set<String> UNCONDITIONAL_DROPS = Set.of(
			"batch_feeder", "canning_machine", "advanced_canning_machine",
			"macerator", "advanced_macerator", "extruder", "advanced_extruder",
			"compressor", "advanced_compressor", "centrifuge", "advanced_centrifuge",
			"roller", "advanced_roller", "ore_washer", "advanced_ore_washer",
			"hydroponic_accelerator", "advanced_hydroponic_accelerator", "reprocessor",
			"powered_furnace", "advanced_powered_furnace", "alloy_smelter",
			"lv_rectifier", "mv_rectifier", "hv_rectifier", "ev_rectifier", "iv_rectifier",
			"lv_transformer", "mv_transformer", "hv_transformer", "ev_transformer",
			"powered_crafting_table"
		);

		// Energy storage blocks that preserve their stored charge when broken
		private static final Set<String> ENERGY_DROPS = Set.of(
			"lv_battery_box", "mv_battery_box", "hv_battery_box", "ev_battery_box",
			"industrial_bank_cell", "industrial_bank_port"
		);

		/**
		 * Filled during generate() and returned by getKnownBlocks. Blocks that are skipped are
		 * never added here.
		 */
		private final List<Block> known = new ArrayList<>();

		MaterialBlockLoot(HolderLookup.Provider provider) {
			// The empty explosion-resistant set lets the base helpers such as dropSelf apply their
			// explosion-survival condition to every block.
			super(Set.of(), FeatureFlags.DEFAULT_FLAGS, provider);
		}

		@Override
		protected void generate() {
			// Shared by both loops. A block reached through several material entries, or again in
			// the registry loop, keeps the first table it was given.
			Set<Block> seen = new HashSet<>();

			// Material entries: stone/deepslate ores drop their raw ore item without silk touch.
			for (MaterialEntry entry : MaterialEntries.all()) {
				// Item-only components such as dusts or raw ores have no block, so they get no
				// table.
				if (!entry.component().isBlock()) {
					continue;
				}

				Block block = entry.block().get();
				if (!seen.add(block)) {
					continue;
				}

				known.add(block);
				Material mat = entry.material();
				MaterialComponent comp = entry.component();
				// If the material has no RAW_ORE entry, the ore falls through and drops itself.
				if (comp == MaterialComponent.STONE_ORE || comp == MaterialComponent.DEEPSLATE_ORE) {
					MaterialEntry rawOre = MaterialEntries.get(mat, MaterialComponent.RAW_ORE);
					if (rawOre != null) {
						Item drop = rawOre.item().get();
						// createOreDrop gives the block itself under silk touch; otherwise it
						// gives the raw item with the usual ore bonuses.
						add(block, createOreDrop(block, drop));
						continue;
					}
				}
				dropSelf(block);
			}

			// All other blocks: scan by identity so aliased blocks only get a loot table once.
			for (DeferredHolder<Block, ? extends Block> holder : FTBICBlocks.REGISTRY.getEntries()) {
				Block block = holder.get();
				// Blocks with no loot table key are skipped. They are also left out of `known`, so
				// no table is expected for them.
				if (seen.add(block) && !block.getLootTable().isEmpty()) {
					known.add(block);
					// The registry path, such as "lv_battery_box", is matched against the two name
					// sets.
					String name = holder.getId().getPath();

					var entry = LootItem.lootTableItem(block);
					// Copies the block entity's energy component onto the dropped item, so a
					// broken battery box keeps its charge.
					if (ENERGY_DROPS.contains(name)) {
						entry.apply(CopyComponentsFunction
							.copyComponentsFromBlockEntity(LootContextParams.BLOCK_ENTITY)
							.include(ModDataComponents.ENERGY.get()));
					}

					var pool = LootPool.lootPool()
						.setRolls(ConstantValue.exactly(1F))
						.add(entry);

					// A name in neither set drops only if it survives the explosion. Names in
					// either set always drop, even when blown up.
					if (!UNCONDITIONAL_DROPS.contains(name) && !ENERGY_DROPS.contains(name)) {
						pool.when(ExplosionCondition.survivesExplosion());
					}

					add(block, LootTable.lootTable().withPool(pool));
				}
			}
		}

		@Override
		protected Iterable<Block> getKnownBlocks() {
			return known;
		}
	}
}
