// Stand-in for AStages' RecipeWrapper: a recipe named by its type and id.
package com.alessandro.astages.core.wrapper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

public record RecipeWrapper(RecipeType<?> type, ResourceLocation id) {
}
