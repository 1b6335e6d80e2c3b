// Stand-in for Ars Nouveau's StorageTerminalMenu: a storage terminal opened from the player's inventory.
package com.hollingsworth.arsnouveau.client.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StorageTerminalMenu extends AbstractContainerMenu {
    protected Inventory pinv;

    public StorageTerminalMenu(Inventory inventory) {
        this.pinv = inventory;
    }
}
