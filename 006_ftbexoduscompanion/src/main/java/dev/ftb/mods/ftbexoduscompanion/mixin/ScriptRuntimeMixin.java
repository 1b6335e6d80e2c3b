/*
 * Guards Rhino's activation-function entry. When there is no context, or the context has no
 * top-call scope, a debug message is logged and the method is cancelled before any of its body
 * runs. Calls with a valid top-call scope proceed unchanged.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.latvian.mods.rhino.Context;
import dev.latvian.mods.rhino.ScriptRuntime;
import dev.latvian.mods.rhino.Scriptable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ScriptRuntime.class, remap = false)
public class ScriptRuntimeMixin {

    private static final Logger FTBEXODUS_LOGGER = LoggerFactory.getLogger("ftbexoduscompanion");

    @Inject(method = "enterActivationFunction", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$guardNullActivation(Context cx, Scriptable scope, CallbackInfo ci) {
        if (cx == null || !cx.hasTopCallScope()) {
            // Logged at debug level, so it is normally silent. The context is printed even when it
            // is null.
            FTBEXODUS_LOGGER.debug("Skipped Rhino activation with no top-call scope (context={})", cx);
            ci.cancel();
        }
    }
}
