// Stand-in for AE2's CraftingTermMenu: a crafting grid on the network; the output shows the matched recipe's result.
package appeng.menu.me.items;

import appeng.menu.AEBaseMenu;
import appeng.menu.slot.CraftingTermSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingTermMenu extends AEBaseMenu {
    private Recipe<CraftingContainer> currentRecipe;
    private final CraftingContainer recipeTestContainer = new TransientCraftingContainer(this, 3, 3);
    private final CraftingTermSlot outputSlot = new CraftingTermSlot(new ResultContainer(), 0);

    public CraftingTermMenu(Player player) {
        super(player);
    }

    public CraftingContainer getCraftingGrid() {
        return recipeTestContainer;
    }

    public CraftingTermSlot getOutputSlot() {
        return outputSlot;
    }

    public Recipe<CraftingContainer> getCurrentRecipe() {
        return currentRecipe;
    }

    public void updateCurrentRecipeAndOutput(boolean updateOutput) {
        var level = getPlayer().m_9236_();
        currentRecipe = level.m_7465_().m_44015_(RecipeType.f_44107_, recipeTestContainer, level).orElse(null);
        if (updateOutput) {
            // AE2 sets the output from the recipe assembled on the grid, and refreshes it whatever
            // the flag. This version copies the recipe's result through m_8043_(null), and leaves
            // the output untouched when updateOutput is false.
            outputSlot.m_5852_(currentRecipe == null ? ItemStack.f_41583_ : currentRecipe.m_8043_(null).m_41777_());
        }
    }
}
