// Stand-in for Tinkers' Construct's part builder: the part recipes it offers, built from the level's recipes (none
// are part recipes in the stand-in); a client is sent the server's list.
package slimeknights.tconstruct.tables.block.entity.table;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PartBuilderBlockEntity extends BlockEntity {
    private Map recipes;

    public PartBuilderBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    /** The server's recipe list, as a client receives it. */
    public void syncRecipes(Map synced) {
        this.recipes = synced;
    }

    public Map getCurrentRecipes() {
        recipes = new LinkedHashMap<>();
        return recipes;
    }
}
