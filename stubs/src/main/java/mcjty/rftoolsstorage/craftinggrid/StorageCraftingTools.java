// Stand-in for RFTools Storage's StorageCraftingTools: crafts a stored recipe into the player's inventory.
package mcjty.rftoolsstorage.craftinggrid;

import net.minecraft.world.entity.player.Player;

public class StorageCraftingTools {
    public static void craftItems(Player player, int count, RFCraftingRecipe recipe, IItemSource source) {
        // Ignores source and takes no ingredients, unlike RFTools Storage's crafting.
        for (int i = 0; i < count; i++) {
            player.m_150109_().m_36054_(recipe.getResult().m_41777_());
        }
    }
}
