/*
 * A fireball projectile that damages entities and places fire on blocks. On the server, an entity
 * hit that is not the owner loses the MobEffects.f_19607_ effect, gets m_20254_(5) and takes 5
 * damage; its earlier fire value is restored if the damage is rejected. A block hit places fire
 * beside the struck face, unless the owner is a Mob refused by the Forge mob-griefing event or the
 * struck block is boss-protected. Any hit discards the projectile on the server, and m_6469_
 * always returns false.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.ForgeEventFactory;

public class MagicFireball extends Fireball {

    public MagicFireball(EntityType<? extends MagicFireball> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    public MagicFireball(Level pLevel, LivingEntity pShooter, double pOffsetX, double pOffsetY, double pOffsetZ) {
        // Both convenience constructors use the registered MAGIC_FIREBALL type; this one starts
        // from the shooter, the next from explicit coordinates.
        super(ModEntityTypes.MAGIC_FIREBALL.get(), pShooter, pOffsetX, pOffsetY, pOffsetZ, pLevel);
    }

    public MagicFireball(Level pLevel, double pX, double pY, double pZ, double pOffsetX, double pOffsetY, double pOffsetZ) {
        super(ModEntityTypes.MAGIC_FIREBALL.get(), pX, pY, pZ, pOffsetX, pOffsetY, pOffsetZ, pLevel);
    }

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        super.m_5790_(pResult);
        if (!this.m_9236_().f_46443_) {
            Entity entity = pResult.m_82443_();
            Entity entity1 = this.m_19749_();
            if (entity != entity1) {
                if (entity instanceof LivingEntity) {
                    LivingEntity livingEntity = (LivingEntity) entity;
                    livingEntity.m_21195_(MobEffects.f_19607_);
                }

                // The value from m_20094_ is kept so that a rejected hit (m_6469_ returning false)
                // leaves the entity's fire state as it was; on success a living owner is passed to
                // m_19970_.
                int i = entity.m_20094_();
                entity.m_20254_(5);
                if (!entity.m_6469_(this.m_269291_().m_269104_(this, entity1), 5.0F)) {
                    entity.m_7311_(i);
                }
                else if (entity1 instanceof LivingEntity) {
                    this.m_19970_((LivingEntity) entity1, entity);
                }
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult pResult) {
        super.m_8060_(pResult);
        if (!this.m_9236_().f_46443_) {
            Entity entity = this.m_19749_();
            // Owners that are not a Mob, including a null owner, always pass; a Mob owner needs
            // the Forge mob-griefing event to allow it.
            if (!(entity instanceof Mob) || ForgeEventFactory.getMobGriefingEvent(this.m_9236_(), entity)) {
                // Don't place fire when hitting a boss-protected block
                if (FTBRagnarokTags.isBossProtected(this.m_9236_().m_8055_(pResult.m_82425_())))
                    return;

                // Fire goes in the block next to the struck face, and only if m_46859_ accepts
                // that position.
                BlockPos blockpos = pResult.m_82425_().m_121945_(pResult.m_82434_());
                if (this.m_9236_().m_46859_(blockpos)) {
                    this.m_9236_().m_46597_(blockpos, BaseFireBlock.m_49245_(this.m_9236_(), blockpos));
                }
            }
        }
    }

    @Override
    protected void m_6532_(HitResult pResult) {
        super.m_6532_(pResult);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource pSource, float pAmount) {
        return false;
    }

}
