// Stand-in for Iron's Spellbooks' VoidTentacle: a tentacle entity left by a spell, with its owner and damage.
package io.redspace.ironsspellbooks.entity.spells.void_tentacle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class VoidTentacle extends Entity {
    public static final EntityType<VoidTentacle> TYPE = new EntityType<>((type, level) -> new VoidTentacle(type, level));

    public LivingEntity owner;
    public float damage;

    public VoidTentacle(EntityType<? extends VoidTentacle> type, Level level) {
        super(type, level);
    }

    public VoidTentacle(Level level, LivingEntity owner, float damage) {
        this(TYPE, level);
        this.owner = owner;
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Damage", damage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("Damage");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
