package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.klikli_dev.occultism.integration.jei.StorageControllerRecipeTransferHandler;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Occultism's {@code recipeToNbt} for JEI recipe transfer into the
 * storage controller.
 *
 * <p>Walks the menu's slots, and for each slot backed by a
 * {@link CraftingContainer} uses its slot index to pick the matching JEI
 * input view. Up to 5 non-empty alternatives for that input are stored
 * under the key {@code "s" + index}.
 */
@Mixin(value = StorageControllerRecipeTransferHandler.class, remap = false)
public class OccultismJeiRecipeTransferFixMixin {

    @Inject(method = "recipeToNbt", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$fixSlotOffset(AbstractContainerMenu container, IRecipeSlotsView recipeSlots,
                                         CallbackInfoReturnable<CompoundTag> cir) {
        List<IRecipeSlotView> inputViews =
                recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        CompoundTag nbt = new CompoundTag();

        for (Slot slot : container.f_38839_) {
            // Only crafting-grid slots matter; a slot's index inside the grid, not its menu
            // position, picks the JEI input.
            if (!(slot.f_40218_ instanceof CraftingContainer)) continue;
            int index = slot.getSlotIndex();
            // Grid slots past the recipe's input count, such as a 3x3 grid with a 2x2 recipe, are
            // skipped instead of failing.
            if (index < 0 || index >= inputViews.size()) continue;

            List<ItemStack> possibleItems = inputViews.get(index)
                    .getIngredients(VanillaTypes.ITEM_STACK)
                    .toList();
            // Empty inputs get no key, which marks that slot as empty.
            if (possibleItems.isEmpty()) continue;

            ListTag invList = new ListTag();
            // At most 5 alternatives are stored; e.g. an input with 8 options writes only the
            // first 5 that are non-empty.
            for (int i = 0; i < possibleItems.size() && i < 5; i++) {
                ItemStack is = possibleItems.get(i);
                if (!is.m_41619_()) invList.add(is.serializeNBT());
            }
            nbt.m_128365_("s" + index, invList);
        }

        // The result always replaces the original method's output, even when no slot matched and
        // the tag is empty.
        cir.setReturnValue(nbt);
    }
}
