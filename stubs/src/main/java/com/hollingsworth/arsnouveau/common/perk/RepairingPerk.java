// Stand-in for Ars Nouveau's RepairingPerk: repairs a worn item with the wearer's mana.
package com.hollingsworth.arsnouveau.common.perk;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

public class RepairingPerk implements IPerk {
    public static final RepairingPerk INSTANCE = new RepairingPerk();

    @Override
    public ResourceLocation getRegistryName() {
        return new ResourceLocation("ars_nouveau", "thread_repairing");
    }

    /** Spends 20 mana to repair one point of damage. */
    public static void attemptRepair(ItemStack stack, Player player) {
        LazyOptional<IManaCap> mana = CapabilityRegistry.getMana(player);
        mana.ifPresent(cap -> {
            if (cap.getCurrentMana() > 20) {
                cap.removeMana(20);
                stack.m_41721_(stack.m_41773_() - 1);
            }
        });
    }
}
