/*
 * Entity whose state is a synced item stack, an origin block, the thrower and a tumble axis, all
 * four filled by the throwing constructor. Each tick applies gravity and moves it, then, only
 * where m_9236_().f_46443_ is false, checks for a hit and for removal. Only the stack and origin
 * are written to tags and read back.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A block thrown by a mob: it flies under gravity, tumbling about a random axis, hurts the first
 * living entity it meets other than its thrower, and is gone once it hits something or lands.
 */
public class TumblingBlockEntity extends Entity {
    private static final float DAMAGE = 6.0F;
    /** The thrown stack, synced so the client can draw the block. */
    private static final EntityDataAccessor<ItemStack> DATA_STACK = SynchedEntityData.m_135353_(TumblingBlockEntity.class, EntityDataSerializers.f_135033_);

    /**
     * Not saved, so after a load or when built through the type-and-level constructor it is null,
     * and a hit then uses the source that needs no thrower.
     */
    private LivingEntity thrower;
    private BlockPos origin = BlockPos.f_121853_;
    /** The axis the block spins about while it flies. */
    public Vec3 tumbleVec;

    public TumblingBlockEntity(EntityType<? extends TumblingBlockEntity> type, Level level) {
        super(type, level);
    }

    public TumblingBlockEntity(Level level, LivingEntity thrower, double x, double y, double z, ItemStack stack) {
        this(ModEntityTypes.TUMBLING_BLOCK.get(), level);
        this.thrower = thrower;
        this.f_19804_.m_135381_(DATA_STACK, stack.m_41777_());
        this.m_6034_(x, y, z);
        // Read after the position is set, so origin is the block the throw starts in.
        this.origin = m_20183_();
        // Chosen once per throw and not written to tags.
        this.tumbleVec = new Vec3(f_19796_.m_188501_() - 0.5, f_19796_.m_188501_() - 0.5, f_19796_.m_188501_() - 0.5).m_82541_();
    }

    public ItemStack getStack() {
        return this.f_19804_.m_135370_(DATA_STACK);
    }

    /** Where the block was thrown from. */
    public BlockPos getOrigin() {
        return origin;
    }

    @Override
    protected void m_8097_() {
        // Starting value of the synced stack; the throwing constructor and the tag reader both
        // replace it through m_135381_.
        this.f_19804_.m_135372_(DATA_STACK, ItemStack.f_41583_);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        compound.m_128365_("Item", getStack().m_41739_(new CompoundTag()));
        compound.m_128405_("OriginX", origin.m_123341_());
        compound.m_128405_("OriginY", origin.m_123342_());
        compound.m_128405_("OriginZ", origin.m_123343_());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        // Reads the same keys the writer above uses; the thrower and tumble axis are left
        // untouched.
        this.f_19804_.m_135381_(DATA_STACK, ItemStack.m_41712_(compound.m_128469_("Item")));
        origin = new BlockPos(compound.m_128451_("OriginX"), compound.m_128451_("OriginY"), compound.m_128451_("OriginZ"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Gravity adds 0.04 downward before each move, so from rest the vertical speed is -0.04,
        // -0.08 and -0.12 after the first three ticks.
        Vec3 motion = m_20184_().m_82520_(0.0, -0.04, 0.0);
        m_20256_(motion);
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Movement runs on both sides, but hits and removal are decided only past this return.
        if (m_9236_().f_46443_) {
            return;
        }
        // The loop returns after its first entity, so when several overlap only one is hurt; the
        // thrower is skipped even while still overlapping.
        for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, m_20191_(), e -> e != thrower && e.m_6084_())) {
            hit.m_6469_(thrower != null ? m_269291_().m_269333_(thrower) : m_269291_().m_269264_(), DAMAGE);
            m_146870_();
            return;
        }
        // Either the block at its position or f_19797_ passing 200 ends the flight.
        if (!m_9236_().m_8055_(m_20183_()).m_60795_() || f_19797_ > 200) {
            m_146870_();
        }
    }
}
