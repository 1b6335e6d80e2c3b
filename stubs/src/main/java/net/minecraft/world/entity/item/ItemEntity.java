// Stand-in for the game's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        // No random starting motion here, unlike the game's constructor.
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public ItemStack getItem() {
        return m_32055_();
    }

    private int pickupDelay;

    private boolean extendedLifetime;

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    public void m_32061_() {
        // Only sets a flag here; the game pushes back its despawn age.
        this.extendedLifetime = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the stack and delay are saved; the game also writes health and age.
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        tag.m_128405_("PickupDelay", pickupDelay);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        pickupDelay = tag.m_128451_("PickupDelay");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
