// Stand-in for the game's NoiseColumn: a column of block states from a starting height upward.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    /** The number of blocks in the column. */
    public int size() {
        return column.length;
    }
}
