// Stand-in for AE2's AEBaseMenu: a menu opened by a player.
package appeng.menu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Player player;

    protected AEBaseMenu(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
