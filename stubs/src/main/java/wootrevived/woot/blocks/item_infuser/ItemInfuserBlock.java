// Stand-in for Woot's item infuser block: using its state with a held fluid container that cannot be emptied or filled
// answers FAIL; with an empty hand it passes.
package wootrevived.woot.blocks.item_infuser;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class ItemInfuserBlock extends Block {
    /** The block's state. */
    public static class State {
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return player.m_21120_(hand).m_41619_() ? InteractionResult.PASS : InteractionResult.FAIL;
        }
    }
}
