// Stand-in for the game's Block: a block kind with its default state and destroy speed.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private BlockState defaultState = new BlockState(this);
    private final float destroySpeed;

    public Block() {
        this(1.0F);
    }

    /** A block that takes destroySpeed to break; -1 for one that cannot be broken. */
    public Block(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    public float defaultDestroyTime() {
        return destroySpeed;
    }

    /** The block's item: the item registered under the block's id, or air. */
    @Override
    public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this));
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** This block's default state with the values of the given state's properties that this block has too. */
    public BlockState withPropertiesOf(BlockState state) {
        BlockState result = defaultBlockState();
        for (Property<?> property : state.getProperties()) {
            result = result.copyValue(property, state);
        }
        return result;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public BlockState defaultBlockState() {
        return m_49966_();
    }

    /** The block's drop: its item (the item with the block's id); a block entity's data goes with it. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level,
            BlockPos pos, BlockEntity blockEntity) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
        if (stack.isEmpty()) {
            return List.of();
        }
        if (blockEntity != null) {
            stack.getOrCreateTag().put("BlockEntityTag", blockEntity.saveWithoutMetadata());
        }
        return List.of(stack);
    }

    /** A number for the block state (its block's place in the block registry). */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : BuiltInRegistries.f_256975_.m_6566_().stream().toList()
                .indexOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()));
    }

    public static int getId(BlockState state) {
        return m_49956_(state);
    }
}
