/*
 * Makes cauldron recipes that list a taglock accept any taglock, and stamps a finished
 * Items.f_42680_ output with a SkullOwner taken from the taglock in the cauldron. serverTick's
 * recipe check is routed through a lenient matcher, and setComplete's tail copies entity data onto
 * itemOut. Both hooks find taglocks with the same registry-id helper.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.favouriteless.enchanted.common.blocks.entity.CauldronBlockEntity;
import net.favouriteless.enchanted.common.recipes.CauldronTypeRecipe;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CauldronBlockEntity.class, remap = false)
public abstract class EnchantedCauldronTaglockHeadMixin {
    @Shadow protected ItemStack itemOut;

    @Redirect(
            method = "serverTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/favouriteless/enchanted/common/recipes/CauldronTypeRecipe;fullMatch(Lnet/minecraft/world/Container;)Z"
            )
    )
    private static boolean ftbexodus$lenientTaglockMatch(CauldronTypeRecipe recipe, Container container) {
        if (recipe.fullMatch(container)) {
            return true;
        }
        NonNullList<ItemStack> required = recipe.getItemsIn();
        // Slots are compared by index, so the slot count must equal the recipe's input count.
        if (container.m_6643_() != required.size()) {
            return false;
        }
        boolean sawTaglock = false;
        // Example: required [taglock, bone] against held [another entity's taglock, bone] gives
        // true, since the taglock slot checks only the item and the bone slot must pass m_150942_.
        for (int i = 0; i < required.size(); i++) {
            ItemStack req = required.get(i);
            ItemStack have = container.m_8020_(i);
            if (ftbexodus$isTaglock(req)) {
                if (!ftbexodus$isTaglock(have)) {
                    return false;
                }
                // any taglock in the input is accepted
                sawTaglock = true;
            } else if (!ItemStack.m_150942_(req, have)) {
                return false;
            }
        }
        // With no taglock slot the lenient path adds nothing, so a recipe that failed fullMatch
        // still fails.
        return sawTaglock;
    }

    @Inject(method = "setComplete", at = @At("TAIL"))
    private void ftbexodus$stampHeadOwner(CallbackInfo ci) {
        if (itemOut.m_41619_() || itemOut.m_41720_() != Items.f_42680_) {
            return;
        }
        Container self = (Container) (Object) this;
        for (int i = 0; i < self.m_6643_(); i++) {
            ItemStack stack = self.m_8020_(i);
            // The first taglock carrying a tag ends the scan, even if it holds no entity id.
            if (!ftbexodus$isTaglock(stack) || !stack.m_41782_()) {
                continue;
            }
            CompoundTag taglockTag = stack.m_41783_();
            if (taglockTag != null && taglockTag.m_128403_("entity")) {
                CompoundTag skullOwner = new CompoundTag();
                skullOwner.m_128362_("Id", taglockTag.m_128342_("entity"));
                // Name is added only when entityName has tag type 8; otherwise SkullOwner holds
                // just the Id.
                if (taglockTag.m_128425_("entityName", 8)) {
                    skullOwner.m_128359_("Name", taglockTag.m_128461_("entityName"));
                }
                itemOut.m_41784_().m_128365_("SkullOwner", skullOwner);
            }
            return;
        }
    }

    private static boolean ftbexodus$isTaglock(ItemStack stack) {
        return !stack.m_41619_()
                && "enchanted:taglock".equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }
}
