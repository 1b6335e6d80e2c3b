// Stand-in for the game's Block: a block kind with its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block implements net.minecraft.world.level.ItemLike {
    private BlockState defaultState = new BlockState(this);

    /** The block's item: the item registered under the block's id, or air. */
    @Override
    public net.minecraft.world.item.Item m_5456_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this));
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** This block's default state with the values of the given state's properties that this block has too. */
    public BlockState withPropertiesOf(BlockState state) {
        BlockState result = defaultBlockState();
        for (net.minecraft.world.level.block.state.properties.Property<?> property : state.getProperties()) {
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
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(id));
        if (stack.isEmpty()) {
            return java.util.List.of();
        }
        if (blockEntity != null) {
            stack.getOrCreateTag().put("BlockEntityTag", blockEntity.saveWithoutMetadata());
        }
        return java.util.List.of(stack);
    }

    /** A number for the block state (its block's place in the block registry). */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_6566_().stream().toList()
                .indexOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()));
    }

    public static int getId(BlockState state) {
        return m_49956_(state);
    }
}
