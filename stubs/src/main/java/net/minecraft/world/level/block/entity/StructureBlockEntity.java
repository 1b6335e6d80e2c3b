// Stand-in for the game's StructureBlockEntity: a structure block and the structure name it saves under.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class StructureBlockEntity extends BlockEntity {
    private ResourceLocation structureName;

    public StructureBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58922_, pos, state);
    }

    public String m_59895_() {
        return structureName == null ? "" : structureName.toString();
    }

    public void m_59868_(String name) {
        this.structureName = name == null || name.isEmpty() ? null : ResourceLocation.m_135820_(name);
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        // Saves only the name; the game also saves size and mode.
        tag.m_128359_("name", m_59895_());
    }

    @Override
    public void load(CompoundTag tag) {
        m_59868_(tag.m_128461_("name"));
    }

    /** Saves the structure under the current name (no files are written here); without a name it fails. */
    public boolean m_59889_(boolean toDisk) {
        return structureName != null;
    }
}
