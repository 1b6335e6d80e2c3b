// Stand-in for the game's CreativeModeTab: a tab of the creative inventory, with the items shown in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    /** The stacks the tab shows, in the order the tab contents event added them. */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
