// Stand-in for the game's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    /** A state of the block with these properties and values. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        return setValue(property, value);
    }

    /** This state with the property's value taken from the other state, when this state has the property. */
    public <T extends Comparable<T>> BlockState copyValue(Property<T> property, BlockState from) {
        return hasProperty(property) ? setValue(property, from.getValue(property)) : this;
    }

    public Block m_60734_() {
        return block;
    }

    public Block getBlock() {
        return m_60734_();
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean is(Block other) {
        return m_60713_(other);
    }

    /** Air is not drawn; every other block is drawn as its model. */
    public RenderShape m_60799_() {
        // Water and lava also count as models here; in the game, liquid blocks render as
        // invisible.
        return block == Blocks.f_50016_ ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The seed that picks a model variant at the position. */
    public long m_60726_(BlockPos pos) {
        // Uses the position's hash, unlike the game, which mixes the coordinates through its own
        // seed function.
        return pos.hashCode();
    }

    /** Air has no collision shape; every other block is a full block. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return new VoxelShape(block == Blocks.f_50016_);
    }

    /** Whether the block is in the tag (its id is listed in the tag's files). */
    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.f_256975_.m_7981_(block));
    }

    public boolean m_60795_() {
        return m_60734_() == Blocks.f_50016_;
    }

    public boolean m_278721_() {
        return m_60734_() == Blocks.f_49990_ || m_60734_() == Blocks.f_49991_;
    }

    /** The destroy speed the block was registered with (-1: unbreakable). */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public boolean m_280296_() {
        return !m_60795_() && !m_278721_();
    }

    public boolean m_280555_() {
        return m_280296_();
    }

    public boolean m_60828_(BlockGetter level, BlockPos pos) {
        return m_280296_();
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return m_280296_();
    }

    public FluidState m_60819_() {
        // Waterlogged states give no fluid here, unlike the game.
        return new FluidState(m_60734_() == Blocks.f_49990_ ? Fluids.f_76193_
                : m_60734_() == Blocks.f_49991_ ? Fluids.LAVA : Fluids.f_76191_);
    }
}
