// Stand-in for AE2's FakeSlot: a slot that shows a stack without holding it (pattern grids).
package appeng.menu.slot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public class FakeSlot extends Slot {
    public FakeSlot(Container container, int slot) {
        super(container, slot, 0, 0);
    }
}
