/*
 * Extends the powder snow walkability check. After the vanilla result is known, a living entity
 * that would otherwise sink gets a second test against its feet slot. If that item is in
 * ItemTags.f_144320_, the result becomes true. A result that is already true is never touched.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.PowderSnowBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PowderSnowBlock.class)
public class PowderSnowWalkableMixin {

    @Inject(method = "canEntityWalkOnPowderSnow", at = @At("RETURN"), cancellable = true)
    private static void ftbexodus$freezeImmuneBootsWalkOnSnow(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // 让带有防冻穿戴物标签的鞋子可以在粉雪上行走
        if (!cir.getReturnValue() && entity instanceof LivingEntity living) {
            // Only LivingEntity has equipment slots, which is why the instanceof pattern guards
            // this read.
            ItemStack boots = living.m_6844_(EquipmentSlot.FEET);
            // An empty feet slot returns an empty stack, which fails the tag test, so the result
            // stays false.
            if (boots.m_204117_(ItemTags.f_144320_)) {
                cir.setReturnValue(true);
            }
        }
    }
}
