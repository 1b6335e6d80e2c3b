package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.client.Minecraft;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wayoftime.bloodmagic.client.screens.ScreenAlchemyTable;
import wayoftime.bloodmagic.common.tile.TileAlchemyTable;

/**
 * Prevents {@link wayoftime.bloodmagic.client.screens.ScreenAlchemyTable}
 * from initialising when the client has no block entity for the table.
 *
 * <p>At {@code HEAD} of {@code m_7856_}: if {@code tileTable} is null, log a
 * warning, close the player's container, clear the screen and cancel.</p>
 */
@Mixin(value = ScreenAlchemyTable.class, remap = false)
public class AlchemyTableScreenNullTileFixMixin {

    /**
     * Null when the client had no block entity at the position the screen was opened for.
     */
    @Shadow public TileAlchemyTable tileTable;

    @Inject(method = "m_7856_", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$closeWhenTableMissing(CallbackInfo ci) {
        if (tileTable != null) return;
        LoggerFactory.getLogger("ftbexoduscompanion")
                .warn("Alchemy Table screen opened for a position the client has no block entity at, closing it instead of rendering");
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Closing the container first keeps the server menu from staying open after the screen
            // is cleared.
            mc.f_91074_.m_6915_();
        }
        mc.m_91152_(null);
        // Cancelling skips the screen's own init, which would use the null tileTable.
        ci.cancel();
    }
}
