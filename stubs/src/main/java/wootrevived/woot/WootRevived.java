// Stand-in for Woot Revived's mod class: registers the mob shard; at common setup every registered mob kind is a factory mob.
package wootrevived.woot;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

import wootrevived.api.WootFactoryMob;
import wootrevived.woot.items.mob_shard.MobShardItem;
import wootrevived.woot.registries.WootFactoryMobsRegistry;

@Mod("woot_revived")
public class WootRevived {
    public WootRevived() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.addListener((RegisterEvent event) -> event.register(Registries.f_256913_, new ResourceLocation("woot_revived", "mob_shard"),
                () -> new MobShardItem(new Item.Properties().m_41487_(1))));
        bus.addListener((FMLCommonSetupEvent event) -> {
            for (EntityType<?> type : BuiltInRegistries.f_256780_) {
                if (type.m_20674_() != MobCategory.MISC) {
                    WootFactoryMobsRegistry.register(new WootFactoryMob<>(type, false));
                }
            }
        });
    }
}
