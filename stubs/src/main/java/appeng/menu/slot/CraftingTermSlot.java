// Stand-in for AE2's CraftingTermSlot: the crafting terminal's output slot.
package appeng.menu.slot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public class CraftingTermSlot extends Slot {
    public CraftingTermSlot(Container container, int slot) {
        super(container, slot, 0, 0);
    }
}
