package dev.ftb.mods.ftbragnarok.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ftb.mods.ftbragnarok.client.model.HatiModel;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link HatiBoss}.
 *
 * <p>Scales the pose stack by the entity's size multiplier and renders the boss
 * translucent while it is inactive.</p>
 */
public class HatiRenderer extends GeoEntityRenderer<HatiBoss> {

    /** Alpha used while the boss is inactive. */
    private static final float INACTIVE_ALPHA = 0.3f;

    /**
     * Uses the Hati model; rendering scale starts at the Geckolib default until scaled sets it.
     */
    public HatiRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new HatiModel());
    }

    /**
     * Creates a renderer with the given render scale.
     */
    public static HatiRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        // Unlike the other Geckolib renderers here, the return value of withScale is ignored and
        // the same instance is returned.
        HatiRenderer r = new HatiRenderer(renderManager);
        r.withScale(scale);
        return r;
    }

    @Override
    public void preRender(PoseStack poseStack, HatiBoss animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // This multiplier is applied on every frame, on top of any scale set through withScale.
        float scale = animatable.getScaleMultiplier();
        // Scaling before calling super keeps the multiplier in effect for the whole model render.
        poseStack.m_85841_(scale, scale, scale);

        // inactive bosses are drawn mostly transparent
        float finalAlpha = animatable.isActive() ? alpha : INACTIVE_ALPHA;

        // The replaced alpha is passed on here; the bones take theirs from actuallyRender below.
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, finalAlpha);
    }

    @Override
    public void actuallyRender(PoseStack poseStack, HatiBoss animatable, BakedGeoModel model,
                               RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        // inactive bosses are drawn mostly transparent
        float finalAlpha = animatable.isActive() ? alpha : INACTIVE_ALPHA;
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, finalAlpha);
    }

    @Override
    public RenderType getRenderType(HatiBoss animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Inactive bosses need a translucent render type for the reduced alpha to show.
        if (!animatable.isActive()) {
            // The reduced alpha only shows with a translucent type, so this must stay in step with
            // the isActive check in preRender.
            return RenderType.m_110473_(texture);
        }
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }
}
