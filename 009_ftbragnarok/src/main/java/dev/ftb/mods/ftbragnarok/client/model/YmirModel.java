/*
 * Supplies the GeckoLib model for YmirBoss. DefaultedEntityGeoModel builds its asset paths from
 * the "ymir" id, and true turns head turning on.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class YmirModel extends DefaultedEntityGeoModel<YmirBoss> {
    private static final ResourceLocation ID = FTBRagnarok.id("ymir");
    public YmirModel() {
        super(ID, true);
    }
}
