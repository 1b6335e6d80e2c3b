// Stand-in for Draconic Evolution's IFusionRecipe: a fusion crafting recipe.
package com.brandon3055.draconicevolution.api.crafting;

public interface IFusionRecipe {
}
