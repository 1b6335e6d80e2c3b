// Stand-in for Ice and Fire's mod class: registers the dread shard and the fire dragon.
package com.github.alexthe666.iceandfire;

import com.github.alexthe666.iceandfire.entity.EntityFireDragon;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("iceandfire")
public class IceAndFire {
    public IceAndFire() {
        // Only these two entries are registered, while Ice and Fire itself registers many more
        // items, blocks and entity types.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) -> {
            event.register(Registries.f_256913_, new ResourceLocation("iceandfire", "dread_shard"), () -> new Item(new Item.Properties()));
            event.register(Registries.f_256939_, new ResourceLocation("iceandfire", "fire_dragon"),
                    () -> new EntityType<>(EntityFireDragon::new, MobCategory.CREATURE));
        });
    }
}
