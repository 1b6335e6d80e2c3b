// Stand-in for Draconic Evolution's DraconiumChestMenu: the chest's crafting grid fills its result from the matched recipe.
package com.brandon3055.draconicevolution.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class DraconiumChestMenu extends AbstractContainerMenu {
    public void slotChangedCraftingGrid(int slotId, Level level, Player player, CraftingContainer craftInv, ResultContainer result) {
        result.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, craftInv, level)
                .map(r -> r.m_8043_(null).m_41777_()).orElse(ItemStack.f_41583_));
    }
}
