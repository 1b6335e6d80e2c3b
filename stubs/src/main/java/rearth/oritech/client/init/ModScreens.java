// Stand-in for Oritech's ModScreens: its menu types.
package rearth.oritech.client.init;

import java.util.function.Supplier;

import net.minecraft.world.inventory.MenuType;

public class ModScreens {
    /**
     * Plain menu types here, not ones taken from a registry.
     */
    private static final MenuType<?> MACHINE = new MenuType<>();
    private static final MenuType<?> FERTILIZER = new MenuType<>();

    public static Supplier<MenuType<?>> MACHINE_SCREEN = () -> MACHINE;
    public static Supplier<MenuType<?>> FERTILIZER_SCREEN = () -> FERTILIZER;
}
