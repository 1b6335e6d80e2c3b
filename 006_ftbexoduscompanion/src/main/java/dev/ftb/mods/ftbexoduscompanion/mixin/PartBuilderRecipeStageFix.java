/*
 * Makes the part builder's getCurrentRecipes return its own cached recipes map directly, but only
 * on a level whose f_46443_ flag is set. In every other case the original method runs. The map is
 * reached through a raw-typed shadow of the block entity's private recipes field.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.tables.block.entity.table.PartBuilderBlockEntity;

@Mixin(value = PartBuilderBlockEntity.class, remap = false, priority = 500)
public class PartBuilderRecipeStageFix {
    @Shadow
    @Nullable
    private Map recipes;

    @Inject(method = "getCurrentRecipes", at = @At("HEAD"), cancellable = true)
    private void ftbexodus$restoreClientRecipes(CallbackInfoReturnable<Map> cir) {
        // With no cached map there is nothing to return, so the original method runs and builds
        // its result normally.
        if (recipes == null) {
            return;
        }
        Level level = ((BlockEntity) (Object) this).m_58904_();
        // A null level, as before the block entity is placed in a world, also falls through to the
        // original method.
        if (level != null && level.f_46443_) {
            cir.setReturnValue(recipes);
        }
    }
}
