/*
 * Supplies the Geckolib renderer for the HelClone entity, optionally at a fixed scale chosen
 * through scaled.
 */
package dev.ftb.mods.ftbragnarok.client.render;

import dev.ftb.mods.ftbragnarok.client.model.HelCloneModel;
import dev.ftb.mods.ftbragnarok.entity.HelClone;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link HelClone}.
 */
public class HelCloneRenderer extends GeoEntityRenderer<HelClone> {

    /**
     * Each renderer builds its own HelCloneModel instance.
     */
    public HelCloneRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new HelCloneModel());
    }

    /**
     * Creates a renderer with the given render scale.
     */
    public static HelCloneRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        HelCloneRenderer r = new HelCloneRenderer(renderManager);
        // withScale is applied after construction, and the cast gives callers back the
        // HelCloneRenderer type.
        return (HelCloneRenderer) r.withScale(scale);
    }
}
