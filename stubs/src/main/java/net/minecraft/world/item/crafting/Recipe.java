// Stand-in for the game's Recipe: a recipe with its id, type and serializer.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();

    RecipeSerializer<?> m_7703_();

    /** Whether the container's contents match the recipe. */
    boolean m_5818_(C container, Level level);

    /** The result crafted from the container's contents. */
    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    /** The recipe's result. */
    ItemStack m_8043_(RegistryAccess registryAccess);

    default ResourceLocation getId() {
        return m_6423_();
    }

    default RecipeType<?> getType() {
        return m_6671_();
    }
}
