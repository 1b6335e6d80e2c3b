/*
 * Converts smithing-transform recipes to and from JSON and network buffers, each holding a
 * template, base and addition ingredient plus a result stack whose NBT is kept.
 */
package dev.ftb.mods.ftbexoduscompanion.recipe;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.crafting.CraftingHelper;

public class NbtSmithingTransformSerializer implements RecipeSerializer<NbtSmithingTransformRecipe> {

	@Override
	public NbtSmithingTransformRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
		Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
		Ingredient base = Ingredient.m_43917_(GsonHelper.m_289747_(json, "base"));
		Ingredient addition = Ingredient.m_43917_(GsonHelper.m_289747_(json, "addition"));
		// The two true flags tell Forge to read the result stack's NBT and to reject air as a
		// result.
		ItemStack result = CraftingHelper.getItemStack(GsonHelper.m_13930_(json, "result"), true, true);
		return new NbtSmithingTransformRecipe(recipeId, template, base, addition, result);
	}

	@Override
	public NbtSmithingTransformRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
		// Reads template, base, addition, then result, the same order the writer below uses;
		// change both orders together or the stream misaligns.
		Ingredient template = Ingredient.m_43940_(buffer);
		Ingredient base = Ingredient.m_43940_(buffer);
		Ingredient addition = Ingredient.m_43940_(buffer);
		ItemStack result = buffer.m_130267_();
		return new NbtSmithingTransformRecipe(recipeId, template, base, addition, result);
	}

	@Override
	public void m_6178_(FriendlyByteBuf buffer, NbtSmithingTransformRecipe recipe) {
		recipe.template.m_43923_(buffer);
		recipe.base.m_43923_(buffer);
		recipe.addition.m_43923_(buffer);
		buffer.m_130055_(recipe.result);
	}
}
