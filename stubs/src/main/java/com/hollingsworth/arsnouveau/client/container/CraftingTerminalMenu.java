// Stand-in for Ars Nouveau's CraftingTerminalMenu: the crafting lectern's grid; a grid change works out the result
// from the matched recipe and sends it to the client.
package com.hollingsworth.arsnouveau.client.container;

import net.minecraft.world.Container;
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

    /** The result the player's client was last sent. */
    public ItemStack sentResult = ItemStack.f_41583_;

    /** A grid slot changed: the terminal is told. */
    public void m_6199_(Container container) {
        onCraftMatrixChanged();
    }

    /** Works out the result from the matched recipe and sends the result slot to the player's client. */
    public void onCraftMatrixChanged() {
        var level = pinv.f_35978_.m_9236_();
        craftResult.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, craftMatrix, level)
                .map(r -> r.m_8043_(null).m_41777_()).orElse(ItemStack.f_41583_));
        sentResult = craftResult.m_8020_(0);
    }
}
