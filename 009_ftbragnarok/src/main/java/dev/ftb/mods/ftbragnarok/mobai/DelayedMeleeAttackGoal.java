/*
 * Melee goal whose hits land after a delay. When the parent goal decides to attack, m_6739_ swings
 * and resets the attack cooldown but only queues a hit due delayTicks later. Each m_8037_ runs the
 * parent behaviour, then lands the oldest due hit if its target is still alive, in range and seen.
 * m_8045_ keeps the goal running while hits are queued, so pending swings resolve even after the
 * target is lost.
 */
package dev.ftb.mods.ftbragnarok.mobai;

import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public class DelayedMeleeAttackGoal extends MeleeAttackGoal {
    private final int delayTicks;
    /**
     * Holds pending hits in swing order; with a fixed delayTicks their due ticks follow that
     * order, so only the head needs checking.
     */
    private final Deque<QueuedAttack> queuedAttacks = new ArrayDeque<>();

    public DelayedMeleeAttackGoal(PathfinderMob pMob, double pSpeedModifier, boolean pFollowingTargetEvenIfNotSeen, int delayTicks) {
        super(pMob, pSpeedModifier, pFollowingTargetEvenIfNotSeen);
        this.delayTicks = delayTicks;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_25540_.m_5448_();
        if (target == null || !target.m_6084_()) {
            return !queuedAttacks.isEmpty();
        }
        if (!f_25540_.m_217066_(target)) {
            return !queuedAttacks.isEmpty();
        }
        return super.m_8045_() || !queuedAttacks.isEmpty();
    }

    @Override
    public void m_8037_() {
        super.m_8037_();

        if (!queuedAttacks.isEmpty()) {
            var next = queuedAttacks.peekFirst();
            // At most one hit resolves per tick: a swing at tick 100 with delayTicks 10 lands on
            // the first tick at or after 110.
            if (next.when <= f_25540_.f_19797_) {
                queuedAttacks.removeFirst();
                if (f_25540_ instanceof RagnarokBossMob b) {
                    // The sound plays whenever a due hit is dequeued, even if the hit itself is
                    // then skipped.
                    b.playDelayedAttackSound();
                }
                if (next.target.m_6084_() && f_25540_.m_217066_(next.target) && f_25540_.m_21574_().m_148306_(next.target)) {
                    f_25540_.m_7327_(next.target);
                }
            }
        }
    }

    @Override
    protected void m_6739_(LivingEntity pEnemy, double pDistToEnemySqr) {
        if (canPerformAttack(pEnemy)) {
            m_25563_();
            f_25540_.m_6674_(InteractionHand.MAIN_HAND);
            queuedAttacks.addLast(new QueuedAttack(f_25540_.f_19797_ + delayTicks, pEnemy));
        }
    }

    protected boolean canPerformAttack(LivingEntity entity) {
        // Overridable gate for m_6739_, requiring both m_25564_ and the m_217066_ range check
        // against the enemy.
        return m_25564_() && f_25540_.m_217066_(entity);
    }

    private record QueuedAttack(long when, LivingEntity target) {
    }
}
