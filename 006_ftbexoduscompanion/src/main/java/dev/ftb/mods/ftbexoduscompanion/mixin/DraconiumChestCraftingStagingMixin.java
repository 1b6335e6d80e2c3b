package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.brandon3055.draconicevolution.inventory.DraconiumChestMenu;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The Draconium chest ({@code DraconiumChestMenu}) has a built-in crafting grid whose result is
 * updated in {@code slotChangedCraftingGrid()}. Clears the result when the grid or the result
 * holds a restricted item.
 */
@Mixin(value = DraconiumChestMenu.class, remap = false)
public class DraconiumChestCraftingStagingMixin {
    /**
     * Runs at RETURN so it overrides the result the original method just set.
     */
    @Inject(method = "slotChangedCraftingGrid", at = @At("RETURN"))
    private void ftbexodus$enforceStaging(int slotId, Level level, Player player, CraftingContainer craftInv, ResultContainer result, CallbackInfo ci) {
        if (player == null || level.m_5776_()) {
            return;
        }

        // Any restricted item in the crafting grid blocks the result.
        if (StageEnforcement.isAnyItemRestricted(player, craftInv) || StageEnforcement.isItemRestricted(player, result.m_8020_(0))) {
            // Slot 0 is the only result slot that is checked and cleared.
            result.m_6836_(0, ItemStack.f_41583_);
        }
    }
}
