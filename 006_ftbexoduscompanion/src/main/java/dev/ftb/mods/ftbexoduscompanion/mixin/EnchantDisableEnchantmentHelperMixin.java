/*
 * Keeps disabled enchantments out of two EnchantmentHelper paths: writing enchantments onto a
 * stack, and listing the enchantments that can be offered.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ftb.mods.ftbexoduscompanion.DisabledEnchantments;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(EnchantmentHelper.class)
public abstract class EnchantDisableEnchantmentHelperMixin {
    @WrapWithCondition(method = "setEnchantments", at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/ListTag;add(Ljava/lang/Object;)Z"))
    private static boolean ftbexodus$skipDisabledOnSet(ListTag instance, Object o, @Local Enchantment enchantment) {
        return !DisabledEnchantments.isDisabled(enchantment);
    }

    @ModifyReturnValue(method = "getAvailableEnchantmentResults", at = @At("RETURN"))
    private static List<EnchantmentInstance> ftbexodus$filterAvailableEnchantments(List<EnchantmentInstance> original) {
        // Filters the returned list in place, so that list must be mutable; when every entry is
        // disabled, the caller gets an empty list.
        original.removeIf(instance -> DisabledEnchantments.isDisabled(instance.f_44947_));
        return original;
    }
}
