// Stand-in for Blood Magic's TileAlchemyTable: one half of an alchemy table; a slave half points to its master.
package wayoftime.bloodmagic.common.tile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TileAlchemyTable extends BlockEntity {
    private boolean isSlave;
    private BlockPos connectedPos = BlockPos.f_121853_;

    public TileAlchemyTable(BlockPos pos, BlockState state) {
        // Null type, unlike Blood Magic's registered table type.
        super(null, pos, state);
    }

    public void setInitialTableParameters(boolean isSlave, BlockPos connectedPos) {
        this.isSlave = isSlave;
        this.connectedPos = connectedPos;
    }

    public boolean isSlave() {
        return isSlave;
    }

    public BlockPos getConnectedPos() {
        return connectedPos;
    }
}
