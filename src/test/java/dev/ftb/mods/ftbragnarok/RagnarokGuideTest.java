/*
 * Boots the loader and checks that GuideME has the mod's guide registered under
 * RagnarokGuide.GUIDE_ID with folder ragnarok_boss_guide. It also checks that a creative tab
 * offers a guide item whose tag holds that id under guideId.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbragnarok.guide.RagnarokGuide;

import guideme.Guides;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;

import standin.Loader;

class RagnarokGuideTest {
    @Test
    void guideIsRegisteredAndOfferedInTheToolsTabWhenGuideMeIsLoaded() {
        Loader.boot();
        assertEquals("ragnarok_boss_guide", Guides.GUIDES.get(RagnarokGuide.GUIDE_ID).folder);
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256869_.m_135782_()).getDisplayItems().stream()
                .anyMatch(s -> s.m_41720_() == Guides.GUIDE_ITEM && RagnarokGuide.GUIDE_ID.toString().equals(s.m_41783_().m_128461_("guideId"))));
    }
}
