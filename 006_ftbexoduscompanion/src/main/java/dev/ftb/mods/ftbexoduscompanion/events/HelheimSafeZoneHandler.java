/*
 * Vetoes hostile spawn attempts near the origin in any dimension whose registry namespace is
 * ftbteambases, reading the configured radius fresh on every position check. The cheap checks run
 * first: a radius of zero or less, then spawn type, then mob category, then dimension, and only
 * then the distance test.
 */
package dev.ftb.mods.ftbexoduscompanion.events;

import dev.ftb.mods.ftbexoduscompanion.config.CompanionConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class HelheimSafeZoneHandler {

    private static final String HELHEIM_NAMESPACE = "ftbteambases";

    private HelheimSafeZoneHandler() {}

    /**
     * Denies hostile <em>natural</em> and <em>chunk-generation</em> spawns inside a spawn-protection
     * cylinder centered at {@code (0, *, 0)} in every {@code ftbteambases:*} dimension.
     *
     * <p>All other spawn types (spawners, {@code /summon}, structures and so on) are unaffected.
     */
    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        int radius = CompanionConfig.HELHEIM_SAFE_ZONE_RADIUS.get();
        if (radius <= 0) {
            return;
        }

        MobSpawnType type = event.getSpawnType();
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION) {
            return;
        }

        if (event.getEntity().m_6095_().m_20674_() != MobCategory.MONSTER) {
            return;
        }

        ServerLevel level = event.getLevel().m_6018_();
        if (!level.m_46472_().m_135782_().m_135827_().equals(HELHEIM_NAMESPACE)) {
            return;
        }

        double x = event.getX();
        double z = event.getZ();
        long r = radius;
        // Y is ignored, so the zone is a vertical cylinder. With radius 32, r * r is 1024: a spawn
        // at (20, 24) gives 976 and is denied, while one at (20, 25) gives 1025 and is allowed.
        if (x * x + z * z <= r * r) {
            event.setResult(Event.Result.DENY);
        }
    }
}
