/*
 * Supplies the GeckoLib model for HelBoss. DefaultedEntityGeoModel builds its asset paths from the
 * "hel" id, and true turns head turning on.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class HelModel extends DefaultedEntityGeoModel<HelBoss> {
    private static final ResourceLocation ID = FTBRagnarok.id("hel");
    public HelModel() {
        super(ID, true);
    }
}
