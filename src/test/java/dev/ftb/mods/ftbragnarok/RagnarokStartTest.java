package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;
import dev.ftb.mods.ftbragnarok.guide.RagnarokGuide;
import guideme.Guides;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class RagnarokStartTest {
    @Test
    void modStartsWithRegistriesAttributesAndTabs() {
        Loader loader = Loader.boot();
        assertTrue(loader.mods().contains("ftbragnarok"));
        assertEquals(1, loader.configs("ftbragnarok").size());
        for (String type : List.of("surtr", "skoll", "hati", "hel", "hel_clone", "nidhogg", "phantom_nidhogg", "ymir", "jormungandr",
                "tumbling_block", "magic_fireball", "soul_fireball")) {
            assertTrue(BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation("ftbragnarok", type)), type);
        }
        for (var boss : List.of(ModEntityTypes.SURTR, ModEntityTypes.SKOLL, ModEntityTypes.HATI, ModEntityTypes.HEL, ModEntityTypes.HEL_CLONE,
                ModEntityTypes.NIDHOGG, ModEntityTypes.PHANTOM_NIDHOGG, ModEntityTypes.YMIR, ModEntityTypes.JORMUNGANDR)) {
            assertTrue(DefaultAttributes.m_22301_(boss.get()), boss.getId().toString());
        }
        assertEquals(ModItems.ITEMS.getEntries().size(), BuiltInRegistries.f_257033_.m_6566_().stream().filter(id -> id.m_135827_().equals("ftbragnarok")).count());
        assertEquals(ModSounds.SOUND_EVENTS.getEntries().size(), BuiltInRegistries.f_256894_.m_6566_().size());
        assertTrue(ModEffects.CHAINS_OF_RAGNAROK.isPresent());

        List<ItemStack> eggs = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256731_.m_135782_()).getDisplayItems();
        assertTrue(eggs.stream().anyMatch(s -> s.m_41720_() == ModItems.SKOLL_HATI_SPAWN_EGG.get()));
        assertEquals(ModItems.SPAWN_EGGS.size() + 1, eggs.stream().filter(s -> s.m_41720_().toString().contains("ftbragnarok") || ModItems.ITEMS.getEntries().stream().anyMatch(e -> e.get() == s.m_41720_())).count());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256839_.m_135782_()).getDisplayItems().stream().anyMatch(s -> s.m_41720_() == ModItems.ECLIPSE_HEART.get()));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256869_.m_135782_()).getDisplayItems().stream().anyMatch(s -> s.m_41720_() == ModItems.MUSIC_DISC_HEL.get()));
        assertFalse(ModItems.SPAWN_EGGS.isEmpty());
    }

    @Test
    void guideIsRegisteredAndOfferedWhenGuideMeIsLoaded() {
        Loader.boot();
        assertTrue(Guides.GUIDES.containsKey(RagnarokGuide.GUIDE_ID));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256869_.m_135782_()).getDisplayItems().stream()
                .anyMatch(s -> s.m_41720_() == Guides.GUIDE_ITEM));
    }

    @Test
    void clientStartHasRenderersAndSpawnEggColours() {
        Loader.boot();
        for (var type : ModEntityTypes.ENTITY_TYPES.getEntries()) {
            assertTrue(Minecraft.m_91087_().entityRenderers.containsKey(type.get()), type.getId().toString());
        }
        for (var egg : ModItems.SPAWN_EGGS) {
            assertTrue(Minecraft.m_91087_().getItemColors().getColor(new ItemStack(egg.get()), 0) != -1, egg.getId().toString());
        }
    }

    @Test
    void dataGenerationWritesModelsLangAndRecipe(@TempDir Path out) throws Exception {
        Loader.boot().runData(out);
        try (var files = Files.walk(out)) {
            List<String> written = files.map(p -> out.relativize(p).toString().replace('\\', '/')).toList();
            assertTrue(written.contains("assets/ftbragnarok/models/item/dead_heart.json"), written.toString());
            assertTrue(written.contains("assets/ftbragnarok/lang/en_us.json"), written.toString());
            assertTrue(written.stream().anyMatch(f -> f.endsWith("recipes/eclipse_heart_from_half_hearts.json")), written.toString());
        }
    }
}
