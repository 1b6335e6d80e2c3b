/*
 * Supplies the Geckolib renderer for HelBoss, optionally at a fixed scale chosen through scaled.
 */
package dev.ftb.mods.ftbragnarok.client.render;

import dev.ftb.mods.ftbragnarok.client.model.HelModel;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for {@link HelBoss}.
 */
public class HelRenderer extends GeoEntityRenderer<HelBoss> {

    public HelRenderer(EntityRendererProvider.Context renderManager) {
        // A fresh HelModel is built for each renderer, so scaled copies do not share a model.
        super(renderManager, new HelModel());
    }

    /**
     * Creates a renderer with the given render scale.
     */
    public static HelRenderer scaled(EntityRendererProvider.Context renderManager, float scale) {
        HelRenderer r = new HelRenderer(renderManager);
        // The cast recovers the HelRenderer type from the value withScale returns.
        return (HelRenderer) r.withScale(scale);
    }
}
