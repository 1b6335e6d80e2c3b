/*
 * Stops enchanted books from gaining any enchantment that DisabledEnchantments reports as
 * disabled.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.DisabledEnchantments;

import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantedBookItem.class)
public abstract class EnchantDisableEnchantedBookMixin {
    /**
     * Cancelling at HEAD leaves the stack untouched, so a disabled enchantment is dropped
     * silently, while other enchantments are still added by the original method.
     */
    @Inject(method = "addEnchantment", at = @At("HEAD"), cancellable = true)
    private static void ftbexodus$blockDisabledBookEnchant(ItemStack stack, EnchantmentInstance enchantmentInstance, CallbackInfo ci) {
        if (DisabledEnchantments.isDisabled(enchantmentInstance.f_44947_)) {
            ci.cancel();
        }
    }
}
