// Stand-in for JEI's IRecipeRegistration: where plug-ins add recipes to categories.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

public interface IRecipeRegistration {
    IVanillaRecipeFactory getVanillaRecipeFactory();

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
