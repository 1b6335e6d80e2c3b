// Stand-in for the game's ItemTags: the item tags the callers name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> f_144320_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("freeze_immune_wearables"));
}
