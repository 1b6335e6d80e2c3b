// Stand-in for Nature's Aura's OfferingRecipe: an offering turned into an output at the offering table.
package de.ellpeck.naturesaura.recipes;

import net.minecraft.world.item.ItemStack;

public record OfferingRecipe(ItemStack input, ItemStack output) {
}
