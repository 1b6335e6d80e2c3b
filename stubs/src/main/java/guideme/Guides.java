// Stand-in for GuideME's Guides: the registered guides, and the guide item that opens one.
package guideme;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Guides {
    /** The guides built so far, by id. */
    public static final Map<ResourceLocation, Guide> GUIDES = new HashMap<>();
    /** GuideME's guide item, registered as guideme:guide by {@link GuideME}. */
    public static final Item GUIDE_ITEM = new Item(new Item.Properties());

    /** A guide item whose tag names the guide it opens. */
    public static ItemStack createGuideItem(ResourceLocation guideId) {
        ItemStack stack = new ItemStack(GUIDE_ITEM);
        stack.m_41784_().m_128359_("guideId", guideId.toString());
        return stack;
    }
}
