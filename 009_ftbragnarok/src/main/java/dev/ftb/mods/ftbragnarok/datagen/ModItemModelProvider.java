/*
 * Generates item model files for the mod's namespace during data generation: every spawn egg
 * becomes a child of the template spawn egg model, and each boss heart gets a flat model built
 * from its own item texture.
 */
package dev.ftb.mods.ftbragnarok.datagen;

import dev.ftb.mods.ftbragnarok.registry.ModItems;

import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {
    /**
     * Parent model for the spawn eggs; withExistingParent checks it through the existing file
     * helper, so this path must resolve to a known model.
     */
    private static final ResourceLocation TEMPLATE_SPAWN_EGG = ResourceLocation.parse("item/template_spawn_egg");
    private static final ResourceLocation GENERATED = ResourceLocation.parse("item/generated");

    public ModItemModelProvider(DataGenerator gen, ExistingFileHelper existingFileHelper) {
        super(gen.getPackOutput(), "ftbragnarok", existingFileHelper);
    }

    @Override
    public String m_6055_() {
        return "FTB Ocean Mobs Item Models";
    }

    @Override
    protected void registerModels() {
        // Spawn eggs
        ModItems.SPAWN_EGGS.forEach(egg -> withExistingParent(egg.getId().m_135815_(), TEMPLATE_SPAWN_EGG));
        // The Skoll & Hati egg is given its model here, apart from the eggs in SPAWN_EGGS, and
        // uses the same template parent.
        withExistingParent(ModItems.SKOLL_HATI_SPAWN_EGG.getId().m_135815_(), TEMPLATE_SPAWN_EGG);

        // basicItem points each model at a texture named item/<item name> in the mod's namespace,
        // so each heart needs a matching texture.
        basicItem(ModItems.DEAD_HEART.get());
        basicItem(ModItems.FROST_HEART.get());
        basicItem(ModItems.VENOM_HEART.get());
        basicItem(ModItems.FLAME_HEART.get());
        basicItem(ModItems.SKOLL_HEART.get());
        basicItem(ModItems.HATI_HEART.get());
        basicItem(ModItems.ECLIPSE_HEART.get());
        basicItem(ModItems.DESTRUCTION_HEART.get());
    }
}
