/*
 * Defines a projectile, built on the vanilla fireball, that damages and briefly withers a living
 * entity it hits, as long as that entity is not its shooter. On the server, the entity-hit and
 * block-hit overrides add damage and burst particles after the superclass runs. The general hit
 * override then discards the projectile on any hit. Client ticks only add trail particles, and
 * ItemSupplier hands out a fixed item stack.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A soul fire projectile.
 *
 * On hitting a living entity other than its shooter it deals damage and applies Wither;
 * it is discarded on any hit. It cannot be picked or damaged itself. The trail particles
 * are client-side only, see {@link #m_8119_()}.
 */
public class SoulFireball extends Fireball implements ItemSupplier {
    /**
     * Damage is dealt once per entity hit; the Wither lasts 40 ticks (two seconds) at amplifier 0.
     */
    private static final float DAMAGE = 3.0F;
    private static final int WITHER_DURATION = 40;
    private static final int WITHER_AMPLIFIER = 0;

    public SoulFireball(EntityType<? extends SoulFireball> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * The offsets go to the Fireball constructor unchanged; both this constructor and the next fix
     * the type to SOUL_FIREBALL.
     */
    public SoulFireball(Level level, LivingEntity shooter, double offsetX, double offsetY, double offsetZ) {
        super(ModEntityTypes.SOUL_FIREBALL.get(), shooter, offsetX, offsetY, offsetZ, level);
    }

    public SoulFireball(Level level, double x, double y, double z, double offsetX, double offsetY, double offsetZ) {
        super(ModEntityTypes.SOUL_FIREBALL.get(), x, y, z, offsetX, offsetY, offsetZ, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            Vec3 pos = this.m_20182_();
            this.m_9236_().m_7106_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0, 0.0, 0.0);
            // Each drift component is (m_188500_() - 0.5) * 0.1; for example, 0.9 gives 0.04.
            this.m_9236_().m_7106_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    (this.f_19796_.m_188500_() - 0.5) * 0.1,
                    (this.f_19796_.m_188500_() - 0.5) * 0.1,
                    (this.f_19796_.m_188500_() - 0.5) * 0.1);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) return;

        Entity target = result.m_82443_();
        Entity shooter = this.m_19749_();
        // A hit on the shooter or on a non-living entity does nothing here, but the general hit
        // override still discards the projectile.
        if (target == shooter || !(target instanceof LivingEntity livingTarget)) return;

        // Wither and the follow-up call with the shooter happen only when the damage call returns
        // true, so an entity that refuses the damage gets no effect.
        if (target.m_6469_(this.m_269291_().m_269104_(this, shooter), DAMAGE)) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19615_, WITHER_DURATION, WITHER_AMPLIFIER));
            if (shooter instanceof LivingEntity livingShooter) {
                this.m_19970_(livingShooter, target);
            }
        }
        // The burst appears at the target's mid-height (y plus half its height) whether or not the
        // damage landed.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.02);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (this.m_9236_().f_46443_) return;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Block hits only add 8 particles at the hit point; damage happens only on entity
            // hits.
            Vec3 hitPos = result.m_82450_();
            serverLevel.m_8767_(ParticleTypes.f_123745_, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 8, 0.2, 0.2, 0.2, 0.02);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Runs after the superclass's hit handling; the server then removes the projectile for
        // entity and block hits alike.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public ItemStack m_7846_() {
        // Returns a new stack on every call.
        return new ItemStack(Items.f_42613_);
    }
}
