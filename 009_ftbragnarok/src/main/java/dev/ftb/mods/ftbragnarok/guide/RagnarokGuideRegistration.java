/*
 * Registers a GuideME guide under a given id and makes guide item stacks for that id, calling the
 * GuideME API directly. createGuideItem looks the guide up by the same id that register used.
 */
package dev.ftb.mods.ftbragnarok.guide;

import guideme.Guide;
import guideme.GuideItemSettings;
import guideme.Guides;
import guideme.indices.ItemIndex;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GuideME API integration.
 */
public class RagnarokGuideRegistration {

    private static final Logger LOGGER = LoggerFactory.getLogger(RagnarokGuideRegistration.class);

    /**
     * Register the guide with GuideME.
     */
    public static void register(ResourceLocation guideId) {
        // The guide's default namespace comes from the id, and the start page index.md is resolved
        // in that namespace. Pages come from the ragnarok_boss_guide folder, and the item settings
        // give a translatable title and one tooltip line, with the third setting left empty.
        Guide.builder(guideId)
                .defaultNamespace(guideId.m_135827_())
                .folder("ragnarok_boss_guide")
                .startPage(new ResourceLocation(guideId.m_135827_(), "index.md"))
                .index(new ItemIndex())
                .itemSettings(new GuideItemSettings(
                        Optional.of(Component.m_237115_("guide.ftbragnarok.title")),
                        List.of(Component.m_237115_("guide.ftbragnarok.tooltip")),
                        Optional.empty()
                ))
                .build();

        LOGGER.info("Registered boss guide with GuideME: {}", guideId);
    }

    /**
     * Create a guide item for the player.
     */
    public static ItemStack createGuideItem(ResourceLocation guideId) {
        return Guides.createGuideItem(guideId);
    }
}
