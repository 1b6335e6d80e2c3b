// Stand-in for Trash Slot's click message: the stack on the cursor is thrown in the trash slot.
package net.blay09.mods.trashslot.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class MessageTrashSlotClick {
    /** The stacks trashed. */
    public static final List<ItemStack> TRASHED = new ArrayList<>();

    public static void handle(ServerPlayer player, MessageTrashSlotClick message) {
        TRASHED.add(player.f_36096_.m_142621_());
        player.f_36096_.m_142503_(ItemStack.f_41583_);
    }
}
