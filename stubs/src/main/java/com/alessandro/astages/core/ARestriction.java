// Stand-in for AStages' restriction: what a stage gates (an item, in inventories or not, or a recipe).
package com.alessandro.astages.core;

import com.alessandro.astages.core.wrapper.RecipeWrapper;

import net.minecraft.world.item.Item;

public record ARestriction(String id, String stage, Item item, boolean inventory, RecipeWrapper recipe) {
    public static ARestriction item(String id, String stage, Item item, boolean inventory) {
        return new ARestriction(id, stage, item, inventory, null);
    }

    public static ARestriction recipe(String id, String stage, RecipeWrapper recipe) {
        return new ARestriction(id, stage, null, false, recipe);
    }
}
