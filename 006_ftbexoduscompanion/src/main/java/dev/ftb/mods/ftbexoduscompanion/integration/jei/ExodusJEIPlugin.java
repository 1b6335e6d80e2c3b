/*
 * Shows this mod's custom brewing recipes in JEI's brewing category. JEI finds the class through
 * the annotation, identifies it by a fixed UID and calls registerRecipes, which turns each
 * registered entry into a vanilla-style brewing recipe.
 */
package dev.ftb.mods.ftbexoduscompanion.integration.jei;

import dev.ftb.mods.ftbexoduscompanion.brewing.ExodusBrewingRecipes;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class ExodusJEIPlugin implements IModPlugin {

    private static final ResourceLocation UID = new ResourceLocation("ftbexoduscompanion", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        IVanillaRecipeFactory factory = registration.getVanillaRecipeFactory();
        List<IJeiBrewingRecipe> recipes = new ArrayList<>();
        for (var entry : ExodusBrewingRecipes.getRegisteredRecipes()) {
            // Each entry becomes one recipe, with its single reagent wrapped in a list as the
            // ingredient, plus its input and output.
            recipes.add(factory.createBrewingRecipe(
                    List.of(entry.reagent()),
                    entry.input(),
                    entry.output()));
        }
        registration.addRecipes(RecipeTypes.BREWING, recipes);
    }
}
