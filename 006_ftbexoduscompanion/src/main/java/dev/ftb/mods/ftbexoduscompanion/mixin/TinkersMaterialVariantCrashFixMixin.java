package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipeCache;

/**
 * Defends against ArrayIndexOutOfBounds / ConcurrentModification / IllegalArgument exceptions
 * when {@code MaterialRecipeCache.getAllVariants()} lazily builds its cache.
 *
 * <p>Cold-cache builds are serialised and retried up to four times; if every attempt fails an
 * empty list is returned.</p>
 */
@Mixin(value = MaterialRecipeCache.class, remap = false)
public class TinkersMaterialVariantCrashFixMixin {

	/**
	 * The cache field read by the fast path and reset between retries.
	 */
	@Shadow private static List<MaterialVariantId> SORTED_VARIANTS;

	@Unique private static final Object FTBEXODUS$LOCK = new Object();

	@WrapMethod(method = "getAllVariants")
	private static List<MaterialVariantId> ftbexodus$safeGetAllVariants(
			Operation<List<MaterialVariantId>> original) {
		// Fast path without locking once the cache is built.
		List<MaterialVariantId> existing = SORTED_VARIANTS;
		if (existing != null) return existing;

		// Serialise concurrent cold-cache builders so only one thread builds the cache at a time.
		synchronized (FTBEXODUS$LOCK) {
			// Rechecked inside the lock so a thread that waited reuses the cache another thread
			// built.
			if (SORTED_VARIANTS != null) return SORTED_VARIANTS;

			// Four attempts at most; each failure clears a partly built cache so the next call
			// starts over.
			for (int attempt = 0; attempt < 4; attempt++) {
				try {
					return original.call();
				} catch (ArrayIndexOutOfBoundsException
				         | ConcurrentModificationException
				         | IllegalArgumentException ignored) {
					SORTED_VARIANTS = null;
				}
			}
			// Empty result is not cached, so a later call tries again.
			return Collections.emptyList();
		}
	}
}
