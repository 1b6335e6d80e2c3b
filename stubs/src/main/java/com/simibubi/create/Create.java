// Stand-in for Create's mod class: registers the redstone link, a block facing the face it is attached to.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("create")
public class Create {
    public Create() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256747_, new ResourceLocation("create", "redstone_link"), () -> new DirectionalBlock() {
                }));
    }
}
