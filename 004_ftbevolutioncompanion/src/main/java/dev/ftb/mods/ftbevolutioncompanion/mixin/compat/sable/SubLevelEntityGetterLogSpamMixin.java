/*
 * Cuts down repeated error logging from Sable's entity getter by running a check before the static
 * logError method's own body. The check uses one static timestamp shared by every call, and it
 * skips the original body whenever an error was already logged inside the window.
 */
package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.sable;

import dev.ryanhcode.sable.util.SubLevelInclusiveLevelEntityGetter;

import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Throttles {@code SubLevelInclusiveLevelEntityGetter#logError} so the error is
 * logged at most once per {@code LOG_INTERVAL_MS}; calls in between are cancelled.
 */
@Mixin(value = SubLevelInclusiveLevelEntityGetter.class, remap = false)
public class SubLevelEntityGetterLogSpamMixin {

    @Unique
    private static final long ftbevolutioncompanion$LOG_INTERVAL_MS = 60_000L;

    /**
     * Starts at zero, so the first error is always logged, because the current epoch time far
     * exceeds the interval.
     */
    @Unique
    private static long ftbevolutioncompanion$lastAbortLog = 0L;

    @Inject(method = "logError", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ftbevolutioncompanion$throttleAbortSpam(AABB aabb, CallbackInfo ci) {
        final long now = System.currentTimeMillis();
        // For example, with the last log at 1000 ms, a call at 50000 gives 49000, which is below
        // 60000, so it is cancelled; a call at 61000 gives 60000, which is not below 60000, so it
        // is logged.
        if (now - ftbevolutioncompanion$lastAbortLog < ftbevolutioncompanion$LOG_INTERVAL_MS) {
            ci.cancel();
        } else {
            // The timestamp moves only when an error is actually logged, so the window counts from
            // the last logged error rather than the last call.
            ftbevolutioncompanion$lastAbortLog = now;
        }
    }
}
