/*
 * Forces Block Factorys Bosses' client cinematic camera off when it stays on too long. A static
 * counter tracks consecutive onTick calls with the camera active, and it returns to zero whenever
 * the camera is inactive or this code stops it.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.event.ClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientEvents.class, remap = false)
public class BossesCinematicEscapeMixin {
	@Unique
	private static int ftbexodus$cinematicActiveTicks = 0;

	@Unique
	private static final int ftbexodus$STATE_CHECK_GRACE_TICKS = 20;

	@Unique
	private static final int ftbexodus$MAX_CINEMATIC_TICKS = 200;

	@Inject(method = "onTick", at = @At("HEAD"), remap = false)
	private static void ftbexodus$forceStopStuckCinematic(CallbackInfo ci) {
		if (!BossesRiseClientCinematicCamera.isCameraActive()) {
			ftbexodus$cinematicActiveTicks = 0;
			return;
		}

		ftbexodus$cinematicActiveTicks++;

		// After a short grace period, stop the camera once the tracked boss no longer wants a cinematic
		if (ftbexodus$cinematicActiveTicks > ftbexodus$STATE_CHECK_GRACE_TICKS) {
			CinematicEntity tracked = BossesRiseClientCinematicCamera.getTrackedObject();
			// When the tracked object is not a boss, or there is none, this early stop is skipped
			// and only the hard limit below applies.
			if (tracked instanceof AbstractBossEntity boss && !boss.getCinematicBlackScreen()) {
				BossesRiseClientCinematicCamera.stopCinematicCamera();
				ftbexodus$cinematicActiveTicks = 0;
				return;
			}
		}

		// The counter is incremented before both checks, so the forced stop fires on the 201st
		// consecutive active tick, the first value above 200.
		if (ftbexodus$cinematicActiveTicks > ftbexodus$MAX_CINEMATIC_TICKS) {
			BossesRiseClientCinematicCamera.stopCinematicCamera();
			ftbexodus$cinematicActiveTicks = 0;
		}
	}
}
