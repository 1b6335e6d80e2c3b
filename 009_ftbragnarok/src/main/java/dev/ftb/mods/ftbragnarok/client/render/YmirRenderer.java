package dev.ftb.mods.ftbragnarok.client.render;

import dev.ftb.mods.ftbragnarok.client.model.YmirModel;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link YmirBoss}, drawn at a larger base scale.
 */
public class YmirRenderer extends GeoEntityRenderer<YmirBoss> {

    /** Base render scale; {@link #scaled} multiplies it by the given factor. */
    private static final float BASE_SCALE = 1.5F;

    /**
     * Even a renderer made without scaled is drawn at 1.5 times size.
     */
    public YmirRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new YmirModel());
        withScale(BASE_SCALE);
    }

    /**
     * Creates a renderer with the base scale multiplied by the given factor.
     */
    public static YmirRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        YmirRenderer r = new YmirRenderer(renderManager);
        // The factor multiplies the base, so a factor of 2 gives 3.
        return (YmirRenderer) r.withScale(BASE_SCALE * scale);
    }
}
