// Stand-in for GuideME's mod class: registers the guide item.
package guideme;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("guideme")
public class GuideME {
    public GuideME() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256913_, new ResourceLocation("guideme", "guide"), () -> Guides.GUIDE_ITEM));
    }
}
