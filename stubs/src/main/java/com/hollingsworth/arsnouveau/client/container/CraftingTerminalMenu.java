// Stand-in for Ars Nouveau's CraftingTerminalMenu: the crafting lectern's grid; its result shows the matched recipe's result.
package com.hollingsworth.arsnouveau.client.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingTerminalMenu extends StorageTerminalMenu {
    private final CraftingContainer craftMatrix = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer craftResult = new ResultContainer();

    public CraftingTerminalMenu(Inventory inventory) {
        super(inventory);
    }

    public CraftingContainer getCraftMatrix() {
        return craftMatrix;
    }

    public ResultContainer getCraftResult() {
        return craftResult;
    }

    public void onCraftMatrixChanged() {
        var level = pinv.f_35978_.m_9236_();
        craftResult.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, craftMatrix, level)
                .map(r -> r.m_8043_(null).m_41777_()).orElse(ItemStack.f_41583_));
    }
}
