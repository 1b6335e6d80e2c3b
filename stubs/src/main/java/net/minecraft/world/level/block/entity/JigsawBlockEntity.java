// Stand-in for the game's JigsawBlockEntity: a jigsaw block and the template pool it points at.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class JigsawBlockEntity extends BlockEntity {
    private ResourceLocation pool = new ResourceLocation("empty");

    public JigsawBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58923_, pos, state);
    }

    public ResourceLocation m_59444_() {
        return pool;
    }

    public void m_59440_(ResourceLocation pool) {
        this.pool = pool;
    }

    /** The game's hook after a jigsaw's settings change; the stand-in keeps no derived state. */
    public void m_187480_() {
    }
}
