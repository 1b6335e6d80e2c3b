// Stand-in for Ars Nouveau's JumpingRing: a jump in the air paid for with mana.
package com.hollingsworth.arsnouveau.common.items.curios;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import net.minecraft.world.entity.player.Player;

public class JumpingRing {
    public static final double COST = 10;

    /** Jumps when the player has the mana for it, which it spends; false otherwise. */
    public static boolean doJump(Player player) {
        IManaCap mana = CapabilityRegistry.getMana(player).orElse(null);
        if (mana == null || mana.getCurrentMana() < COST) {
            return false;
        }
        mana.removeMana(COST);
        return true;
    }
}
