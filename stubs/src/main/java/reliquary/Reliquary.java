// Stand-in for Reliquary's mod class: registers the glowing bread, a food.
package reliquary;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("reliquary")
public class Reliquary {
    public Reliquary() {
        // Only the glowing bread is registered here, while Reliquary registers many more items.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256913_, new ResourceLocation("reliquary", "glowing_bread"),
                        () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_()))));
    }
}
