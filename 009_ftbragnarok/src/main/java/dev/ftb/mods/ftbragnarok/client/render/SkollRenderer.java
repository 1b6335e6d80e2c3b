/*
 * Draws the Skoll boss through Geckolib, resizing it on each frame by the entity's scale
 * multiplier. preRender applies the size and the alpha, and actuallyRender applies the alpha again
 * for the geometry it passes on. While the boss is inactive, getRenderType switches to
 * RenderType.m_110473_. All three methods read isActive separately, so the inactive branch has to
 * be kept consistent in each of them.
 */
package dev.ftb.mods.ftbragnarok.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ftb.mods.ftbragnarok.client.model.SkollModel;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link SkollBoss}.  Like {@code HatiRenderer}, it renders
 * the boss translucent while it is inactive.
 */
public class SkollRenderer extends GeoEntityRenderer<SkollBoss> {

    /** Alpha used while the boss is inactive. */
    private static final float INACTIVE_ALPHA = 0.3f;

    /**
     * Each renderer owns a new SkollModel.
     */
    public SkollRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SkollModel());
    }

    /**
     * Creates a renderer with the given render scale.
     */
    public static SkollRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        SkollRenderer r = new SkollRenderer(renderManager);
        // scaled sets a fixed Geckolib scale that stacks with the per-frame multiplier applied in
        // preRender. The cast recovers the subclass type.
        return (SkollRenderer) r.withScale(scale);
    }

    @Override
    public void preRender(PoseStack poseStack, SkollBoss animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // Example: a multiplier of 2 doubles the model on all three axes, on top of any scale
        // given to scaled.
        float scale = animatable.getScaleMultiplier();
        poseStack.m_85841_(scale, scale, scale);

        // inactive bosses are drawn mostly transparent
        float finalAlpha = animatable.isActive() ? alpha : INACTIVE_ALPHA;

        // The replaced alpha is passed on here; the bones take theirs from actuallyRender below.
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, finalAlpha);
    }

    /**
     * Active bosses keep whatever alpha the caller passed. Inactive ones get 0.3 regardless, so an
     * incoming 1.0 becomes 0.3.
     */
    @Override
    public void actuallyRender(PoseStack poseStack, SkollBoss animatable, BakedGeoModel model,
                               RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        // inactive bosses are drawn mostly transparent
        float finalAlpha = animatable.isActive() ? alpha : INACTIVE_ALPHA;
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, finalAlpha);
    }

    @Override
    public RenderType getRenderType(SkollBoss animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Only the inactive case swaps the render type; active bosses keep the default returned by
        // super.
        if (!animatable.isActive()) {
            return RenderType.m_110473_(texture);
        }
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }
}
