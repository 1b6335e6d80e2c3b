// Stand-in for the game's LeavesBlock: leaves with their distance to a log, persistence and water (default 7, no, no).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, 7);
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");

    public LeavesBlock() {
        super(0.2F);
        registerDefaultState(new BlockState(this, Map.of(DISTANCE, 7, PERSISTENT, false, WATERLOGGED, false)));
    }
}
