// Stand-in for Nature's Aura's AltarRecipe: an input turned into an output at the altar.
package de.ellpeck.naturesaura.recipes;

import net.minecraft.world.item.ItemStack;

public record AltarRecipe(ItemStack input, ItemStack output) {
}
