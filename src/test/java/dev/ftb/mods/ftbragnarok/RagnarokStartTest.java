/*
 * Boots the loader and checks the mod's start-up registration as a whole. The mod must be loaded
 * with exactly one config of its own, and all twelve entity types must exist by id. The nine
 * living ones must have default attributes. The counts of items and sound events in the
 * ftbragnarok namespace must match the entries of ModItems.ITEMS and ModSounds.SOUND_EVENTS. The
 * chains effect must be present, and chosen items must appear in three creative tabs.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Loader;

class RagnarokStartTest {
    @Test
    void modStartsWithRegistriesAttributesAndTabs() {
        Loader loader = Loader.boot();
        assertTrue(loader.mods().contains("ftbragnarok"));
        assertEquals(1, loader.configs("ftbragnarok").size());
        // These twelve ids are the same set whose count RagnarokClientTest checks, so a new entity
        // type belongs in both places.
        for (String type : List.of("surtr", "skoll", "hati", "hel", "hel_clone", "nidhogg", "phantom_nidhogg", "ymir", "jormungandr",
                "tumbling_block", "magic_fireball", "soul_fireball")) {
            assertTrue(BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation("ftbragnarok", type)), type);
        }
        // Only the nine living bosses are listed here; the tumbling block and the two fireballs
        // are left out of the attribute check.
        for (var boss : List.of(ModEntityTypes.SURTR, ModEntityTypes.SKOLL, ModEntityTypes.HATI, ModEntityTypes.HEL, ModEntityTypes.HEL_CLONE,
                ModEntityTypes.NIDHOGG, ModEntityTypes.PHANTOM_NIDHOGG, ModEntityTypes.YMIR, ModEntityTypes.JORMUNGANDR)) {
            assertTrue(DefaultAttributes.m_22301_(boss.get()), boss.getId().toString());
        }
        // The count is taken by namespace. Any ftbragnarok item registered outside ModItems.ITEMS,
        // or any entry of it missing from the registry, makes the two numbers differ.
        assertEquals(ModItems.ITEMS.getEntries().size(), BuiltInRegistries.f_257033_.m_6566_().stream().filter(id -> id.m_135827_().equals("ftbragnarok")).count());
        assertEquals(ModSounds.SOUND_EVENTS.getEntries().size(), BuiltInRegistries.f_256894_.m_6566_().stream().filter(id -> id.m_135827_().equals("ftbragnarok")).count());
        assertTrue(ModEffects.CHAINS_OF_RAGNAROK.isPresent());

        List<ItemStack> eggs = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256731_.m_135782_()).getDisplayItems();
        assertTrue(eggs.stream().anyMatch(s -> s.m_41720_() == ModItems.SKOLL_HATI_SPAWN_EGG.get()));
        // allMatch passes on an empty SPAWN_EGGS list, which is why the Skoll and Hati egg is also
        // checked on its own line above.
        assertTrue(ModItems.SPAWN_EGGS.stream().allMatch(egg -> eggs.stream().anyMatch(s -> s.m_41720_() == egg.get())));
        // The eclipse heart and the music disc are each looked for in a different tab. The disc's
        // tab is the same one RagnarokGuideTest searches for the guide item.
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256839_.m_135782_()).getDisplayItems().stream().anyMatch(s -> s.m_41720_() == ModItems.ECLIPSE_HEART.get()));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256869_.m_135782_()).getDisplayItems().stream().anyMatch(s -> s.m_41720_() == ModItems.MUSIC_DISC_HEL.get()));
    }
}
