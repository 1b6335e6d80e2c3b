// Stand-in for MoreRed's WireConnector: decides whether a block connects to a wire beside it.
package commoble.morered.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface WireConnector {
    boolean canConnectToWire(BlockGetter level, BlockPos thisPos, BlockState thisState, BlockPos wirePos, BlockState wireState,
                             Direction wireFace, Direction directionToWire);
}
