// Stand-in for the bosses mod's mod class: registers one boss kind (the project names none of the mod's own).
package net.unusual.block_factorys_bosses;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

@Mod("block_factorys_bosses")
public class BlockFactorysBosses {
    public BlockFactorysBosses() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256939_, new ResourceLocation("block_factorys_bosses", "boss"),
                        () -> new EntityType<AbstractBossEntity>((type, level) -> new AbstractBossEntity(type, level) {
                        }, MobCategory.MONSTER)));
    }
}
