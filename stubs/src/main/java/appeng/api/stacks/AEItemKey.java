// Stand-in for AE2's AEItemKey: an item (with its tag) as a storage key.
package appeng.api.stacks;

import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) {
        this.stack = stack;
    }

    public static AEItemKey of(ItemStack stack) {
        ItemStack one = stack.m_41777_();
        one.m_41764_(1);
        return new AEItemKey(one);
    }

    public ItemStack toStack() {
        return stack.m_41777_();
    }
}
