// Stand-in for the game's Projectile: an entity with an owner that hits entities and blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }

    /** Hands the hit to the entity or block handler. */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
    }

    /**
     * Never lets the owner be hit, while the game's projectile may hit its owner once it has left
     * it.
     */
    protected boolean m_5603_(Entity target) {
        return target != owner && !target.m_5833_() && target.m_6084_() && target.m_6087_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Owner", owner.m_20148_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Looks the owner up once, on load, while the game keeps the id and resolves it when the
        // owner is asked for.
        owner = tag.m_128403_("Owner") && m_9236_() instanceof ServerLevel level ? level.m_8791_(tag.m_128342_("Owner")) : null;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
