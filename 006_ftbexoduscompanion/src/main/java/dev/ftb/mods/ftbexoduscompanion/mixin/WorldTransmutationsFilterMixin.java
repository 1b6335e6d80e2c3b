package dev.ftb.mods.ftbexoduscompanion.mixin;

import java.lang.reflect.Method;
import java.util.List;

import moze_intel.projecte.utils.WorldTransmutations;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Filter ProjectE's world transmutations after {@code WorldTransmutations.init}.
 *
 * <p>Entries are read through {@code getWorldTransmutations()} and written back
 * through {@code setWorldTransmutation(List)}, both reflectively. An entry is
 * dropped when its origin, result or alt result is one specific block, or when
 * its origin is another specific block. Entries that cannot be inspected are
 * kept.</p>
 */
@Mixin(value = WorldTransmutations.class, remap = false)
public class WorldTransmutationsFilterMixin {

    /**
     * RETURN so the list is filtered after init has fully filled it.
     */
    @Inject(method = "init", at = @At("RETURN"))
    private static void ftbexodus$filter(CallbackInfo ci) {
        try {
            Class<?> wtClazz = Class.forName("moze_intel.projecte.utils.WorldTransmutations");
            Class<?> entryClazz = Class.forName("moze_intel.projecte.api.imc.WorldTransmutationEntry");

            Method getter = wtClazz.getDeclaredMethod("getWorldTransmutations");
            Method setter = wtClazz.getDeclaredMethod("setWorldTransmutation", List.class);

            // Accessor-style names; the entry type exposes origin, result and altResult.
            Method origin = entryClazz.getDeclaredMethod("origin");
            Method result = entryClazz.getDeclaredMethod("result");
            Method altResult = entryClazz.getDeclaredMethod("altResult");

            @SuppressWarnings("unchecked")
            List<Object> entries = (List<Object>) getter.invoke(null);
            List<Object> filtered = entries.stream()
							.filter(e -> {
								try {
									BlockState originBs = (BlockState) origin.invoke(e);
									BlockState resultBs = (BlockState) result.invoke(e);
									// Each state must be non-null, since its block is read below.
									BlockState altResultBs = (BlockState) altResult.invoke(e);

									// Drop any entry touching this block on either side
									if (originBs.m_60734_() == Blocks.f_50062_) return false;
									if (resultBs.m_60734_() == Blocks.f_50062_) return false;
									if (altResultBs.m_60734_() == Blocks.f_50062_) return false;

									// Drop entries starting from this block
									return originBs.m_60734_() != Blocks.f_49992_;
								} catch (ReflectiveOperationException ex) {
									// Entries whose accessors fail are kept rather than dropped.
									return true;
								}
							})
							.toList();

            setter.invoke(null, filtered);
        } catch (ReflectiveOperationException ex) {
            // Failure to find the class or methods aborts init loudly instead of leaving entries
            // unfiltered.
            throw new RuntimeException("ftbexodus: failed to filter ProjectE WorldTransmutations", ex);
        }
    }
}
