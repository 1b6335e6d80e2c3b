// Stand-in for Integrated Terminals' crafting tab: a grid whose result shows the matched recipe's result.
package org.cyclops.integratedterminals.core.terminalstorage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import org.cyclops.integratedterminals.api.terminalstorage.ITerminalStorageTabCommon;

public class TerminalStorageTabIngredientComponentItemStackCraftingCommon implements ITerminalStorageTabCommon {
    private CraftingContainer inventoryCrafting = new TransientCraftingContainer(null, 3, 3);
    private ResultContainer inventoryCraftResult = new ResultContainer();

    public CraftingContainer getInventoryCrafting() {
        return inventoryCrafting;
    }

    public ResultContainer getInventoryCraftResult() {
        return inventoryCraftResult;
    }

    public void updateCraftingResult(Player player, AbstractContainerMenu craftingView, IVariableInventory variableInventory) {
        var level = player.m_9236_();
        // Here the matched recipe's result item is copied as it stands, not assembled from the
        // grid, and the view and variable inventory are ignored.
        inventoryCraftResult.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, inventoryCrafting, level)
                .map(r -> r.m_8043_(null).m_41777_()).orElse(ItemStack.f_41583_));
    }
}
