// Stand-in for Blood Magic's alchemy table screen: shows the table's block entity.
package wayoftime.bloodmagic.client.screens;

import net.minecraft.client.gui.screens.Screen;
import wayoftime.bloodmagic.common.tile.TileAlchemyTable;

public class ScreenAlchemyTable extends Screen {
    public TileAlchemyTable tileTable;
    /** Whether the screen set itself up. */
    public boolean initialised;

    public ScreenAlchemyTable(TileAlchemyTable tileTable) {
        this.tileTable = tileTable;
    }

    @Override
    public void m_7856_() {
        tileTable.m_58899_();
        initialised = true;
    }
}
