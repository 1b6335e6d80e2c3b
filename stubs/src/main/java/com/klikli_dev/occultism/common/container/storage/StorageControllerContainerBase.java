// Stand-in for Occultism's storage controller menu: a crafting grid whose result shows the matched recipe's result.
package com.klikli_dev.occultism.common.container.storage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class StorageControllerContainerBase extends AbstractContainerMenu {
    protected CraftingRecipe currentRecipe;
    protected ResultContainer result = new ResultContainer();
    public Player player;
    private final CraftingContainer matrix = new TransientCraftingContainer(this, 3, 3);

    public StorageControllerContainerBase(Player player) {
        this.player = player;
    }

    public CraftingContainer getCraftMatrix() {
        return matrix;
    }

    public ResultContainer getResult() {
        return result;
    }

    public void findRecipeForMatrix() {
        var level = player.m_9236_();
        currentRecipe = level.m_7465_().m_44015_(RecipeType.f_44107_, matrix, level).orElse(null);
        result.m_6836_(0, currentRecipe == null ? ItemStack.f_41583_ : currentRecipe.m_8043_(null).m_41777_());
    }
}
