package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.lang.reflect.Field;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Seeds a null {@code lastHomingPosition} of Iron's Spells' {@code EchoingArrowProjectile}
 * with the projectile's current position before each tick, so the tick never sees it null.
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile", remap = false)
public class IronsSpellsEchoingArrowCrashFixMixin {
    @Unique
    private static boolean ftbexodus$resolved;
    @Unique
    private static Field ftbexodus$lastHomingField;

    @Inject(method = "m_8119_", at = @At("HEAD"))
    private void ftbexodus$guardNullHoming(CallbackInfo callbackInfo) {
        try {
            // Marked resolved before searching, so a class without the field is searched only
            // once.
            if (!ftbexodus$resolved) {
                ftbexodus$resolved = true;
                // the field may be declared on a superclass, so walk up the hierarchy
                Class<?> cls = this.getClass();
                while (cls != null && ftbexodus$lastHomingField == null) {
                    try {
                        Field field = cls.getDeclaredField("lastHomingPosition");
                        field.setAccessible(true);
                        ftbexodus$lastHomingField = field;
                    } catch (NoSuchFieldException ignored) {
                        cls = cls.getSuperclass();
                    }
                }
            }
            if (ftbexodus$lastHomingField != null && ftbexodus$lastHomingField.get(this) == null) {
                // Seeding the field with the current position keeps the tick from reading null.
                ftbexodus$lastHomingField.set(this, ((Entity) (Object) this).m_20182_());
            }
        } catch (Throwable ignored) {}
    }
}
