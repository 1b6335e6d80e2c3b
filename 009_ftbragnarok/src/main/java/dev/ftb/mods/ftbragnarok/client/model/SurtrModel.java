/*
 * Supplies the GeckoLib model for SurtrBoss. DefaultedEntityGeoModel builds its asset paths from
 * the "surtr" id, and true turns head turning on.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SurtrModel extends DefaultedEntityGeoModel<SurtrBoss> {
    private static final ResourceLocation ID = FTBRagnarok.id("surtr");
    public SurtrModel() {
        super(ID, true);
    }
}
