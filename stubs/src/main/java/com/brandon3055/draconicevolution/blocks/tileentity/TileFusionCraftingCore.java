// Stand-in for Draconic Evolution's fusion crafting core: the recipe it is crafting.
package com.brandon3055.draconicevolution.blocks.tileentity;

import com.brandon3055.draconicevolution.api.crafting.IFusionRecipe;

public class TileFusionCraftingCore {
    private IFusionRecipe activeRecipe;

    public IFusionRecipe getActiveRecipe() {
        return activeRecipe;
    }

    public void setActiveRecipe(IFusionRecipe recipe) {
        this.activeRecipe = recipe;
    }
}
