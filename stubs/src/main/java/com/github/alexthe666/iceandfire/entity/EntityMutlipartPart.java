// Stand-in for Ice and Fire's EntityMutlipartPart: a part entity of a larger mob, placed around it by radius, yaw
// and height, as wide and tall as its sizes; damage to a part hurts the parent, scaled by the part's multiplier.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/**
 * Nothing here overrides the tick, so a part stays where it was spawned, whereas Ice and Fire's
 * part moves every tick to its place around the parent, using its radius, yaw and height offset.
 */
public class EntityMutlipartPart extends Entity {
    protected LivingEntity parent;
    public final float radius;
    public final float angleYaw;
    public final float offsetY;
    public final float sizeX;
    public final float sizeY;
    public final float damageMultiplier;

    protected EntityMutlipartPart(EntityType<?> type, Level level, LivingEntity parent, float radius, float angleYaw, float offsetY, float sizeX,
            float sizeY, float damageMultiplier) {
        super(type, level);
        this.parent = parent;
        this.radius = radius;
        this.angleYaw = angleYaw;
        this.offsetY = offsetY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.damageMultiplier = damageMultiplier;
    }

    public LivingEntity getParent() {
        return parent;
    }

    public void setParent(LivingEntity parent) {
        this.parent = parent;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(sizeX, sizeY);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return parent != null && parent.m_6469_(source, amount * damageMultiplier);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
