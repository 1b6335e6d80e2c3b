package dev.ftb.mods.ftbragnarok.client.render;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.util.TabulaModelHandlerHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftbragnarok.client.model.JormungandrTabulaModelAnimator;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Tabula-based renderer for {@link JormungandrBoss}, using the Ice and Fire
 * sea serpent base model driven by {@link JormungandrTabulaModelAnimator}.
 */
public class JormungandrRenderer extends MobRenderer<JormungandrBoss, AdvancedEntityModel<JormungandrBoss>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("ftbragnarok", "textures/entity/jormungandr.png");

    public JormungandrRenderer(EntityRendererProvider.Context context) {
        // The shadow radius of 2.0 given here is replaced on every frame in the scale hook below.
        super(context, buildModel(), 2.0F);
    }

    // ── Model building ─────────────────────────────────────────────────────

    private static TabulaModel buildModel() {
        // Any load failure becomes an unchecked exception, so a missing model fails renderer
        // construction instead of rendering nothing.
        try {
            var tabulaModel = TabulaModelHandlerHelper.loadTabulaModel(
                    "/assets/iceandfire/models/tabula/seaserpent/seaserpent_base");
            return new TabulaModel(tabulaModel, new JormungandrTabulaModelAnimator());
        } catch (Exception e) {
            throw new RuntimeException("Failed to load Jormungandr base model", e);
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    @Override
    public ResourceLocation m_5478_(JormungandrBoss entity) {
        // Every Jormungandr shares one texture whatever its state.
        return TEXTURE;
    }

    /**
     * For example, an entity scale of 2 gives a model scale of 9 and a shadow radius of 14.4.
     */
    @Override
    protected void m_7546_(JormungandrBoss entity, PoseStack poseStack, float partialTick) {
        // The boss's own scale multiplier on top of a fixed base scale of 4.5.
        float modelScale = entity.getJormungandrScale() * 4.5F;
        // shadow radius follows the model size
        this.f_114477_ = modelScale * 1.6F;
        // The offset below comes after the scale, so 0.4 is in model units and grows with the
        // size.
        poseStack.m_85841_(modelScale, modelScale, modelScale);
        // Vertical offset of the body.
        poseStack.m_252880_(0.0F, 0.4F, 0.0F);
    }
}
