// Stand-in for Ars Magica Legacy's Dig spell component: destroys the block a spell hits and works out its drops.
package at.minecraftschurli.mods.arsmagicalegacy.spell.component;

import java.util.List;

import at.minecraftschurli.mods.arsmagicalegacy.util.AMUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Dig {
    /** The drops of the block destroyed, or none when the destroy was cancelled. */
    public List<ItemStack> castBlock(Level level, BlockPos pos, Player caster, ItemStack tool) {
        ServerLevel serverLevel = (ServerLevel) level;
        BlockState state = level.getBlockState(pos);
        if (AMUtil.cancelDestroyBlock(level, pos, state, caster, tool)) {
            return List.of();
        }
        BlockEntity blockEntity = serverLevel.getBlockEntity(pos);
        return Block.getDrops(state, serverLevel, pos, blockEntity);
    }
}
