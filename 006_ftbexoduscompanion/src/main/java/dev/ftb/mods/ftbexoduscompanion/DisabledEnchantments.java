package dev.ftb.mods.ftbexoduscompanion;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Honors enchantments tagged enchantmentdisabletag:disabled by dropping them.
 */
public final class DisabledEnchantments {
	public static final TagKey<Enchantment> DISABLED = TagKey.m_203882_(Registries.f_256762_, new ResourceLocation("enchantmentdisabletag", "disabled"));

	private DisabledEnchantments() {
	}

	/**
	 * A null enchantment, or one with no registry holder, counts as enabled.
	 */
	public static boolean isDisabled(Enchantment enchantment) {
		if (enchantment == null) {
			return false;
		}
		return ForgeRegistries.ENCHANTMENTS.getHolder(enchantment)
				.map(ref -> ref.m_203656_(DISABLED))
				.orElse(false);
	}

	/**
	 * An id that is null or not in the enchantment registry counts as enabled.
	 */
	public static boolean isDisabled(ResourceLocation id) {
		if (id == null) {
			return false;
		}
		return ForgeRegistries.ENCHANTMENTS.getHolder(id)
				.map(ref -> ref.m_203656_(DISABLED))
				.orElse(false);
	}

	/**
	 * Removes any disabled enchantments recorded on an item's NBT (Enchantments /
	 * StoredEnchantments). Returns true if anything was removed.
	 */
	public static boolean stripDisabled(CompoundTag tag) {
		// Both lists are always visited; the |= keeps the second call from being skipped once the
		// first has reported a change.
		boolean changed = stripList(tag, "Enchantments");
		changed |= stripList(tag, "StoredEnchantments");
		return changed;
	}

	private static boolean stripList(CompoundTag tag, String key) {
		// 9 = list tag, 10 = compound tag, 8 = string tag
		if (!tag.m_128425_(key, 9)) {
			return false;
		}

		// m_128437_ with type 10 yields only compound entries, so any non-compound entries under
		// the key never reach the filter.
		ListTag list = tag.m_128437_(key, 10);
		boolean changed = list.removeIf(entry ->
				entry instanceof CompoundTag ct
						&& ct.m_128425_("id", 8)
						&& isDisabled(ResourceLocation.m_135820_(ct.m_128461_("id"))));

		// The key is dropped only when this pass emptied it; a list that was already empty is left
		// in place.
		if (changed && list.isEmpty()) {
			tag.m_128473_(key);
		}

		return changed;
	}

	/**
	 * Generically filters a collection of {@link Enchantment}s, but only when the
	 * input really is a List. Returns the filtered List, or the original if the
	 * input is not a List or filtering would leave it empty.
	 */
	public static Object filterCollectedEnchantments(Object collected) {
		if (collected instanceof List<?> list) {
			List<?> filtered = list.stream()
					.filter(e -> !(e instanceof Enchantment ench) || !isDisabled(ench))
					.collect(Collectors.toList());

			// When every element is disabled the original list is returned unfiltered, so callers
			// never receive an empty list from here.
			if (!filtered.isEmpty()) {
				return filtered;
			}
		}

		return collected;
	}
}
