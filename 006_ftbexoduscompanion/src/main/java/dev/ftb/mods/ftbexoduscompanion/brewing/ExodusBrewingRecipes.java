/*
 * Adds brewing-stand recipes for reagents from other mods, looking each item up by registry id so
 * that an absent mod only produces a warning. register builds the input, reagent and output
 * stacks, hands an NBTPotionBrewingRecipe to Forge's BrewingRecipeRegistry, and records the same
 * triple in a static list that getRegisteredRecipes exposes read-only. Each call to register
 * appends every recipe again, because nothing checks for duplicates.
 */
package dev.ftb.mods.ftbexoduscompanion.brewing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers custom brewing recipes with Minecraft's brewing system.
 * All items are looked up from the ForgeRegistries so no hard refs to modded classes are needed.
 */
public class ExodusBrewingRecipes {
	private static final Logger LOGGER = LoggerFactory.getLogger("ftbexoduscompanion");

	/**
	 * Append-only record of what register added. getRegisteredRecipes wraps this same list, so
	 * callers see later additions but cannot modify it.
	 */
	private static final List<BrewingEntry> registeredRecipes = new ArrayList<>();

	public record BrewingEntry(ItemStack input, ItemStack reagent, ItemStack output) {
	}

	public static List<BrewingEntry> getRegisteredRecipes() {
		return Collections.unmodifiableList(registeredRecipes);
	}

	public ExodusBrewingRecipes() {
	}

	public static void register() {
		// Dread Shard in a water bottle -> Awkward potion bottle
		registerIfPresent(
			"iceandfire:dread_shard",
			net.minecraft.world.item.Items.f_42589_,
			net.minecraft.world.item.Items.f_42589_
		);

		// Jelly Bean + Nether Wart -> Awkward potion
		registerJellyBeanBrewing("minecraft:nether_wart");

		// Jelly Bean + Dread Shard -> Awkward potion
		registerJellyBeanBrewing("iceandfire:dread_shard");

		LOGGER.info("Registered {} custom brewing recipes", registeredRecipes.size());
	}

	private static void registerIfPresent(String reagentId, Item inputItem, Item outputItem) {
		Item reagent = ForgeRegistries.ITEMS.getValue(new ResourceLocation(reagentId));
		// A lookup counts as missing when it is null or equals Items.f_41852_. In either case the
		// recipe is skipped with a warning instead of being registered with that value as reagent.
		if (reagent != null && reagent != net.minecraft.world.item.Items.f_41852_) {
			// Input and output are inputItem and outputItem carrying potions f_43599_ and f_43602_
			// through PotionUtils.m_43549_, so isInput later matches on that potion and not only
			// on the item.
			ItemStack waterBottle = net.minecraft.world.item.alchemy.PotionUtils.m_43549_(
				new ItemStack(inputItem),
				net.minecraft.world.item.alchemy.Potions.f_43599_
			);
			ItemStack awkwardPotion = net.minecraft.world.item.alchemy.PotionUtils.m_43549_(
				new ItemStack(outputItem),
				net.minecraft.world.item.alchemy.Potions.f_43602_
			);
			BrewingRecipeRegistry.addRecipe(new NBTPotionBrewingRecipe(
				waterBottle,
				Ingredient.m_43929_(reagent),
				awkwardPotion
			));
			registeredRecipes.add(new BrewingEntry(waterBottle, new ItemStack(reagent), awkwardPotion));
		} else {
			LOGGER.warn("Skipping brewing recipe: {} not found", reagentId);
		}
	}

	private static void registerJellyBeanBrewing(String reagentId) {
		Item reagent = ForgeRegistries.ITEMS.getValue(new ResourceLocation(reagentId));
		Item jellyBean = ForgeRegistries.ITEMS.getValue(new ResourceLocation("alexscaves:jelly_bean"));

		// Both the reagent and alexscaves:jelly_bean must resolve. The reagent is checked first,
		// and each missing item logs its own warning.
		if (reagent != null && reagent != net.minecraft.world.item.Items.f_41852_) {
			if (jellyBean != null && jellyBean != net.minecraft.world.item.Items.f_41852_) {
				// Here a plain jelly bean, with no potion tag, stands as the input,
				// while the output is an ordinary awkward potion bottle.
				ItemStack waterBean = new ItemStack(jellyBean);
				ItemStack awkwardPotion = net.minecraft.world.item.alchemy.PotionUtils.m_43549_(
					new ItemStack(net.minecraft.world.item.Items.f_42589_),
					net.minecraft.world.item.alchemy.Potions.f_43602_
				);
				BrewingRecipeRegistry.addRecipe(new NBTPotionBrewingRecipe(
					waterBean,
					Ingredient.m_43929_(reagent),
					awkwardPotion
				));
				registeredRecipes.add(new BrewingEntry(waterBean, new ItemStack(reagent), awkwardPotion));
			} else {
				LOGGER.warn("Skipping jelly bean brewing recipe: alexscaves:jelly_bean not found");
			}
		} else {
			LOGGER.warn("Skipping jelly bean brewing recipe: {} not found", reagentId);
		}
	}

	/**
	 * Forge brewing recipe that matches the input by item and potion instead of whole-stack
	 * equality, and matches the reagent through an Ingredient test.
	 */
	private static class NBTPotionBrewingRecipe implements IBrewingRecipe {
		private final ItemStack input;
		private final Ingredient reagent;
		private final ItemStack output;

		NBTPotionBrewingRecipe(ItemStack input, Ingredient reagent, ItemStack output) {
			this.input = input;
			this.reagent = reagent;
			this.output = output;
		}

		@Override
		public boolean isInput(ItemStack stack) {
			// The values that m_43579_ returns for the two stacks are compared by reference with
			// ==.
			return stack.m_41720_() == input.m_41720_()
				&& net.minecraft.world.item.alchemy.PotionUtils.m_43579_(stack) == net.minecraft.world.item.alchemy.PotionUtils.m_43579_(input);
		}

		@Override
		public boolean isIngredient(ItemStack stack) {
			return reagent.test(stack);
		}

		@Override
		public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
			// The parameter named input shadows the field, so isInput checks the stack in the
			// brewing slot and not the stored one. On a match the result is output.m_41777_(),
			// otherwise ItemStack.f_41583_.
			if (isInput(input) && isIngredient(ingredient)) {
				return output.m_41777_();
			}
			return ItemStack.f_41583_;
		}
	}
}
