// Stand-in for the game's RecipeType: the kind of a recipe, named by id.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmithingRecipe> SMITHING = m_44119_("smithing");
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<CraftingRecipe> CRAFTING = f_44107_;

    /**
     * Nothing is registered here, unlike the game, which registers the type.
     */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
