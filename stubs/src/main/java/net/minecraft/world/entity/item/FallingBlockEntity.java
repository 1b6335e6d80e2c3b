// Stand-in for the game's FallingBlockEntity: a block state on the move, falling until it lands and is placed.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    public int f_31942_;
    public boolean f_31943_ = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** One tick: it falls (gravity, drag) and, once on the ground, is placed where it stands if that is air or a fluid. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_31942_++;
        m_20256_(m_20184_().m_82520_(0, m_20068_() ? 0 : -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        BlockState there = m_9236_().m_8055_(m_20183_());
        if (m_20096_() && (there.m_60795_() || there.m_278721_())) {
            m_9236_().m_7731_(m_20183_(), blockState, 3);
        }
        // Never drops an item here, whatever f_31943_ says, unlike the game.
        if (m_20096_() || f_31942_ > 600) {
            m_146870_();
        }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    /** Turns the block at the position into a falling block entity in the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.f_20450_, level);
        entity.blockState = state;
        entity.m_6034_(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * The block state is neither saved nor loaded here, unlike the game.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128405_("Time", f_31942_);
        tag.m_128379_("DropItem", f_31943_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        f_31942_ = tag.m_128451_("Time");
        f_31943_ = tag.m_128471_("DropItem");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
