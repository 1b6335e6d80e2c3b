/*
 * Removes entity types in the ftbexoduscompanion:beckoning_denied tag from the ritual's target
 * list each time that list is rebuilt. The shadowed targets list is edited in place, so the
 * ritual's own field loses the denied entries. The method reports false when no target survives.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.teamdman.animus.rituals.RitualPeacefulBeckoning;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RitualPeacefulBeckoning.class, remap = false)
public class PeacefulBeckoningDenyMixin {
    /**
     * Built once when the class loads. Membership is decided by the tag's data-driven contents,
     * not by code.
     */
    private static final TagKey<EntityType<?>> DENIED = TagKey.m_203882_(
            Registries.f_256939_, new ResourceLocation("ftbexoduscompanion", "beckoning_denied"));

    @Shadow
    private List<EntityType<?>> targets;

    @Inject(method = "rebuildList", at = @At("RETURN"), cancellable = true)
    private void ftbexodus$filterDeniedTargets(CallbackInfoReturnable<Boolean> cir) {
        List<EntityType<?>> list = this.targets;
        // A null or already empty list is left as is, and the rebuild's own return value stands.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Null entries are kept. Only non-null types that match the tag are removed.
        list.removeIf(type -> type != null && type.m_204039_(DENIED));
        // If every entry was denied, the method returns false even when the rebuild had returned
        // true.
        if (list.isEmpty()) {
            cir.setReturnValue(false);
        }
    }
}
