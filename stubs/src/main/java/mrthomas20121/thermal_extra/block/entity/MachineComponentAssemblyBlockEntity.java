// Stand-in for Thermal Extra's component assembler: a machine owned by a player, crafting its current recipe.
package mrthomas20121.thermal_extra.block.entity;

import com.mojang.authlib.GameProfile;

import cofh.thermal.lib.common.block.entity.MachineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class MachineComponentAssemblyBlockEntity extends MachineBlockEntity {
    private GameProfile owner;

    public MachineComponentAssemblyBlockEntity(BlockPos pos, BlockState state, GameProfile owner) {
        super(pos, state);
        this.owner = owner;
    }

    public GameProfile getOwner() {
        return owner;
    }

    public void setRecipe(Object recipe) {
        this.curRecipe = recipe;
    }
}
