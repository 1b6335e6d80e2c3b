// Stand-in for the mod ftblh: registers its little helper entity type.
package dev.ftb.mods.ftblh;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("ftblh")
public class LittleHelperMod {
    public LittleHelperMod() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256939_, new ResourceLocation("ftblh", "little_helper"),
                        () -> new EntityType<PathfinderMob>((type, level) -> new PathfinderMob(type, level) {
                        }, MobCategory.MISC)));
    }
}
