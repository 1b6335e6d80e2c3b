// Stand-in for GuideME's GuideItemSettings: the name, tooltip and model of a guide's item.
package guideme;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record GuideItemSettings(Optional<Component> displayName, List<Component> tooltipLines, Optional<ResourceLocation> itemModel) {
}
