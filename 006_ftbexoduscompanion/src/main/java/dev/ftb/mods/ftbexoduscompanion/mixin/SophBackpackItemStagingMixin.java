package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block restricted {@code ItemStack}s from being inserted into a Sophisticated
 * Backpack via a hold-and-click interaction with the carried stack.
 */
@Mixin(value = BackpackItem.class, remap = false)
public class SophBackpackItemStagingMixin {

	/**
	 * Runs before the backpack's own insert logic; returning false leaves the carried stack where
	 * it is, so a restricted item never enters the backpack.
	 */
	@Inject(method = "overrideOtherStackedOnMe", at = @At("HEAD"), cancellable = true, remap = true)
	private void ftbexodus$blockRestrictedIntoBackpack(ItemStack backpack, ItemStack carried, Slot slot,
	                                                   ClickAction clickAction, Player player, SlotAccess stackAccess,
	                                                   CallbackInfoReturnable<Boolean> cir) {
		// Only the server decides; the client result is left untouched so prediction does not
		// diverge from the server's own check.
		if (player.m_9236_().m_5776_()) return;
		if (StageEnforcement.isItemRestricted(player, carried)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * The "vacuum" path: {@code overrideStackedOnOther} is used when the
	 * backpack is clicked onto another slot. Blocked when that slot's stack
	 * is restricted.
	 */
	@Inject(method = "overrideStackedOnOther", at = @At("HEAD"), cancellable = true, remap = true)
	private void ftbexodus$blockRestrictedVacuum(ItemStack backpack, Slot slot, ClickAction clickAction,
	                                             Player player, CallbackInfoReturnable<Boolean> cir) {
		if (player.m_9236_().m_5776_()) return;
		// The stack checked is the one in the clicked slot, not the backpack, since that is what
		// would be pulled in.
		if (StageEnforcement.isItemRestricted(player, slot.m_7993_())) {
			cir.setReturnValue(false);
		}
	}
}
