// Stand-in for AE2's PatternEncodingTermMenu: encodes the grid's crafting recipe as a pattern (the recipe's result,
// tagged with the recipe id).
package appeng.menu.me.items;

import appeng.menu.AEBaseMenu;
import appeng.menu.slot.FakeSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class PatternEncodingTermMenu extends AEBaseMenu {
    private CraftingRecipe currentRecipe;
    private final FakeSlot[] craftingGridSlots = new FakeSlot[9];

    public PatternEncodingTermMenu(Player player, CraftingRecipe recipe) {
        super(player);
        this.currentRecipe = recipe;
        TransientCraftingContainer grid = new TransientCraftingContainer(this, 3, 3);
        for (int i = 0; i < craftingGridSlots.length; i++) {
            craftingGridSlots[i] = new FakeSlot(grid, i);
        }
    }

    public FakeSlot[] getCraftingGridSlots() {
        return craftingGridSlots;
    }

    public ItemStack encodeCraftingPattern() {
        if (currentRecipe == null) {
            return ItemStack.f_41583_;
        }
        // AE2 builds an encoded pattern item from the grid's inputs. Here the grid slots are never
        // read, and the pattern is just the recipe's result.
        ItemStack pattern = currentRecipe.m_8043_(null).m_41777_();
        pattern.m_41784_().m_128359_("recipe", String.valueOf(currentRecipe.m_6423_()));
        return pattern;
    }
}
