package dev.ftb.mods.ftbexoduscompanion.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;

/**
 * Smithing transform recipe whose result is the given stack, NBT included.
 */
public class NbtSmithingTransformRecipe implements SmithingRecipe {
	private final ResourceLocation id;
	final Ingredient template;
	final Ingredient base;
	final Ingredient addition;
	final ItemStack result;

	public NbtSmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
		this.id = id;
		this.template = template;
		this.base = base;
		this.addition = addition;
		this.result = result;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeSerializer<?> m_7703_() {
		return ExodusRecipeSerializers.SMITHING_TRANSFORM_NBT.get();
	}
}
