// Stand-in for JEI's IRecipeSlotView: one slot of a shown recipe and the ingredients it cycles through.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.IIngredientType;

public interface IRecipeSlotView {
    <T> Stream<T> getIngredients(IIngredientType<T> type);
}
