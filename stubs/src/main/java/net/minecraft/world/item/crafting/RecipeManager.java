// Stand-in for the game's RecipeManager: the loaded recipes, looked up by type and container contents.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private RecipeMap recipes = RecipeMap.create(List.of());

    /** Replaces the loaded recipes. */
    public void m_44024_(Iterable<? extends Recipe<?>> loaded) {
        recipes = RecipeMap.create(loaded);
    }

    public Collection<Recipe<?>> getRecipes() {
        return recipes.values();
    }

    /** The first recipe of the type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }
}
