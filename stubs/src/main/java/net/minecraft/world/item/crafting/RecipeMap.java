// Stand-in for the game's RecipeMap: the loaded recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeMap {
    private final List<Recipe<?>> recipes;

    private RecipeMap(List<Recipe<?>> recipes) {
        this.recipes = recipes;
    }

    public static RecipeMap create(Iterable<? extends Recipe<?>> recipes) {
        List<Recipe<?>> list = new ArrayList<>();
        recipes.forEach(list::add);
        return new RecipeMap(list);
    }

    public Collection<Recipe<?>> values() {
        return recipes;
    }
}
