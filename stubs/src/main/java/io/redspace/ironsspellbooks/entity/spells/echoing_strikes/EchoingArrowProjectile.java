// Stand-in for Iron's Spellbooks' echoing arrow: each tick it homes from its last homing position.
package io.redspace.ironsspellbooks.entity.spells.echoing_strikes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EchoingArrowProjectile extends Entity {
    private Vec3 lastHomingPosition;

    public EchoingArrowProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Vec3 getLastHomingPosition() {
        return lastHomingPosition;
    }

    /** Homes on from the last homing position (which must be set) to where it is now. */
    @Override
    public void m_8119_() {
        if (lastHomingPosition.m_82554_(m_20182_()) > 0) {
            lastHomingPosition = m_20182_();
        }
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
