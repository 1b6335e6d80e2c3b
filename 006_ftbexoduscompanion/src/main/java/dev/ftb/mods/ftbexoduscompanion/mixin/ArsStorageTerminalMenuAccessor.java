package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.hollingsworth.arsnouveau.client.container.StorageTerminalMenu;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes Ars Nouveau's {@code StorageTerminalMenu.pinv}, needed by
 * {@link ArsCraftingLecternStagingMixin}'s {@code onCraftMatrixChanged()} hook.
 */
@Mixin(value = StorageTerminalMenu.class, remap = false)
public interface ArsStorageTerminalMenuAccessor {
    /**
     * Bound by field name, so renaming pinv in Ars Nouveau breaks this accessor at load.
     */
    @Accessor("pinv")
    Inventory ftbexodus$getPinv();
}
