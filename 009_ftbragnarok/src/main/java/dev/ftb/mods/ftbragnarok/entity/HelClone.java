/*
 * A flying, spell-casting summon tied to a HelBoss by UUID. setOriginalHel records that UUID and
 * copies Hel's current target. The UUID is saved and restored under the "OriginalHel" tag, and it
 * is looked up again through the ServerLevel on every server tick and in getSummoner. Each server
 * tick the clone dissipates if Hel cannot be found, fails m_6084_, or is beyond the configured
 * distance; otherwise it follows Hel's target, tops up mana and advances spellcasting for the
 * goals registered in m_8099_. Combat numbers come from ModConfig, and one GeckoLib controller
 * picks the death, cast or idle animation from isDying and isCasting.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.goal.BossSpellAttackGoal;
import dev.ftb.mods.ftbragnarok.entity.goal.FlyingBossGoals;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.MagicSummon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HelClone extends SpellCastingBossMob implements GeoEntity, MagicSummon {

    // Use ModConfig for all values
    private static double getConfigMaxHealth() { return ModConfig.COMMON.helClone.maxHealth.get(); }
    private static double getConfigArmor() { return ModConfig.COMMON.helClone.armor.get(); }
    private static double getConfigAttackDamage() { return ModConfig.COMMON.helClone.attackDamage.get(); }
    private static double getConfigMovementSpeed() { return ModConfig.COMMON.helClone.movementSpeed.get(); }
    private static double getConfigFlyingSpeed() { return ModConfig.COMMON.helClone.flyingSpeed.get(); }
    private static int getMinSpellLevel() { return ModConfig.COMMON.helClone.minSpellLevel.get(); }
    private static int getMaxSpellLevel() { return ModConfig.COMMON.helClone.maxSpellLevel.get(); }
    private static double getSpellRange() { return ModConfig.COMMON.helClone.spellRange.get(); }
    private static int getMinAttackInterval() { return ModConfig.COMMON.helClone.minAttackInterval.get(); }
    private static int getMaxAttackInterval() { return ModConfig.COMMON.helClone.maxAttackInterval.get(); }
    private static double getMaxDistanceFromHel() { return ModConfig.COMMON.helClone.maxDistanceFromHel.get(); }
    private static double getPreferredHoverHeight() { return ModConfig.COMMON.helClone.preferredHoverHeight.get(); }
    private static double getMaxDamagePerHit() { return ModConfig.COMMON.helClone.maxDamagePerHit.get(); }

    // Max distance from Hel, squared
    private static double getMaxDistanceFromHelSqr() {
        // The squared limit is compared in m_8119_ against the m_20280_ result held as distSqr; a
        // configured distance of 32 gives 1024.
        double dist = getMaxDistanceFromHel();
        return dist * dist;
    }

    // Don't force chunk loading
    @Override
    protected boolean shouldForceChunks() {
        return false;
    }

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlayAndHold("surrender");
    private static final RawAnimation CAST_ANIM = RawAnimation.begin().thenPlay("attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private UUID originalHelUUID;
    private boolean isDying = false;

    public HelClone(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // f_21342_ is replaced with a FlyingMoveControl that has a turn limit of 20 and hovering
        // enabled.
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true);
    }

    @Override
    protected float[] phaseAdvancePoints() {
        // An empty array, so the clone declares no phase advance points.
        return new float[]{};
    }

    public static AttributeSupplier.Builder createAttributes() {
        // These are fixed base values for the entity type; the ModConfig-driven values are
        // supplied separately through getConfiguredAttributes.
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22279_, 0.28F)
            .m_22268_(Attributes.f_22280_, 0.4F)
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22284_, 4.0)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22278_, 0.2F)
            .m_22268_(Attributes.f_22281_, 4.0);
    }

    /**
     * Attribute values taken from the HelClone config.
     */
    @Override
    protected BossConfigAttributes getConfiguredAttributes() {
        // The third and fourth arguments are Double.NaN; the other five are read from the HelClone
        // config section each time this is called.
        return new BossConfigAttributes(
            getConfigMaxHealth(),
            getConfigArmor(),
            Double.NaN,
            Double.NaN,
            getConfigAttackDamage(),
            getConfigMovementSpeed(),
            getConfigFlyingSpeed()
        );
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);  // disable open doors
        nav.m_7008_(true);    // can float
        nav.m_26443_(true);   // can pass doors
        return nav;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        // The same sound is returned whatever the damage source.
        return SoundEvents.f_12502_;
    }

    @Override
    protected void m_8099_() {
        // Maintain hovering height
        f_21345_.m_25352_(1, new FlyingBossGoals.MaintainHoverGoal<>(this, getPreferredHoverHeight()));

        // Integrate Iron's Spells spells from config
        f_21345_.m_25352_(3, new BossSpellAttackGoal.Builder<>(this)
            .attackSpells(
                SpellRegistry.WITHER_SKULL_SPELL.get(),
                SpellRegistry.BLIGHT_SPELL.get(),
                SpellRegistry.SLOW_SPELL.get(),
                SpellRegistry.SHOCKWAVE_SPELL.get(),
                SpellRegistry.ELDRITCH_BLAST_SPELL.get()
            )
            .attackInterval(getMinAttackInterval(), getMaxAttackInterval())
            .spellRange(getSpellRange())
            .spellLevelRange(getMinSpellLevel(), getMaxSpellLevel())
            .spellLevel(SpellRegistry.WITHER_SKULL_SPELL.get(), ModConfig.COMMON.helClone.witherSkull)
            .spellLevel(SpellRegistry.BLIGHT_SPELL.get(), ModConfig.COMMON.helClone.blight)
            .spellLevel(SpellRegistry.SLOW_SPELL.get(), ModConfig.COMMON.helClone.slow)
            .spellLevel(SpellRegistry.SHOCKWAVE_SPELL.get(), ModConfig.COMMON.helClone.shockwave)
            .spellLevel(SpellRegistry.ELDRITCH_BLAST_SPELL.get(), ModConfig.COMMON.helClone.eldritchBlast)
            .build());

        // Lower numbers win in a GoalSelector, so hovering (1) and spell attacks (3) take
        // precedence over looking at players within 16 blocks (8). The interval, range and level
        // bounds above are read from config once, when the goals are registered.
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Retaliating against whoever hurt the clone (1) outranks the nearest player (2), and
        // m_8119_ may still overwrite the target with Hel's.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Only Hel's UUID is stored, not the entity itself; the target is copied once here and then
     * kept in step on each server tick.
     */
    public void setOriginalHel(HelBoss hel) {
        this.originalHelUUID = hel.m_20148_();
        if (hel.m_5448_() != null) {
            this.m_6710_(hel.m_5448_());
        }
    }

    @Override
    public LivingEntity getSummoner() {
        // Returns null on the client, before setOriginalHel or a load has set the UUID, or when
        // the UUID resolves to nothing or to an entity that is not a LivingEntity; the lookup is
        // repeated on every call.
        if (originalHelUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            Entity summonerEntity = serverLevel.m_8791_(originalHelUUID);
            if (summonerEntity instanceof LivingEntity) {
                return (LivingEntity) summonerEntity;
            }
        }
        return null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The key is written only when a UUID is set, and m_7378_ reads it only when present. A
        // clone saved without Hel therefore keeps a null UUID after loading, and m_8119_ then
        // skips every Hel check, including the distance limit.
        if (originalHelUUID != null) {
            tag.m_128362_("OriginalHel", originalHelUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OriginalHel")) {
            this.originalHelUUID = tag.m_128342_("OriginalHel");
        }
    }

    @Override
    public void onUnSummon() {
        // Nothing happens on the client or once m_213877_ reports true, so an already removed
        // clone does not replay the despawn effect.
        if (!m_9236_().f_46443_ && !m_213877_()) {
            dissipate();
        }
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Anything super treats as allied, or that isAlliedHelper accepts, counts as an ally.
        return super.m_7307_(entity) || isAlliedHelper(entity);
    }

    @Override
    public void m_8119_() {
        // super runs first on both sides; the Hel checks, mana and casting below run only on the
        // server and are skipped once m_6084_ is false.
        super.m_8119_();

        if (m_9236_().f_46443_) return;
        if (!m_6084_()) return;

        // Check if original Hel still exists and is alive
        if (originalHelUUID != null) {
            // The cast to ServerLevel relies on the f_46443_ return above. A missing or dead Hel
            // ends the clone at once, and the return keeps it from topping up mana or casting
            // after removal.
            Entity originalHelEntity = ((ServerLevel) m_9236_()).m_8791_(originalHelUUID);
            if (originalHelEntity == null || !originalHelEntity.m_6084_()) {
                dissipate();
                return;
            }

            // Check distance from original Hel
            if (originalHelEntity instanceof HelBoss) {
                HelBoss hel = (HelBoss) originalHelEntity;
                // With maxDistanceFromHel 32 the limit is 1024, so a distSqr of 1100 dissipates
                // the clone while 900 keeps it. The check applies only when the entity found is a
                // HelBoss.
                double distSqr = this.m_20280_(hel);

                // If too far from original Hel, dissipate
                if (distSqr > getMaxDistanceFromHelSqr()) {
                    dissipate();
                    return;
                }

                // Sync target with Hel
                if (hel.m_5448_() != null && this.m_5448_() != hel.m_5448_()) {
                    // Targets are compared by reference and replaced only when Hel has one, so a
                    // clone whose Hel has no target keeps its own.
                    this.m_6710_(hel.m_5448_());
                }
            }
        }

        // Ensure has mana for spellcasting
        ensureMana(500f, 1000f);

        // Tick spellcasting
        tickSpellCasting();
    }

    /**
     * Despawn effect when unsummoned, when Hel is gone or when too far from Hel
     */
    private void dissipate() {
        // Both particle bursts are centred one block above the clone: 40 of the first type spread
        // 0.5/1.0/0.5 at speed 0.15, then 20 of the second, tighter and slower.
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, this.m_20185_(),
                    this.m_20186_() + 1, this.m_20189_(),
                    40, 0.5, 1.0, 0.5, 0.15);
            serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(),
                    this.m_20186_() + 1, this.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.05);
        }

        // The sound is played at the clone's block position with a null player argument. m_146870_
        // comes last, so the effects use the position from before removal.
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11874_,
                SoundSource.HOSTILE, 0.8f, 0.5f);

        this.m_146870_();
    }

    // Damage cap prevents too much damage at once
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // With maxDamagePerHit 10, a 25-point hit reaches super as 10, while an 8-point hit passes
        // unchanged. Because the cap is applied before super, all of super's handling sees the
        // capped amount.
        float maxDamage = (float) getMaxDamagePerHit();
        if (amount > maxDamage) {
            amount = maxDamage;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // isDying is set before anything else, so floatIdleState switches to DEATH_ANIM, which
        // outranks CAST_ANIM; the pending cast is also cancelled before super runs.
        this.isDying = true;
        this.cancelCast();

        // Death particles
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, this.m_20185_(),
                    this.m_20186_() + 1, this.m_20189_(),
                    30, 0.5, 0.5, 0.5, 0.1);
        }

        // The particles are spawned only on the server, while this sound call runs on whichever
        // side executes the method.
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12556_,
                SoundSource.HOSTILE, 0.5f, 1.5f);

        super.m_6667_(damageSource);
    }

    @Override
    protected void m_6153_() {
        // Remove the entity after a short death delay
        ++this.f_20919_;
        // f_20919_ counts calls from zero, so removal happens on the twentieth call. The m_5776_
        // and m_213877_ checks limit removal to one side and to a single time.
        if (this.f_20919_ >= 20 && !this.m_9236_().m_5776_() && !this.m_213877_()) {
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_7840_(double pY, boolean pOnGround, BlockState pState, BlockPos pPos) {
        // No fall effects - flying
    }

    @Override
    public boolean m_6090_() {
        return true;
    }

    public double findIdealHeight(double targetX, double targetZ) {
        // The column is scanned at the given x and z, starting from the clone's own y truncated to
        // int and stepping down while above m_141937_.
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(targetX, m_20186_(), targetZ);
        for (int j = (int) m_20186_(); j > m_9236_().m_141937_(); j--) {
            pos.m_142448_(j);
            if (m_9236_().m_8055_(pos).m_280296_()) {
                // For a clone at y 70.6 the scan starts at 70. If the first block passing
                // m_280296_ is at 64 and the hover height is 4, the result is 64 + 1 + 4 = 69. If
                // no block passes, the current y is returned unchanged.
                return j + 1 + getPreferredHoverHeight();
            }
        }
        return m_20186_();
    }

    /**
     * Picks a hover height around the target's height, never below the ground hover height.
     */
    public double findIdealHeightForTarget(LivingEntity target) {
        // With no target, the hover height is taken from the ground below the clone.
        if (target == null) {
            return findIdealHeight(this.m_20185_(), this.m_20189_());
        }

        double targetYAbove = target.m_20186_();
        double heightVariation = (this.f_19796_.m_188500_() * 2.0) - 0.5;  // Range: -0.5 to +1.5
        double idealHeight = targetYAbove + heightVariation;

        // Ensure we're not too low (flying clone needs to stay above ground)
        double minHeight = findIdealHeight(this.m_20185_(), this.m_20189_());
        // The floor uses the clone's own x and z, not the target's. For a target at y 60, a random
        // 0.25 gives a variation of 0 and an ideal of 60; with a ground hover height of 69, the
        // result is 69.
        return Math.max(idealHeight, minHeight);
    }

// ============ Animation Methods ============

    private PlayState floatIdleState(AnimationState<HelClone> state) {
        // Priority is dying, then casting, then idle; every branch returns CONTINUE, so the
        // controller never stops.
        if (isDying) {
            state.setAnimation(DEATH_ANIM);
            return PlayState.CONTINUE;
        }

        if (isCasting()) {
            state.setAnimation(CAST_ANIM);
            return PlayState.CONTINUE;
        }

        state.setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller named Float/Idle, with a 10-tick transition between animations,
        // driven by floatIdleState.
        controllers.add(new AnimationController<>(this, "Float/Idle", 10, this::floatIdleState));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
    
}
