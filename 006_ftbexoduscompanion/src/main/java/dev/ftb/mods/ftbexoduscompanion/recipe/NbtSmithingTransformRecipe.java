/*
 * Smithing recipe holding three ingredients and a fixed result stack. The match check and the
 * three single-slot checks each test the ingredients against stacks. Both result methods hand back
 * result.m_41777_() rather than the stored field, and the serializer is fetched from
 * ExodusRecipeSerializers each time it is asked for.
 */
package dev.ftb.mods.ftbexoduscompanion.recipe;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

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

	/**
	 * The smithing container holds the template in slot 0, the base in slot 1 and the addition in slot 2.
	 */
	@Override
	public boolean m_5818_(Container container, Level level) {
		return template.test(container.m_8020_(0)) && base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
		// Both result methods ignore the container and registry arguments, so the output depends
		// only on the stored result and never on the inputs' own tags.
		return result.m_41777_();
	}

	@Override
	public ItemStack m_8043_(RegistryAccess registryAccess) {
		return result.m_41777_();
	}

	/**
	 * Each of these three tests one ingredient alone, against whatever stack is offered for its
	 * slot.
	 */
	@Override
	public boolean m_266253_(ItemStack stack) {
		return template.test(stack);
	}

	@Override
	public boolean m_266166_(ItemStack stack) {
		return base.test(stack);
	}

	@Override
	public boolean m_266343_(ItemStack stack) {
		return addition.test(stack);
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
