// Stand-in for the game's AbstractHurtingProjectile: flies straight by its power each tick and hits the first
// entity (not its owner) whose box its path crosses, or the first solid block.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
        this(type, level);
        m_7678_(x, y, z, 0, 0);
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len != 0) {
            f_36813_ = dx / len * 0.1;
            f_36814_ = dy / len * 0.1;
            f_36815_ = dz / len * 0.1;
        }
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), dx, dy, dz, level);
        m_5602_(shooter);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        // Adds the power with no drag, while the game's projectile scales its motion by 0.95 each
        // tick (0.8 in water).
        m_20256_(m_20184_().m_82520_(f_36813_, f_36814_, f_36815_));
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        // Takes the first entity the search lists rather than the nearest one on the path, and
        // tests only the end block, not those passed through.
        for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(0.3), this::m_5603_)) {
            m_146884_(entity.m_20182_());
            m_6532_(new EntityHitResult(entity));
            return;
        }
        m_146884_(to);
        BlockPos pos = BlockPos.m_274446_(to);
        if (!m_9236_().m_8055_(pos).m_60795_()) {
            m_6532_(new BlockHitResult(to, Direction.UP, pos, false));
        }
    }

    @Override
    protected void m_8097_() {
    }
}
