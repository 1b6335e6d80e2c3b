/*
 * Supplies the GeckoLib model for HelClone. It uses the same "hel" id as HelModel, so the clone
 * gets the Hel boss's geometry, texture and animations.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.HelClone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class HelCloneModel extends DefaultedEntityGeoModel<HelClone> {
    private static final ResourceLocation ID = FTBRagnarok.id("hel");
    public HelCloneModel() {
        super(ID, true);
    }
}
