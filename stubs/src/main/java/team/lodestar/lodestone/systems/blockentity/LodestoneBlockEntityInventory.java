// Stand-in for Lodestone's block entity inventory: its stacks saved under a key as "Size" and "Items".
package team.lodestar.lodestone.systems.blockentity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class LodestoneBlockEntityInventory {
    public final int slotCount;
    private List<ItemStack> stacks = new ArrayList<>();

    public LodestoneBlockEntityInventory(int slotCount) {
        this.slotCount = slotCount;
        deserializeNBT(new CompoundTag());
    }

    public int getSlots() {
        return stacks.size();
    }

    public void load(CompoundTag tag, String key) {
        deserializeNBT(tag.m_128469_(key));
    }

    /** As many slots as "Size" says (or slotCount when absent), empty. */
    public void deserializeNBT(CompoundTag tag) {
        int size = tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : slotCount;
        // Never reads "Items", unlike Forge's ItemStackHandler; every slot stays empty.
        stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.f_41583_);
        }
    }
}
