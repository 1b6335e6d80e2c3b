// Stand-in for RFTools Storage's RFCraftingRecipe: a stored grid recipe (its grid and result).
package mcjty.rftoolsstorage.craftinggrid;

import java.util.Optional;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class RFCraftingRecipe {
    private final CraftingContainer inv = new TransientCraftingContainer(null, 3, 3);
    private ItemStack result = ItemStack.f_41583_;

    public CraftingContainer getInventory() {
        return inv;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    /**
     * The recipe is looked up again on every call here. Despite the name, this stub keeps no
     * cache.
     */
    public Optional<CraftingRecipe> getCachedRecipe(Level level) {
        return level.m_7465_().m_44015_(RecipeType.f_44107_, inv, level);
    }
}
