package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wootrevived.woot.blocks.dye_liquifier.DyeLiquifierBlock;
import wootrevived.woot.blocks.enchanted_liquifier.EnchantedLiquifierBlock;
import wootrevived.woot.blocks.fluid_infuser.FluidInfuserBlock;
import wootrevived.woot.blocks.item_infuser.ItemInfuserBlock;

/**
 * Woot machines ({@code fluid_infuser}, {@code item_infuser},
 * {@code dye_liquifier}, {@code enchanted_liquifier}) can return
 * {@code InteractionResult.FAIL} from their state's {@code use}, in which
 * case the GUI is never opened.
 *
 * <p>We inject at RETURN and, if the result was FAIL, open the block
 * entity's menu for the server player and report SUCCESS.</p>
 */
@Mixin(value = {
		FluidInfuserBlock.State.class,
		ItemInfuserBlock.State.class,
		DyeLiquifierBlock.State.class,
		EnchantedLiquifierBlock.State.class,
}, remap = false)
public class WootMachineGuiOpenFixMixin {

	// Applied to all four machine state classes listed above.
	@Inject(
			method = "m_60664_",
			at = @At("RETURN"),
			cancellable = true
	)
	private void ftbexodus$openGuiOnFailedFluidInteract(
			Level level, Player player, InteractionHand hand, BlockHitResult hit,
			CallbackInfoReturnable<InteractionResult> cir
	) {
		// Only FAIL is rewritten; every other result, including PASS, is kept.
		if (cir.getReturnValue() != InteractionResult.FAIL) return;
		// Only the server opens screens; on the client a FAIL stays FAIL.
		if (!(player instanceof ServerPlayer serverPlayer)) return;

		BlockPos pos = hit.m_82425_();
		// A block entity that is not a menu provider leaves FAIL as is.
		BlockEntity be = level.m_7702_(pos);
		if (be instanceof MenuProvider provider) {
			// The position is sent with the screen so the client can find the same block entity.
			NetworkHooks.openScreen(serverPlayer, provider, pos);
			cir.setReturnValue(InteractionResult.SUCCESS);
		}
	}
}
