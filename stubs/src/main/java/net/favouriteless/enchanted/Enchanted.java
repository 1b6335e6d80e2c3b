// Stand-in for Enchanted's mod class: registers the taglock.
package net.favouriteless.enchanted;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Only the taglock item is registered here, while the real mod registers many more items and
 * blocks.
 */
@Mod("enchanted")
public class Enchanted {
    public Enchanted() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256913_, new ResourceLocation("enchanted", "taglock"), () -> new Item(new Item.Properties())));
    }
}
