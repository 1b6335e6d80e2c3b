/*
 * Makes the target block entity's getScreenHandlerType return the menu type held in the
 * FERTILIZER_SCREEN field of ModScreens, which is looked up by reflection. The supplier and a
 * failure flag live in static fields shared by every instance. A lookup that throws is not
 * retried. When no menu type is obtained, the original method runs as usual.
 */
package dev.ftb.mods.ftbevolutioncompanion.mixin.compat.oritech;

import java.util.function.Supplier;

import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "rearth.oritech.block.entity.interaction.FertilizerBlockEntity", remap = false)
public abstract class OritechFertilizerScreenMixin {
    /**
     * The supplier read from the reflected field. It stays null until a lookup returns a non-null
     * value.
     */
    @Unique
    private static Supplier<?> ftbevo$fertilizerScreen;
    /**
     * Set when the lookup throws, so later calls skip reflection and keep the original result.
     */
    @Unique
    private static boolean ftbevo$missing;

    @Inject(method = "getScreenHandlerType()Lnet/minecraft/world/inventory/MenuType;", at = @At("HEAD"), cancellable = true)
    private void ftbevo$useFertilizerScreen(CallbackInfoReturnable<MenuType<?>> cir) {
        // Look the fertilizer menu up reflectively once; remember if it can't be found
        if (ftbevo$fertilizerScreen == null && !ftbevo$missing) {
            try {
                // The field is static, so get takes null as its receiver. If the field's value is
                // not a Supplier, the cast throws ClassCastException, which also marks the lookup
                // as missing.
                ftbevo$fertilizerScreen = (Supplier<?>)Class.forName("rearth.oritech.client.init.ModScreens").getField("FERTILIZER_SCREEN").get(null);
            } catch (ReflectiveOperationException | ClassCastException e) {
                ftbevo$missing = true;
            }
        }
        // If the supplier yields null or something other than a MenuType, no return value is set
        // and the original method body runs.
        if (ftbevo$fertilizerScreen != null && ftbevo$fertilizerScreen.get() instanceof MenuType<?> menu) {
            cir.setReturnValue(menu);
        }
    }
}
