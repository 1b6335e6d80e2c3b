// Stand-in for the game's JigsawBlock: a block with an orientation and a jigsaw block entity.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.FrontAndTop;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class JigsawBlock extends Block implements EntityBlock {
    public static final EnumProperty<FrontAndTop> f_54222_ = EnumProperty.create("orientation", FrontAndTop.class);

    public JigsawBlock() {
        super(-1.0F);
        registerDefaultState(new BlockState(this, Map.of(f_54222_, FrontAndTop.NORTH_UP)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JigsawBlockEntity(pos, state);
    }
}
