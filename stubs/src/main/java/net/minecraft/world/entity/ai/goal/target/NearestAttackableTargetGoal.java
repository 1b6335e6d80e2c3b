// Stand-in for the game's NearestAttackableTargetGoal: targets the nearest living entity of a class in range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;

    /**
     * mustSee is ignored here; the game then needs line of sight.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob);
        this.f_26048_ = targetType;
        this.selector = selector;
    }

    @Override
    public boolean m_8036_() {
        m_26073_();
        return f_26050_ != null;
    }

    protected void m_26073_() {
        double range = m_7623_();
        // The box grows by half the range vertically here; the game uses a fixed 4 blocks.
        f_26050_ = f_26135_.m_9236_().m_45976_(f_26048_, f_26135_.m_20191_().m_82377_(range, range / 2, range)).stream()
                .filter(e -> e != f_26135_ && e.m_6084_() && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())))
                .filter(e -> selector == null || selector.test(e))
                .min(Comparator.comparingDouble(f_26135_::m_20280_)).orElse(null);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
    }
}
