/*
 * Registers, under the ftbexoduscompanion namespace, the recipe serializer that builds
 * NbtSmithingTransformRecipe objects. SERIALIZERS must be attached to the mod event bus for the
 * entry to be created.
 */
package dev.ftb.mods.ftbexoduscompanion.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ExodusRecipeSerializers {

	/**
	 * The private constructor stops instantiation, because the class only holds static registry
	 * fields.
	 */
	private ExodusRecipeSerializers() {
	}

	/**
	 * Entries in this deferred register resolve only when Forge's registry event fires, so the
	 * RegistryObject values cannot be read before then.
	 */
	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "ftbexoduscompanion");

	/**
	 * Smithing transform recipe whose result stack is read with its NBT.
	 */
  public static final RegistryObject<RecipeSerializer<NbtSmithingTransformRecipe>> SMITHING_TRANSFORM_NBT =
			SERIALIZERS.register("smithing_transform_nbt", NbtSmithingTransformSerializer::new);

}
