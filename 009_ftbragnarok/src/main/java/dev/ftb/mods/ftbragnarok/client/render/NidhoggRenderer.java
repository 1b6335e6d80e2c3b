package dev.ftb.mods.ftbragnarok.client.render;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.util.TabulaModelHandlerHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftbragnarok.client.model.NidhoggTabulaModelAnimator;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Tabula-based renderer for {@link NidhoggBoss}, using the Ice and Fire
 * fire-dragon ground model driven by {@link NidhoggTabulaModelAnimator}.
 */
public class NidhoggRenderer extends MobRenderer<NidhoggBoss, AdvancedEntityModel<NidhoggBoss>> {

    /** Fire-dragon skin. */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ftbragnarok", "textures/entity/nidhogg_firedragon.png");

    public NidhoggRenderer(EntityRendererProvider.Context context) {
        // The shadow radius of 1.0 given here is replaced by the visual scale on every frame.
        super(context, buildModel(), 1.0F);
    }

    // ── Model building ─────────────────────────────────────────────────────

    /**
     * Loads the fire-dragon ground model from an absolute classpath resource path.
     */
    private static TabulaModel buildModel() {
        // A load failure is rethrown unchecked, so the renderer cannot be built without the model.
        try {
            var tabulaModel = TabulaModelHandlerHelper.loadTabulaModel(
                    "/assets/iceandfire/models/tabula/firedragon/firedragon_ground");
            return new TabulaModel(tabulaModel, new NidhoggTabulaModelAnimator());
        } catch (Exception e) {
            throw new RuntimeException("Failed to load fire-dragon Tabula model for Nidhogg", e);
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    @Override
    public ResourceLocation m_5478_(NidhoggBoss entity) {
        return TEXTURE;
    }

    /**
     * A visual scale of 3 gives a threefold model and a shadow radius of 3.
     */
    @Override
    protected void m_7546_(NidhoggBoss entity, PoseStack poseStack, float partialTick) {
        float s = entity.getVisualScale();
        // shadow radius follows the model size
        this.f_114477_ = s;
        poseStack.m_85841_(s, s, s);
    }

    /**
     * Creates a renderer; the scale argument is ignored, the entity's visual
     * scale is used instead.
     */
    public static NidhoggRenderer scaled(EntityRendererProvider.Context context, float scale) {
        // A new renderer is built each call, so each one loads its own copy of the model.
        return new NidhoggRenderer(context);
    }
}
