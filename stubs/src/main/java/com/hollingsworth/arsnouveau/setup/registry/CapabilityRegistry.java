// Stand-in for Ars Nouveau's CapabilityRegistry: the mana capability of players.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class CapabilityRegistry {
    public static final Capability<IManaCap> MANA_CAPABILITY = new Capability<>("ars_nouveau:mana");

    public static LazyOptional<IManaCap> getMana(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : entity.getCapability(MANA_CAPABILITY);
    }
}
