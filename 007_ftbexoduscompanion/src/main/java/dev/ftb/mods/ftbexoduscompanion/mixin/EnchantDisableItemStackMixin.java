package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.DisabledEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Strips disabled enchantments (per {@link DisabledEnchantments}) from an
 * {@link ItemStack} when it is created from serialized data, and blocks
 * applying a disabled enchantment through {@code enchant}.
 */
@Mixin(ItemStack.class)
public abstract class EnchantDisableItemStackMixin {

    /**
     * Mutable so the item can be swapped after construction when a book loses all its
     * enchantments.
     */
    @Mutable
    @Shadow @Final @Deprecated private Item f_41589_;

    // Forge's delegate for the item; swapped together with `f_41589_` below.
    @Mutable
    @Shadow(remap = false) @Final private Holder.Reference<Item> delegate;

    @Shadow private CompoundTag f_41590_;

    @Shadow public abstract Item m_41720_();

    @Inject(method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    private void ftbexodus$stripDisabledEnchantments(CompoundTag compoundTag, CallbackInfo ci) {
        // Stacks read without a tag have no enchantments to strip.
        if (f_41590_ == null) return;

        if (DisabledEnchantments.stripDisabled(f_41590_)) {
            // An enchanted book left without stored enchantments becomes a plain book.
            if (m_41720_() == Items.f_42690_ && !f_41590_.m_128441_("StoredEnchantments")) {
                // Field and Forge delegate are changed together so the item and the delegate never
                // point at different items.
                f_41589_ = Items.f_42517_;
                delegate = ForgeRegistries.ITEMS.getDelegateOrThrow(Items.f_42517_);
            }
            // Lets the (possibly new) item adjust the changed tag, as vanilla does after loading a
            // stack.
            m_41720_().m_142312_(f_41590_);
        }
    }

    @Inject(method = "enchant", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$blockDisabledEnchant(Enchantment enchantment, int level, CallbackInfo ci) {
        // Cancelling at HEAD leaves the stack unchanged, so a disabled enchantment is dropped
        // without error.
        if (DisabledEnchantments.isDisabled(enchantment)) {
            ci.cancel();
        }
    }
}
