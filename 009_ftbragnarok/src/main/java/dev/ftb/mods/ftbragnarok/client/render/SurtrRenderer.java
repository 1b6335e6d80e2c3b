package dev.ftb.mods.ftbragnarok.client.render;

import dev.ftb.mods.ftbragnarok.client.model.SurtrModel;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link SurtrBoss}, drawn at a larger base scale.
 */
public class SurtrRenderer extends GeoEntityRenderer<SurtrBoss> {

    /** Base render scale; {@link #scaled} multiplies it by the given factor. */
    private static final float BASE_SCALE = 1.25F;

    /**
     * Even a renderer made without scaled is drawn at 1.25 times size.
     */
    public SurtrRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SurtrModel());
        withScale(BASE_SCALE);
    }

    /**
     * Creates a renderer with the base scale multiplied by the given factor.
     */
    public static SurtrRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        SurtrRenderer r = new SurtrRenderer(renderManager);
        // The factor multiplies the base, so a factor of 2 gives 2.5 and not 2.
        return (SurtrRenderer) r.withScale(BASE_SCALE * scale);
    }
}
