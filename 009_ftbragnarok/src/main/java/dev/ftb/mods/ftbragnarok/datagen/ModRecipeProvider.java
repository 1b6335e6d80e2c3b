/*
 * Generates one shapeless crafting recipe during data generation: a Skoll Heart and a Hati Heart
 * combine into a single Eclipse Heart, saved under the id eclipse_heart_from_half_hearts in the
 * mod's namespace.
 */
package dev.ftb.mods.ftbragnarok.datagen;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;

public class ModRecipeProvider extends RecipeProvider {
    public ModRecipeProvider(PackOutput packOutput) {
        super(packOutput);
    }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> writer) {
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.ECLIPSE_HEART.get(), 1)
                .m_126209_(ModItems.SKOLL_HEART.get())
                .m_126209_(ModItems.HATI_HEART.get())
                .m_126132_("has_skoll_heart", m_125977_(ModItems.SKOLL_HEART.get()))
                .m_126140_(writer, FTBRagnarok.id("eclipse_heart_from_half_hearts"));
    }
}
