/*
 * Removes disabled enchantments from ItemStacks. Stacks rebuilt from a saved tag are stripped
 * after construction, and enchant calls for a disabled enchantment are cancelled before they run.
 * The two hooks share nothing but the DisabledEnchantments checks.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.DisabledEnchantments;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class EnchantDisableItemStackMixin {
    @Shadow
    @Deprecated
    @Mutable
    @Final
    private Item f_41589_;

    @Shadow
    private CompoundTag f_41590_;

    @Shadow
    public abstract Item m_41720_();

    @Inject(
            method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At("TAIL")
    )
    private void ftbexodus$stripDisabledEnchantments(CompoundTag itemTag, CallbackInfo ci) {
        // A stack loaded without a tag has nothing to strip.
        if (f_41590_ == null) {
            return;
        }
        if (DisabledEnchantments.stripDisabled(f_41590_)) {
            // This runs only when stripDisabled reported a removal. An Items.f_42690_ stack whose
            // tag now lacks StoredEnchantments becomes Items.f_42517_, and then m_42312_ of the
            // new item runs on the edited tag.
            if (m_41720_() == Items.f_42690_ && !f_41590_.m_128441_("StoredEnchantments")) {
                f_41589_ = Items.f_42517_;
            }
            m_41720_().m_142312_(f_41590_);
        }
    }

    @Inject(
            method = "enchant",
            at = @At("HEAD"),
            cancellable = true
    )
    private void ftbexodus$blockDisabledEnchant(Enchantment enchantment, int level, CallbackInfo ci) {
        if (DisabledEnchantments.isDisabled(enchantment)) {
            ci.cancel();
        }
    }
}
