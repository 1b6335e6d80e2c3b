// Stand-in for the game's FinishedRecipe: a generated recipe with its id and JSON, and the advancement that unlocks it.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface FinishedRecipe {
    ResourceLocation getId();

    JsonObject serializeRecipe();

    JsonObject serializeAdvancement();

    ResourceLocation getAdvancementId();
}
