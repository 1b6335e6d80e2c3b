// Stand-in for Occultism's JEI recipe transfer into the storage controller: the recipe's inputs as NBT, "s" + menu slot.
package com.klikli_dev.occultism.integration.jei;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class StorageControllerRecipeTransferHandler {
    public CompoundTag recipeToNbt(AbstractContainerMenu container, IRecipeSlotsView recipeSlots) {
        CompoundTag nbt = new CompoundTag();
        List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        for (int slot = 0; slot < inputs.size(); slot++) {
            ListTag list = new ListTag();
            inputs.get(slot).getIngredients(VanillaTypes.ITEM_STACK).map(ItemStack::serializeNBT).forEach(list::add);
            nbt.m_128365_("s" + slot, list);
        }
        return nbt;
    }
}
