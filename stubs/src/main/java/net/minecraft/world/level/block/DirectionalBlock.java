// Stand-in for the game's DirectionalBlock: a block facing one of six directions (north by default).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    protected DirectionalBlock() {
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH)));
    }
}
