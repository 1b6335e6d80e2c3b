// Stand-in for Thermal's MachineBlockEntity: a machine that starts a process when it has a recipe; saves its data.
package cofh.thermal.lib.common.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MachineBlockEntity extends BlockEntity {
    protected Object curRecipe;
    protected int process;

    public MachineBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    protected boolean canProcessStart() {
        return curRecipe != null;
    }

    /** Starts a process when it can; true when one started. */
    public boolean tryProcessStart() {
        if (!canProcessStart()) {
            return false;
        }
        process++;
        return true;
    }

    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("Proc", process);
    }

    public void m_142466_(CompoundTag tag) {
        process = tag.m_128451_("Proc");
    }

    /** The block entity's saved data. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}
