// Part of the stand-in host (JEI's side): finds the @JeiPlugin classes on the class path, runs their recipe
// registration and keeps the recipes by category.
package standin;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.world.item.ItemStack;

public final class Jei {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    private record BrewingRecipe(List<ItemStack> getIngredients, List<ItemStack> getPotionInputs, ItemStack getPotionOutput)
            implements IJeiBrewingRecipe {
    }

    /** Runs every plug-in's recipe registration, as JEI does when a world's recipes arrive. */
    public static Jei start() {
        Jei jei = new Jei();
        IVanillaRecipeFactory factory = (ingredients, input, output) -> new BrewingRecipe(List.copyOf(ingredients), List.of(input), output);
        IRecipeRegistration registration = new IRecipeRegistration() {
            @Override
            public IVanillaRecipeFactory getVanillaRecipeFactory() {
                return factory;
            }

            @Override
            public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
                jei.recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
            }
        };
        // Only registerRecipes is called on each plug-in, whereas JEI also runs the plug-ins'
        // other registration steps, such as adding categories.
        for (ModScan.Found found : ModScan.scan()) {
            if (found.descriptor().equals("Lmezz/jei/api/JeiPlugin;")) {
                try {
                    Constructor<?> constructor = Class.forName(found.className()).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    ((IModPlugin) constructor.newInstance()).registerRecipes(registration);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("JEI plug-in " + found.className() + " cannot be loaded", e);
                }
            }
        }
        return jei;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }
}
