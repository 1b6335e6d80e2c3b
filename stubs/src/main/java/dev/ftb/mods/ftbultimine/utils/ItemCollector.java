// Stand-in for the maker's ultimine ItemCollector: item stacks held back, then dropped together.
package dev.ftb.mods.ftbultimine.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemCollector {
    private final List<ItemStack> items = new ArrayList<>();

    public void add(ItemStack stack) {
        items.add(stack);
    }

    /** Drops the held stacks at the centre of the block position and forgets them. */
    public void drop(Level level, BlockPos pos) {
        for (ItemStack stack : items) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        items.clear();
    }
}
