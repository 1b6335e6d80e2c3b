// Stand-in for Ars Magica Legacy's AMUtil: destroys a block for a player unless the destroy is cancelled.
package at.minecraftschurli.mods.arsmagicalegacy.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AMUtil {
    /** Destroys the block (with its block entity); answers whether the destroy was cancelled (never, here). */
    public static boolean cancelDestroyBlock(Level level, BlockPos pos, BlockState state, Player player, ItemStack stack) {
        level.removeBlock(pos, false);
        return false;
    }
}
