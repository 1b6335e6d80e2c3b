// Stand-in for the game's RecipeSerializer: reads a recipe from JSON and writes/reads it on the network buffer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    T m_6729_(ResourceLocation recipeId, JsonObject json);

    T m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer);

    void m_6178_(FriendlyByteBuf buffer, T recipe);

    default T fromJson(ResourceLocation recipeId, JsonObject json) {
        return m_6729_(recipeId, json);
    }

    default T fromNetwork(ResourceLocation recipeId, FriendlyByteBuf buffer) {
        return m_8005_(recipeId, buffer);
    }

    default void toNetwork(FriendlyByteBuf buffer, T recipe) {
        m_6178_(buffer, recipe);
    }
}
