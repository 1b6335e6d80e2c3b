// Stand-in for Enchanted's witch cauldron: the items thrown in; a tick that fully matches its recipe completes it.
package net.favouriteless.enchanted.common.blocks.entity;

import net.favouriteless.enchanted.common.recipes.CauldronTypeRecipe;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CauldronBlockEntity extends BlockEntity implements Container {
    protected ItemStack itemOut = ItemStack.f_41583_;
    private final NonNullList<ItemStack> inventory = NonNullList.m_122779_();
    private CauldronTypeRecipe recipe;

    public CauldronBlockEntity(BlockPos pos, BlockState state, CauldronTypeRecipe recipe) {
        // A null block entity type is passed here, whereas the game's BlockEntity is built with
        // the type it was registered under.
        super(null, pos, state);
        this.recipe = recipe;
    }

    public void addItem(ItemStack stack) {
        inventory.add(stack);
    }

    public ItemStack getItemOut() {
        return itemOut;
    }

    @Override
    public int m_6643_() {
        return inventory.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return inventory.get(slot);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CauldronBlockEntity cauldron) {
        if (cauldron.recipe != null && cauldron.itemOut.m_41619_() && cauldron.recipe.fullMatch(cauldron)) {
            cauldron.itemOut = cauldron.recipe.getResultItem().m_41777_();
            cauldron.setComplete();
        }
    }

    public void setComplete() {
        m_6596_();
    }
}
