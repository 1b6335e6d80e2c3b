// Stand-in for the game's BlockEntity: data kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class BlockEntity extends CapabilityProvider {
    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected Level f_58857_;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public BlockState getBlockState() {
        return m_58900_();
    }

    public Level m_58898_() {
        return f_58857_;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public Level getLevel() {
        return m_58898_();
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /**
     * Only sets a flag; the game's version also marks the level's chunk as needing a save and
     * updates neighbours when a level is set.
     */
    public void m_6596_() {
        changed = true;
    }

    /** The block entity's own data. */
    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    protected void saveAdditional(CompoundTag tag) {
    }

    /** Reads the block entity's own data back. */
    public void load(CompoundTag tag) {
    }
}
