package dev.ftb.mods.ftbexoduscompanion.mixin;

import cofh.thermal.lib.common.block.entity.MachineBlockEntity;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stop the Component Assembler from starting a process when any output of its
 * current recipe is stage-locked for the machine's owner.
 *
 * <p>Targets the shared super {@code MachineBlockEntity} and matches the concrete
 * class by its exact name, so nothing happens when the assembler's mod is absent.
 * Owner, current recipe and recipe outputs are looked up reflectively.
 *
 * <p>{@code canProcessStart} is gated at RETURN; the last computed restriction is
 * kept in a flag that is saved to the block entity's NBT, so the machine stays
 * blocked while its owner is offline.
 */
@Mixin(value = MachineBlockEntity.class, remap = false)
public abstract class ThermalComponentAssemblerStagingMixin {

	/**
	 * Compared by exact class name, so subclasses of the assembler are not gated.
	 */
	@Unique private static final String FTBEXODUS$ASSEMBLER_CLASS =
			"mrthomas20121.thermal_extra.block.entity.MachineComponentAssemblyBlockEntity";

	/**
	 * Only written when true; a missing key reads back as false.
	 */
	@Unique private static final String FTBEXODUS$NBT_KEY = "FTBExodusOwnerRestricted";

	/**
	 * Set before lookups finish, so a failed lookup is never retried; the found members are shared
	 * by every instance.
	 */
	@Unique private static boolean ftbexodus$reflectResolved;
	@Unique private static Field ftbexodus$curRecipeField;
	@Unique private static Method ftbexodus$getOwnerMethod;
	@Unique private static Method ftbexodus$getOutputItemsMethod;

	/**
	 * Per block entity; survives reloads through the save and load hooks below.
	 */
	@Unique private boolean ftbexodus$ownerRestricted;

	@Inject(method = "canProcessStart", at = @At("RETURN"), cancellable = true, remap = false)
	private void ftbexodus$gateComponentAssembler(CallbackInfoReturnable<Boolean> cir) {
		// Only an already-allowed start is ever vetoed; the hook never turns false into true.
		if (!cir.getReturnValueZ()) return;
		Object self = this;
		if (!FTBEXODUS$ASSEMBLER_CLASS.equals(self.getClass().getName())) return;
		BlockEntity be = (BlockEntity) self;
		Level level = be.m_58904_();
		// Client and not-yet-placed entities are left alone.
		if (level == null || level.m_5776_()) return;

		Player owner = ftbexodus$resolveOnlineOwner(self, level);
		// With no online owner the saved flag decides; a machine never checked stays unblocked.
		if (owner == null) {
			// Owner offline — keep the persisted flag; a fresh check needs the owner.
			if (ftbexodus$ownerRestricted) cir.setReturnValue(false);
			return;
		}

		boolean restricted = ftbexodus$isOutputRestricted(self, owner);
		// Marking dirty only on a change keeps the flag saved without dirtying every tick.
		if (restricted != ftbexodus$ownerRestricted) {
			ftbexodus$ownerRestricted = restricted;
			be.m_6596_();
		}
		if (restricted) cir.setReturnValue(false);
	}

	/**
	 * TAIL so the key is added after the machine's own save data.
	 */
	@Inject(method = "m_183515_", at = @At("TAIL"), remap = false)
	private void ftbexodus$saveRestricted(CompoundTag tag, CallbackInfo ci) {
		if (ftbexodus$ownerRestricted) tag.m_128379_(FTBEXODUS$NBT_KEY, true);
	}

	@Inject(method = "m_142466_", at = @At("TAIL"), remap = false)
	private void ftbexodus$loadRestricted(CompoundTag tag, CallbackInfo ci) {
		// Always overwrites, so a tag without the key clears a flag left in memory.
		ftbexodus$ownerRestricted = tag.m_128471_(FTBEXODUS$NBT_KEY);
	}

	@Unique
	private Player ftbexodus$resolveOnlineOwner(Object self, Level level) {
		try {
			ftbexodus$ensureReflect(self.getClass());
			if (ftbexodus$getOwnerMethod == null) return null;
			Object ownerObj = ftbexodus$getOwnerMethod.invoke(self);
			// Owner must be a profile with an id; anything else counts as offline.
			if (!(ownerObj instanceof GameProfile profile) || profile.getId() == null) return null;
			MinecraftServer server = level.m_7654_();
			if (server == null) return null;
			// Null when that player is not online.
			return server.m_6846_().m_11259_(profile.getId());
		} catch (Throwable ignored) {
			return null;
		}
	}

	@Unique
	private boolean ftbexodus$isOutputRestricted(Object self, Player owner) {
		try {
			ftbexodus$ensureReflect(self.getClass());
			// A missing field, recipe or output method means not restricted, so the machine runs.
			if (ftbexodus$curRecipeField == null) return false;
			Object recipe = ftbexodus$curRecipeField.get(self);
			if (recipe == null) return false;
			Method getOutput = ftbexodus$getOutputItemsMethod;
			if (getOutput == null) {
				// Resolved from the first recipe seen and then reused for all recipes.
				getOutput = ftbexodus$findOutputMethod(recipe.getClass());
				ftbexodus$getOutputItemsMethod = getOutput;
			}
			if (getOutput == null) return false;
			// The output method takes the block entity as its single argument.
			Object out = getOutput.invoke(recipe, self);
			if (!(out instanceof List<?> list)) return false;
			for (Object ob : list) {
				// Non-stack entries in the list are skipped.
				if (ob instanceof ItemStack stack && StageEnforcement.isItemRestricted(owner, stack)) {
					return true;
				}
			}
			return false;
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Unique
	private static void ftbexodus$ensureReflect(Class<?> selfClass) {
		if (ftbexodus$reflectResolved) return;
		ftbexodus$reflectResolved = true;
		// Walks superclasses because the field may be declared on a parent; stops at the first
		// match.
		for (Class<?> c = selfClass; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("curRecipe");
				f.setAccessible(true);
				ftbexodus$curRecipeField = f;
				break;
			} catch (NoSuchFieldException ignored) {
				// Walk up.
			}
		}
		try {
			// getMethod sees only public methods, inherited ones included.
			ftbexodus$getOwnerMethod = selfClass.getMethod("getOwner");
		} catch (Throwable ignored) {
			ftbexodus$getOwnerMethod = null;
		}
	}

	@Unique
	private static Method ftbexodus$findOutputMethod(Class<?> recipeClass) {
		// Public single-argument getOutputItems(block entity) on the recipe class.
		for (Method m : recipeClass.getMethods()) {
			// Picks the first public one-argument overload found; order is unspecified.
			if (m.getName().equals("getOutputItems") && m.getParameterCount() == 1) {
				m.setAccessible(true);
				return m;
			}
		}
		return null;
	}
}
