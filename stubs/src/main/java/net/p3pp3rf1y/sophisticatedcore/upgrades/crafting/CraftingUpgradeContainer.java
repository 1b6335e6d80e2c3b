// Stand-in for Sophisticated Core's crafting upgrade: its grid fills the result from the matched recipe.
package net.p3pp3rf1y.sophisticatedcore.upgrades.crafting;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingUpgradeContainer {
    private CraftingRecipe lastRecipe;

    public void updateCraftingResult(Level level, Player player, CraftingContainer inputCrafting, ResultContainer inputResult, ResultSlot resultSlot) {
        lastRecipe = level.m_7465_().m_44015_(RecipeType.f_44107_, inputCrafting, level).orElse(null);
        inputResult.m_6836_(0, lastRecipe == null ? ItemStack.f_41583_ : lastRecipe.m_8043_(null).m_41777_());
    }
}
