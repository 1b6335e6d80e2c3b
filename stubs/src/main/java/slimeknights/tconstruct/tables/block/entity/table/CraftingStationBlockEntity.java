// Stand-in for Tinkers' Construct's crafting station: the result of its grid's matched recipe.
package slimeknights.tconstruct.tables.block.entity.table;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingStationBlockEntity {
    private CraftingRecipe lastRecipe;
    private final CraftingContainer craftingInventory = new TransientCraftingContainer(null, 3, 3);

    public CraftingContainer getCraftingInventory() {
        return craftingInventory;
    }

    public ItemStack calcResult(Player player) {
        var level = player.m_9236_();
        lastRecipe = level.m_7465_().m_44015_(RecipeType.f_44107_, craftingInventory, level).orElse(null);
        // The recipe's fixed result is copied rather than assembled from the grid.
        return lastRecipe == null ? ItemStack.f_41583_ : lastRecipe.m_8043_(null).m_41777_();
    }
}
