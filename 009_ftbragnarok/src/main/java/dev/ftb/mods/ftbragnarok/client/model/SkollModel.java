/*
 * Supplies the GeckoLib model for SkollBoss. DefaultedEntityGeoModel builds its asset paths from
 * the "skoll" id, and true turns head turning on.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SkollModel extends DefaultedEntityGeoModel<SkollBoss> {
    private static final ResourceLocation ID = FTBRagnarok.id("skoll");
    public SkollModel() {
        super(ID, true);
    }
}
