// Stand-in for Iron's Spellbooks' mod class: registers the summoned polar bear.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.entity.mobs.SummonedPolarBear;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks() {
        // Only the summoned polar bear type is registered here, and without size or tracking
        // settings; the real mod registers many entity types, items, effects and spells.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterEvent event) ->
                event.register(Registries.f_256939_, new ResourceLocation("irons_spellbooks", "summoned_polar_bear"),
                        () -> new EntityType<>(SummonedPolarBear::new, MobCategory.CREATURE)));
    }
}
