package dev.ftb.mods.ftbevolutioncompanion.mixin;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a setter for the private {@code recipes} field on {@link RecipeManager} so Companion
 * can replace the current recipe map.
 */
@Mixin(RecipeManager.class)
public interface RecipeManagerAccessor {
    /**
     * The string must match the private field name in RecipeManager exactly; the accessor fails at
     * mixin application if the field is renamed.
     */
    @Accessor("recipes")
    void ftbevo$setRecipes(RecipeMap recipes);
}
