/*
 * Shoots soul fireballs from Hel's staff tip at her current target on a tick countdown. m_8036_
 * requires the AI flag to be off, no intro cutscene and a living target. m_8045_ reuses m_8036_,
 * so the goal stops as soon as any of these fails. m_8056_ sets a 10-tick opening delay. Each
 * m_8037_ turns Hel toward the target, pauses while she is casting, and counts down. It fires only
 * when the target is within 32 blocks and in line of sight, then resets the countdown with random
 * variance.
 */
package dev.ftb.mods.ftbragnarok.entity.goal;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.SoulFireball;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Goal that manages Hel's fireball attacks.
 * Fires soul fireballs at ranged targets.
 */
public class SoulFireballAttackGoal extends Goal {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final HelBoss hel;
    private final int attackInterval;
    /**
     * A failed range or sight check leaves this at 0, so the shot is retried on every later tick.
     */
    private int attackCooldown = 0;

    public SoulFireballAttackGoal(HelBoss hel, int attackInterval) {
        this.hel = hel;
        this.attackInterval = attackInterval;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (hel.m_21525_() || hel.isInIntroCutscene()) {
            return false;
        }

        LivingEntity target = hel.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        attackCooldown = 10; // Small initial delay
    }

    @Override
    public void m_8037_() {
        LivingEntity target = hel.m_5448_();
        if (target == null) {
            return;
        }

        hel.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // Don't attack while casting spells
        if (hel.isCasting()) {
            // Returning before the countdown freezes it for as long as Hel is casting.
            return;
        }

        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }

        double distSqr = hel.m_20280_(target);
        // 1024 is 32 squared, so targets beyond 32 blocks are skipped, and this line is logged on
        // every such tick.
        if (distSqr > 1024.0) {
            LOGGER.info("[SoulFireball] Target too far: {}", String.format("%.1f", Math.sqrt(distSqr)));
            return; // Too far, don't shoot
        }

        if (!hel.m_142582_(target)) {
            LOGGER.info("[SoulFireball] No line of sight to {}", target.m_7755_().getString());
            return; // No line of sight
        }

        LOGGER.info("[SoulFireball] Firing at {}", target.m_7755_().getString());
        shootSoulFireball(target);
        hel.onAttackMade();

        // Reset attack cooldown with variance
        attackCooldown = attackInterval + hel.m_217043_().m_188503_(10);
    }

    private void shootSoulFireball(LivingEntity target) {
        Vec3 targetPos = target.m_146892_();
        Vec3 shootPos = hel.getStaffTipPosition();

        double attackDx = targetPos.f_82479_ - shootPos.f_82479_;
        double attackDy = targetPos.f_82480_ - shootPos.f_82480_;
        double attackDz = targetPos.f_82481_ - shootPos.f_82481_;

        // Add some prediction lead for moving targets
        Vec3 velocity = target.m_20184_();
        // Only horizontal velocity is added, scaled by 0.5; a target moving 0.4 along x shifts the
        // aim by 0.2. Vertical aim keeps the plain height difference.
        double leadFactor = 0.5;
        attackDx += velocity.f_82479_ * leadFactor;
        attackDz += velocity.f_82481_ * leadFactor;

        // Trigger projectile animation
        hel.triggerProjectileAnimation();

        SoulFireball fireball = new SoulFireball(hel.m_9236_(), hel, attackDx, attackDy, attackDz);
        // The fireball is placed at the staff tip after construction, so it starts from the same
        // point the aim was measured from.
        fireball.m_6034_(shootPos.f_82479_, shootPos.f_82480_, shootPos.f_82481_);
        hel.m_9236_().m_7967_(fireball);

        // Play shoot sound
        hel.m_9236_().m_6263_(null, hel.m_20185_(), hel.m_20186_(), hel.m_20189_(),
                SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0F, 1.2F);
    }
}
