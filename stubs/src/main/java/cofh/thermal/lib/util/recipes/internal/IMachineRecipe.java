// Stand-in for Thermal's IMachineRecipe: a machine recipe and the items it makes.
package cofh.thermal.lib.util.recipes.internal;

import java.util.List;

import cofh.thermal.lib.common.block.entity.MachineBlockEntity;
import net.minecraft.world.item.ItemStack;

public interface IMachineRecipe {
    List<ItemStack> getOutputItems(MachineBlockEntity machine);
}
