/*
 * Loads the fire-dragon Tabula model once, when the renderer is built, and always draws it with
 * one fixed texture. On each render call, m_7546_ sizes both the model and its shadow from
 * getVisualScale, so the entity alone controls its size.
 */
package dev.ftb.mods.ftbragnarok.client.render;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.util.TabulaModelHandlerHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftbragnarok.client.model.PhantomNidhoggTabulaModelAnimator;
import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders {@link PhantomNidhogg} using the Ice and Fire fire-dragon ground
 * <em>Tabula</em> model, posed by {@link PhantomNidhoggTabulaModelAnimator}.
 */
public class PhantomNidhoggRenderer extends MobRenderer<PhantomNidhogg, AdvancedEntityModel<PhantomNidhogg>> {

    /**
     * This is the same texture path NidhoggRenderer uses, so both dragons share one skin.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ftbragnarok", "textures/entity/nidhogg_firedragon.png");

    public PhantomNidhoggRenderer(EntityRendererProvider.Context context) {
        // The 1.0F shadow radius only lasts until the first m_7546_ call overwrites it.
        super(context, buildModel(), 1.0F);
    }

    private static TabulaModel buildModel() {
        // Any load or construction failure is rethrown unchecked, so the renderer cannot be
        // created without its model.
        try {
            var tabulaModel = TabulaModelHandlerHelper.loadTabulaModel(
                    "/assets/iceandfire/models/tabula/firedragon/firedragon_ground");
            return new TabulaModel(tabulaModel, new PhantomNidhoggTabulaModelAnimator());
        } catch (Exception e) {
            throw new RuntimeException("Failed to load fire-dragon Tabula model for PhantomNidhogg", e);
        }
    }

    @Override
    public ResourceLocation m_5478_(PhantomNidhogg entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(PhantomNidhogg entity, PoseStack poseStack, float partialTick) {
        // Example: a visual scale of 3 gives a shadow radius of 3 and a threefold model on every
        // axis.
        float s = entity.getVisualScale();
        // shadow radius follows the model size
        this.f_114477_ = s;
        poseStack.m_85841_(s, s, s);
    }
}
