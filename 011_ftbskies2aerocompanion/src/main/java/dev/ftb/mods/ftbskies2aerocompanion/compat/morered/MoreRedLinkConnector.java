package dev.ftb.mods.ftbskies2aerocompanion.compat.morered;

import commoble.morered.api.MoreRedAPI;
import commoble.morered.api.WireConnector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers Create's Redstone Link with MoreRedstone's wire-connectivity API, if the link block exists.
 */
public final class MoreRedLinkConnector {
	private static final ResourceLocation REDSTONE_LINK = ResourceLocation.fromNamespaceAndPath("create", "redstone_link");

	private MoreRedLinkConnector() {
	}

	public static void register() {
		Block link = BuiltInRegistries.BLOCK.get(REDSTONE_LINK);
		// The default block registry returns air for an unknown id, so air here means Create is
		// absent and nothing is registered.
		if (link == Blocks.AIR) {
			return;
		}

		// The cast picks the WireConnector interface for the method reference; canConnectToWire
		// decides each link-to-wire connection.
		MoreRedAPI.getWireConnectabilityRegistry().put(link, (WireConnector) MoreRedLinkConnector::canConnectToWire);
	}

	/**
	 * Reads FACING from the link state, so this only works for states that have that property.
	 */
	private static boolean canConnectToWire(BlockGetter level, BlockPos linkPos, BlockState linkState,
			BlockPos wirePos, BlockState wireState, Direction wireFace, Direction directionToWire) {
		// Connect only to wires lying on the same face the link is attached to, and only beside the link,
		// not along the axis of that face.
		return wireFace == linkState.getValue(DirectionalBlock.FACING).getOpposite()
				&& directionToWire.getAxis() != wireFace.getAxis();
	}
}
