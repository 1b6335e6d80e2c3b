// Stand-in for Oritech's FertilizerBlockEntity: the menu its screen opens (the machines' shared one).
package rearth.oritech.block.entity.interaction;

import net.minecraft.world.inventory.MenuType;

import rearth.oritech.client.init.ModScreens;

public class FertilizerBlockEntity {
    public MenuType<?> getScreenHandlerType() {
        return ModScreens.MACHINE_SCREEN.get();
    }
}
