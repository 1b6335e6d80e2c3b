/*
 * Makes ProjectE's check for repairable damaged items return false for any stack in the
 * projecte:no_repair_talisman item tag. The check runs at HEAD, so the original logic is skipped
 * for tagged stacks. Untagged stacks fall through to the original method.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import moze_intel.projecte.utils.ItemHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemHelper.class, remap = false)
public class ProjectERepairBlacklistMixin {
    @Unique
    private static final TagKey<Item> ftbexodus$NO_REPAIR_TAG =
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("projecte", "no_repair_talisman"));

    @Inject(method = "isRepairableDamagedItem", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$blockBlacklistedRepair(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Only a positive tag match changes the outcome. The mixin never forces a true result.
        if (stack.m_204117_(ftbexodus$NO_REPAIR_TAG)) {
            cir.setReturnValue(false);
        }
    }
}
