package dev.ftb.mods.ftbragnarok.guide;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for GuideME documentation integration.
 * Registers the boss guide on mod init if GuideME is present.
 */
public class RagnarokGuide {

    /**
     * Logger for this class; used only to report whether the optional GuideME integration started.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RagnarokGuide.class);
    private static final String GUIDEME_MOD_ID = "guideme";

    public static final ResourceLocation GUIDE_ID = new ResourceLocation(
            "ftbragnarok", "boss_guide"
    );

    /**
     * Called during mod initialization. Only registers if GuideME is loaded.
     */
    public static void init() {
        // GuideME is optional, so every GuideME class is reached only through
        // RagnarokGuideRegistration after this check; without GuideME installed, init is a logged
        // no-op.
        if (!ModList.get().isLoaded(GUIDEME_MOD_ID)) {
            LOGGER.info("GuideME not found, skipping guide registration");
            return;
        }

        try {
            RagnarokGuideRegistration.register(GUIDE_ID);
            LOGGER.info("Registered Ragnarok Boss Guide with GuideME");
        } catch (Exception e) {
            // Any failure in GuideME registration is logged and swallowed so mod init continues
            // without the guide.
            LOGGER.error("Failed to initialize GuideME integration", e);
        }
    }

    /**
     * Checks if GuideME is loaded.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(GUIDEME_MOD_ID);
    }

    /**
     * Creates the guide item for players.
     * Returns empty if creating the item fails.
     */
    public static ItemStack createGuideItem() {
        // Callers must handle an empty stack, which is returned when GuideME is absent or item
        // creation throws.
        try {
            return RagnarokGuideRegistration.createGuideItem(GUIDE_ID);
        } catch (Exception e) {
            LOGGER.error("Failed to create guide item", e);
            return ItemStack.f_41583_;
        }
    }
}
