/*
 * Filters a typed entity lookup on Level. After the original query returns, entries whose type is
 * the registered ftblh:little_helper entity type are dropped from the returned list. The type is
 * resolved from the entity registry the first time a non-empty result is seen, then cached in
 * static fields.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes little helper entities from the result of the typed
 * {@code Level.getEntities} lookup, so they are absent to callers of it.
 */
@Mixin(Level.class)
public class LittleHelperUntargetableMixin {
    private static final ResourceLocation FTBEXODUS$LITTLE_HELPER = new ResourceLocation("ftblh", "little_helper");
    private static EntityType<?> ftbexodus$helperType;
    private static boolean ftbexodus$resolved;

    @Inject(method = "getEntities(Lnet/minecraft/world/level/entity/EntityTypeTest;"
            + "Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
            at = @At("RETURN"))
    private void ftbexodus$excludeLittleHelper(EntityTypeTest<?, ?> test,
                                               AABB area,
                                               Predicate<?> predicate,
                                               CallbackInfoReturnable<List<? extends Entity>> callbackInfo) {
        List<? extends Entity> entities = callbackInfo.getReturnValue();
        if (entities.isEmpty()) return;
        EntityType<?> helperType = ftbexodus$helperType();
        // When the type is not registered, the lookup result is left untouched.
        if (helperType == null) return;
        // removeIf edits the list the original method returned, so the caller receives the
        // filtered list. This needs that list to be mutable.
        entities.removeIf(entity -> entity.m_6095_() == helperType);
    }

    private static EntityType<?> ftbexodus$helperType() {
        if (!ftbexodus$resolved) {
            // The type is resolved at most once: a missing entry stays null and is not looked up
            // again.
            ftbexodus$helperType = BuiltInRegistries.f_256780_.m_6612_(FTBEXODUS$LITTLE_HELPER).orElse(null);
            ftbexodus$resolved = true;
        }
        return ftbexodus$helperType;
    }
}
