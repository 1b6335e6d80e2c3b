// Stand-in for Alex's Caves' mod class: registers the jelly bean.
package com.github.alexmodguy.alexscaves;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("alexscaves")
public class AlexsCaves {
    public AlexsCaves() {
        // Only the jelly bean is registered here, while Alex's Caves itself registers many more
        // items, blocks and entity types.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256913_, new ResourceLocation("alexscaves", "jelly_bean"), () -> new Item(new Item.Properties())));
    }
}
