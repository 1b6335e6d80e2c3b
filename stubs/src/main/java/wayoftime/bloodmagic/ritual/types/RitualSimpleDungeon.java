// Stand-in for Blood Magic's simple dungeon ritual: activating it starts the dungeon for the activating player.
package wayoftime.bloodmagic.ritual.types;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import wayoftime.bloodmagic.ritual.IMasterRitualStone;

public class RitualSimpleDungeon {
    public boolean activateRitual(IMasterRitualStone masterRitualStone, Player player, UUID owner) {
        player.m_20148_();
        return true;
    }
}
