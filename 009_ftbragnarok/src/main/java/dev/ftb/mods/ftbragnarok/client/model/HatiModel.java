/*
 * Supplies the GeckoLib model for HatiBoss. DefaultedEntityGeoModel builds its geometry, texture
 * and animation paths from the "hati" id, and true turns head turning on.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class HatiModel extends DefaultedEntityGeoModel<HatiBoss> {
    private static final ResourceLocation ID = FTBRagnarok.id("hati");
    public HatiModel() {
        super(ID, true);
    }
}
