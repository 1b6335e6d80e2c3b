package dev.ftb.mods.ftbexoduscompanion.staging;

import com.alessandro.astages.capability.BlockStage;
import com.alessandro.astages.capability.BlockStageProvider;
import com.alessandro.astages.core.ARestrictionManager;
import com.alessandro.astages.core.wrapper.RecipeWrapper;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Thin query layer over AStages restrictions for items, recipes and
 * block owners.
 */
public final class StageEnforcement {

	private StageEnforcement() {
	}

	/**
	 * @return the owner stored on this block entity's {@link BlockStage}
	 * capability, or {@code null} if none. A missing capability is a
	 * legitimate "not a staged block" signal, not an error.
	 */
	@Nullable
	public static UUID readBlockOwner(@Nullable BlockEntity be) {
		if (be == null) {
			return null;
		}
		// An absent capability gives null, the same as a staged block with no stored owner.
		return be.getCapability(BlockStageProvider.BLOCK_STAGE)
				.map(BlockStage::getOwner)
				.orElse(null);
	}

	/**
	 * @return the online {@link Player} matching {@link #readBlockOwner}, or
	 * {@code null} for any of: null BE, client-side call, missing level or
	 * server, no stored owner, offline owner.
	 */
	@Nullable
	public static Player resolveBlockOwner(@Nullable BlockEntity be) {
		if (be == null) {
			return null;
		}
		// Level checks come before the owner lookup, so client-side calls never reach the player
		// list.
		Level level = be.m_58904_();
		if (level == null || level.m_5776_()) {
			return null;
		}
		MinecraftServer server = level.m_7654_();
		if (server == null) {
			return null;
		}
		UUID owner = readBlockOwner(be);
		if (owner == null) {
			return null;
		}
		// Only online players are found; an offline owner gives null.
		return server.m_6846_().m_11259_(owner);
	}

	/**
	 * True when the stack matches an inventory stage restriction the block's
	 * stored owner doesn't qualify for. False when no owner is stored or
	 * we're on the client.
	 */
	public static boolean isPlacementRestricted(@Nullable BlockEntity be,
			@Nullable ItemStack stack) {
		// Empty or null stacks never count as restricted, so empty slots never block placement.
		if (be == null || stack == null || stack.m_41619_()) {
			return false;
		}
		Level level = be.m_58904_();
		if (level == null || level.m_5776_()) {
			return false;
		}
		MinecraftServer server = level.m_7654_();
		if (server == null) {
			return false;
		}
		UUID owner = readBlockOwner(be);
		if (owner == null) {
			return false;
		}
		// This lookup finds only online players, and a null result means the owner is offline.
		Player resolvedOwner = server.m_6846_().m_11259_(owner);
		if (resolvedOwner != null) {
			return isItemRestricted(resolvedOwner, stack);
		}
		// Owner offline — treat as restricted iff any item restriction lists this item.
		return isItemGateCapable(stack);
	}

	/**
	 * @return {@code true} if any item stage restriction lists this item,
	 * independent of any player.
	 */
	public static boolean isItemGateCapable(@Nullable ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		return !ARestrictionManager.ITEM_INSTANCE.getAllRestrictions(stack).isEmpty();
	}

	/**
	 * @return {@code true} if an inventory restriction currently blocks
	 * <em>any</em> item in this container for the given player.
	 */
	public static boolean isAnyItemRestricted(@Nullable Player player,
			@Nullable Container container) {
		if (player == null || container == null) {
			return false;
		}
		// Stops at the first restricted slot; an empty container gives false.
		for (int i = 0; i < container.m_6643_(); i++) {
			if (isItemRestricted(player, container.m_8020_(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return {@code true} if AStages currently forbids {@code recipe} for
	 * {@code player}.
	 */
	public static boolean isRecipeRestricted(@Nullable Player player, @Nullable Recipe<?> recipe) {
		if (player == null || recipe == null) {
			return false;
		}
		// The restriction is matched on the recipe's type and id, not on its ingredients.
		RecipeWrapper wrapper = new RecipeWrapper(recipe.m_6671_(), recipe.m_6423_());
		return ARestrictionManager.RECIPE_INSTANCE.getRestriction(player, wrapper) != null;
	}

	/** @return {@code true} if AStages reports an inventory-presence restriction blocks this stack for this player. */
	public static boolean isItemRestricted(@Nullable Player player, @Nullable ItemStack stack) {
		if (player == null || stack == null || stack.m_41619_()) {
			return false;
		}
		// Only the inventory-presence restriction counts here; other item restriction kinds are
		// not checked.
		return ARestrictionManager.ITEM_INSTANCE.getInventoryRestriction(player, stack) != null;
	}
}
