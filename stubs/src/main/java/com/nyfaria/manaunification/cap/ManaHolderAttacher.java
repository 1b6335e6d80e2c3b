// Stand-in for Mana Unification's ManaHolderAttacher: the mana holder attached to each player.
package com.nyfaria.manaunification.cap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public class ManaHolderAttacher {
    public static final Capability<ManaHolder> MANA_HOLDER = new Capability<>("manaunification:mana_holder");

    /** The player's holder, or null when none is attached. */
    public static ManaHolder getHolderUnwrap(Player player) {
        return player == null ? null : player.getCapability(MANA_HOLDER).orElse(null);
    }
}
