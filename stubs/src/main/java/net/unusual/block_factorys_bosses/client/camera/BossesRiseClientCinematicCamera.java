// Stand-in for the bosses mod's client cinematic camera: on while it follows something.
package net.unusual.block_factorys_bosses.client.camera;

import net.unusual.block_factorys_bosses.client.CinematicEntity;

public class BossesRiseClientCinematicCamera {
    private static CinematicEntity tracked;

    public static void startCinematicCamera(CinematicEntity entity) {
        tracked = entity;
    }

    public static boolean isCameraActive() {
        return tracked != null;
    }

    public static CinematicEntity getTrackedObject() {
        return tracked;
    }

    public static void stopCinematicCamera() {
        tracked = null;
    }
}
