// Stand-in for ExtendedAE's extended crafting terminal menu: a crafting grid whose output shows the matched recipe's result.
package com.glodblock.github.extendedae.container;

import appeng.menu.AEBaseMenu;
import appeng.menu.slot.CraftingTermSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class ContainerExCraftingTerminal extends AEBaseMenu {
    private CraftingRecipe currentRecipe;
    private final CraftingContainer recipeTestContainer = new TransientCraftingContainer(this, 3, 3);
    private final CraftingTermSlot craftingOutputSlot = new CraftingTermSlot(new ResultContainer(), 0);

    public ContainerExCraftingTerminal(Player player) {
        super(player);
    }

    public CraftingContainer getCraftingGrid() {
        return recipeTestContainer;
    }

    public CraftingTermSlot getOutputSlot() {
        return craftingOutputSlot;
    }

    public CraftingRecipe getCurrentRecipe() {
        return currentRecipe;
    }

    public void updateCurrentRecipeAndOutput(boolean updateItems) {
        var level = getPlayer().m_9236_();
        currentRecipe = level.m_7465_().m_44015_(RecipeType.f_44107_, recipeTestContainer, level).orElse(null);
        craftingOutputSlot.m_5852_(currentRecipe == null ? ItemStack.f_41583_ : currentRecipe.m_8043_(null).m_41777_());
    }
}
