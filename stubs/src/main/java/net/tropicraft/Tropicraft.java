// Stand-in for Tropicraft's mod class: registers the mahogany log and leaves.
package net.tropicraft;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("tropicraft")
public class Tropicraft {
    public Tropicraft() {
        // Registers only these two blocks; Tropicraft itself registers many more.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) -> {
            event.register(Registries.f_256747_, new ResourceLocation("tropicraft", "mahogany_log"), () -> new Block(2.0F));
            event.register(Registries.f_256747_, new ResourceLocation("tropicraft", "mahogany_leaves"), LeavesBlock::new);
        });
    }
}
