package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.SurtrCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.entity.goal.ThreatBasedTargetGoal;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.mobai.AnimatedActionGoal;
import dev.ftb.mods.ftbragnarok.mobai.DelayedMeleeAttackGoal;
import dev.ftb.mods.ftbragnarok.mobai.actions.VolcanicEruption;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SurtrBoss extends RagnarokBossMob implements GeoEntity, IMagicEntity {
    // Get configurable values from ModConfig.COMMON.surtr
    private static int getInfernoArmorDuration() {
        return ModConfig.COMMON.surtr.infernoArmorDuration.get();
    }
    
    private static double getEnragedSizeMultiplier() {
        return ModConfig.COMMON.surtr.enragedSizeMultiplier.get();
    }
    
    private static double getEnragedArmorBonus() {
        return ModConfig.COMMON.surtr.enragedArmorBonus.get();
    }
    
    private static double getEnragedToughnessBonus() {
        return ModConfig.COMMON.surtr.enragedToughnessBonus.get();
    }
    
    private static double getEnragedMagicDamageBonus() {
        return ModConfig.COMMON.surtr.enragedMagicDamageBonus.get();
    }
    
    private static double getEngagementRange() {
        return ModConfig.COMMON.surtr.engagementRange.get();
    }
    
    private static double getMeleeRange() {
        return ModConfig.COMMON.surtr.meleeRange.get();
    }
    
    private static int getBurningDashCooldown() {
        return ModConfig.COMMON.surtr.burningDashCooldown.get();
    }
    
    private static int getHasteRepeatInterval() {
        return ModConfig.COMMON.surtr.hasteRepeatInterval.get();
    }
    
    private static int getHasteSpellLevel() {
        return ModConfig.COMMON.surtr.hasteSpellLevel.get();
    }
    
    private static double getHomeRadiusConfig() {
        return ModConfig.COMMON.surtr.homeRadius.get();
    }
    
    private static int getReturnCooldown() {
        return ModConfig.COMMON.surtr.returnCooldown.get();
    }
    
    private static double getReturnJumpHeight() {
        return ModConfig.COMMON.surtr.returnJumpHeight.get();
    }
    
    private static double getFallRecoveryThreshold() {
        return ModConfig.COMMON.surtr.fallRecoveryThreshold.get();
    }
    
    private static double getRangedAttackMinRange() {
        return ModConfig.COMMON.surtr.rangedAttackMinRange.get();
    }
    
    private static double getRangedAttackMaxRange() {
        return ModConfig.COMMON.surtr.rangedAttackMaxRange.get();
    }
    
    private static int getRangedAttackCooldownConfig() {
        return ModConfig.COMMON.surtr.rangedAttackCooldown.get();
    }
    
    private static double getFireballSpeedMultiplier() {
        return ModConfig.COMMON.surtr.fireballSpeedMultiplier.get();
    }
    
    private static double getFireballDamageMultiplier() {
        return ModConfig.COMMON.surtr.fireballDamageMultiplier.get();
    }
    
    private static int getMeleeProximityKnockbackThreshold() {
        return ModConfig.COMMON.surtr.meleeProximityKnockbackThreshold.get();
    }
    
    private static int getMeleeKnockbackCooldownConfig() {
        return ModConfig.COMMON.surtr.meleeKnockbackCooldown.get();
    }
    
    private static double getMeleeKnockbackStrength() {
        return ModConfig.COMMON.surtr.meleeKnockbackStrength.get();
    }
    
    private static double getMeleeKnockbackDamage() {
        return ModConfig.COMMON.surtr.meleeKnockbackDamage.get();
    }
    
    private static int getPostKnockbackPause() {
        return ModConfig.COMMON.surtr.postKnockbackPause.get();
    }
    
    private static int getPathFailureThreshold() {
        return ModConfig.COMMON.surtr.pathFailureThreshold.get();
    }
    
    private static double getMeleeRangeSqr() {
        return getMeleeRange() * getMeleeRange();
    }
    
    // Configurable home radius - Surtr will try to return when outside this radius
    // Use getHomeRadiusConfig() to get the actual value from config
    private static double getHomeRadiusSqr() {
        return getHomeRadiusConfig() * getHomeRadiusConfig();
    }
    
    @Override
    public double getHomeRadius() {
        return getHomeRadiusConfig();
    }
    
    private static double getRangedAttackMinRangeSqr() {
        return getRangedAttackMinRange() * getRangedAttackMinRange();
    }
    
    private static double getRangedAttackRangeSqr() {
        return getRangedAttackMaxRange() * getRangedAttackMaxRange();
    }
    
    /**
     * Gets the spell level for a spell, randomly picking between min and max levels.
     */
    private int getSpellLevel(ModConfig.SpellLevelConfig config) {
        int min = config.minLevel.get();
        int max = config.maxLevel.get();
        // Adds a random offset in [0, max - min] to min. Math.max keeps the bound at least 1 when
        // max < min, so a misconfigured range returns min instead of throwing. Example: min 2, max
        // 4 gives bound 3 and levels 2, 3 or 4.
        return min + f_19796_.m_188503_(Math.max(1, max - min + 1));
    }

    private static final float[] PHASE_ADVANCE_POINTS = new float[]{0.75f, 0.5f, 0.25f, 0.15f};

    protected static final EntityDataAccessor<Byte> DATA_STATE;
    protected static final EntityDataAccessor<Boolean> INFERNO_ARMOR;

    private static final int SPAWN_ANIM_DURATION = 44;

    // Spell-casting support using iron spells
    private MagicData magicData;
    private boolean hasUsedSingleAttack = false;

    private VolcanicEruption eruption; // Volcanic Eruption attack
    private int infernoArmorTicks = 0;
    private int burningDashCooldownTicks = 0; // Cooldown for burning dash spell
    private int lastHasteTick = 0; // Track when Haste was last cast
    private boolean isPhase2 = false; // Track if the repeating Haste phase is active
    private boolean isEnraged = false; // Track if enraged state is active
    private BlockPos homePos; // Home position - Surtr will try to stay within home radius of this position
    private int returnCooldownTicks = 0; // Cooldown between return sequences
    private boolean isReturningHome = false; // Track if currently doing return sequence
    private int returnSequenceTick = 0; // Current tick in return sequence
    private static final int RETURN_ASCEND_TICKS = 30; // Ticks to ascend upward
    private static final int RETURN_DESCEND_TICKS = 30; // Ticks to descend to home position
    private static final int RETURN_TOTAL_TICKS = 80; // Total sequence time
    private boolean isRecoveryLeaping = false; // Track if performing recovery leap to home
    private int recoveryLeapTick = 0; // Current tick in recovery leap
    private Vec3 recoveryLeapStartPos; // Starting position for arc calculation
    private boolean isLeaping = false; // Track if currently performing any leap (return or recovery)
    private static final double RECOVERY_LEAP_HEIGHT = 30.0; // Height to leap upward before returning
    private static final int RECOVERY_LEAP_ASCEND_TICKS = 25; // Ticks to ascend upward
    private static final int RECOVERY_LEAP_ARC_TICKS = 35; // Ticks to arc to above home
    private static final int RECOVERY_LEAP_DESCEND_TICKS = 25; // Ticks to descend back to home
    private static final int RECOVERY_LEAP_TOTAL_TICKS = 100;
    private int rangedAttackCooldown = 0; // Cooldown for ranged fireball attacks
    private int secondaryTargetCheckTick = 0; // Tick counter for checking secondary targets
    private static final int SECONDARY_TARGET_CHECK_INTERVAL = 100; // Check every 5 seconds
    private int meleeProximityTicks = 0; // Track how long melee target has been in range
    private int meleeKnockbackCooldown = 0; // Cooldown for melee proximity knockback
    private int postKnockbackPauseTicks = 0; // Pause after performing knockback
    private int pathFailureTicks = 0; // Track how long pathfinding has been failing far from home
    private static final double PATH_FAILURE_MIN_HOME_DIST = 10.0; // Minimum distance from home to trigger recovery leap on path failure
    private static final double PATH_FAILURE_MIN_HOME_DIST_SQR = PATH_FAILURE_MIN_HOME_DIST * PATH_FAILURE_MIN_HOME_DIST;
    private int combatVoiceCooldownTicks = 100; // Cooldown timer for combat voice lines
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300; // Minimum 15 seconds between combat voice lines
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600; // Maximum 30 seconds between combat voice lines

    private static final RawAnimation SPAWN_ANIM;
    private static final RawAnimation DEATH_ANIM;
    private final AnimatableInstanceCache cache;
    private int spawnAnimTicks;
    private boolean isDying;
    private SurtrCutsceneInitializer cutsceneInitializer; // Cutscene initializer for intro cutscene
    private boolean introCutscenePlayed = false; // Track if intro cutscene has been played

    public SurtrBoss(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.cache = GeckoLibUtil.createInstanceCache(this);
        this.spawnAnimTicks = SPAWN_ANIM_DURATION;
        this.isDying = false;
        // The step height is raised to 1.5 so the boss walks over one-and-a-half-block ledges.
        m_274367_(1.5f);
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    protected SoundEvent m_7515_() {
        return ModSounds.SURTR_AMBIENT.get();
    }

    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.SURTR_HURT.get();
    }

    protected SoundEvent m_5592_() {
        return ModSounds.SURTR_DEATH.get();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22279_, 0.38F)
            .m_22268_(Attributes.f_22276_, 500.0)
            .m_22268_(Attributes.f_22284_, 12.0)
            .m_22268_(Attributes.f_22285_, 8.0)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22278_, 0.75)
            .m_22268_(Attributes.f_22281_, 16.0);
    }

    @Override
    protected RagnarokBossMob.BossConfigAttributes getConfiguredAttributes() {
        ModConfig.SurtrConfig c = ModConfig.COMMON.surtr;
        return RagnarokBossMob.BossConfigAttributes.of(
                c.maxHealth.get(),
                c.armor.get(),
                c.armorToughness.get(),
                c.knockbackResistance.get(),
                c.attackDamage.get(),
                c.movementSpeed.get()
        );
    }

    public void m_7380_(CompoundTag pCompound) {
        super.m_7380_(pCompound);
        // Only a running armor timer is written. A missing key reads back as 0, so no active armor
        // is restored.
        if (infernoArmorTicks > 0) {
            pCompound.m_128405_("InfernoArmorTicks", infernoArmorTicks);
        }
        pCompound.m_128379_("IntroCutscenePlayed", introCutscenePlayed);
        pCompound.m_128379_("IsPhase2", isPhase2);
        pCompound.m_128379_("IsEnraged", isEnraged);
        if (homePos != null) {
            pCompound.m_128405_("HomeX", homePos.m_123341_());
            pCompound.m_128405_("HomeY", homePos.m_123342_());
            pCompound.m_128405_("HomeZ", homePos.m_123343_());
        }
    }

    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        infernoArmorTicks = pCompound.m_128451_("InfernoArmorTicks");
        introCutscenePlayed = pCompound.m_128471_("IntroCutscenePlayed");
        isPhase2 = pCompound.m_128471_("IsPhase2");
        isEnraged = pCompound.m_128471_("IsEnraged");
        // The loaded base values already hold the enraged stat bonuses, so only the size is
        // refreshed.
        if (isEnraged) {
            this.m_6210_();
        }
        // Home is restored only when a saved X exists; otherwise the first server tick sets it
        // again.
        if (pCompound.m_128441_("HomeX")) {
            homePos = new BlockPos(
                pCompound.m_128451_("HomeX"),
                pCompound.m_128451_("HomeY"),
                pCompound.m_128451_("HomeZ")
            );
        }
    }

    protected void m_8099_() {
        // Melee attack goal - unified for all attacks
        // Melee reach is dynamic: increases when target is lower for sword downward strikes
        this.f_21345_.m_25352_(1, new DelayedMeleeAttackGoal(this, 1.5, false, 6) {
            @Override
            protected double m_6639_(LivingEntity pAttackTarget) {
                // Base reach plus extra based on vertical distance (for sword downward strikes)
                double yDiff = Math.abs(pAttackTarget.m_20186_() - f_25540_.m_20186_());
                double baseReach = 25.0;
                // Add extra reach for vertical distances over 2 blocks, growing with the square of the difference
                return baseReach + (yDiff > 2.0 ? yDiff * yDiff * 0.5 : 0.0);
            }
            
            @Override
            public boolean m_8036_() {
                // Block melee during cutscene, return, leaps and post-knockback pause
                if (SurtrBoss.this.shouldBlockForCutscene() || SurtrBoss.this.isReturningHome || SurtrBoss.this.isLeaping || SurtrBoss.this.isInPostKnockbackPause()) {
                    return false;
                }
                // Only allow melee if target is within reasonable distance (won't trigger if far away)
                LivingEntity target = f_25540_.m_5448_();
                if (target == null || !target.m_6084_()) {
                    return false;
                }
                double distSqr = f_25540_.m_20280_(target);
                // Only enable animated melee attacks when within melee range
                return distSqr <= getMeleeRangeSqr() && super.m_8036_();
            }
            
            @Override
            public boolean m_8045_() {
                // Block melee during cutscene, return, leaps and post-knockback pause
                if (SurtrBoss.this.shouldBlockForCutscene() || SurtrBoss.this.isReturningHome || SurtrBoss.this.isLeaping || SurtrBoss.this.isInPostKnockbackPause()) {
                    return false;
                }
                // Stop if target is out of reasonable range
                LivingEntity target = f_25540_.m_5448_();
                if (target == null || !target.m_6084_()) {
                    return false;
                }
                double distSqr = f_25540_.m_20280_(target);
                // The same range gate applies while the attack runs, so a target that backs out
                // stops the swing and hands control to pursuit or the ranged goals.
                if (distSqr > getMeleeRangeSqr()) {
                    return false;
                }
                // Continue if within range
                return super.m_8045_();
            }
        });
        
        // Fire-related special moves (prioritized) - Burning Dash, Fire Stomp, Volcanic Eruption, Burning Sword
        this.f_21345_.m_25352_(2, new BurningDashGapCloseGoal(this)); // Gap closing - needs line of sight unless the target is flying
        this.f_21345_.m_25352_(2, new FireStompGoal(this));
        this.f_21345_.m_25352_(2, new VolcanicEruptionGoal(this));
        this.f_21345_.m_25352_(2, new FlamingSwordDashGoal(this));
        // Movement goal - pursue targets when far away
        this.f_21345_.m_25352_(3, new PursueTargetGoal(this));
        // Spell combat goal - close combat spells (Fire Breath, Firebolt, Burning Dash, Heat Surge)
        this.f_21345_.m_25352_(4, new SurtrCloseCombarSpellGoal(this));
        // Ranged fireball attack (when target is past melee range)
        this.f_21345_.m_25352_(4, new RangedFireballGoal(this));
        // Spell combat goal - ranged spells (Firebolt, Magma Bomb, Fireball)
        this.f_21345_.m_25352_(5, new SurtrSpellAttackGoal(this));
        // Look goals
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        // Use ThreatBasedTargetGoal with blocking condition to prevent targeting during cutscene
        this.f_21346_.m_25352_(2, new ThreatBasedTargetGoal.Builder<>(this)
            .recheckInterval(60)
            .blockingCondition(SurtrBoss::shouldBlockForCutscene)
            .build());
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal(this, Player.class, true, (entity) -> {
            return RagnarokBossMob.isValidTargetPlayer((Player)entity);
        }));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, Warden.class, true));
    }
    
    /**
     * Ground navigation that refuses direct moves dropping more than 4 blocks.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            protected PathFinder m_5532_(int maxVisitedNodes) {
                // A fresh evaluator is built for each pathfinder, with doors allowed to be passed
                // and doors not opened.
                this.f_26508_ = new WalkNodeEvaluator();
                this.f_26508_.m_77351_(true);
                this.f_26508_.m_254850_(false);
                return new PathFinder(this.f_26508_, maxVisitedNodes) {
                    // Plain node distance as the path cost
                    @Override
                    protected float m_214208_(Node first, Node second) {
                        // Uses plain node distance as the cost between nodes, replacing the
                        // default cost function.
                        return first.m_230613_(second);
                    }
                };
            }
            
            @Override
            protected boolean m_183431_(Vec3 from, Vec3 to) {
                // A positive difference means the destination is lower. Direct moves are refused
                // only for drops over 4 blocks; climbs are not limited here.
                double heightDiff = from.f_82480_ - to.f_82480_;
                // Don't take a direct move that drops more than 4.0 blocks
                if (heightDiff > 4.0) {
                    return false;
                }
                return super.m_183431_(from, to);
            }
        };
    }
    
    /**
     * Checks if the boss is approaching a ledge (air blocks) while moving.
     * Prevents ledge walking by stopping movement when approaching drop-offs.
     * 
     * @return true if approaching a ledge
     */
    private boolean isApproachingLedge() {
        // Only check when actually moving in a direction (not just have velocity)
        if (this.m_20184_().m_165925_() < 0.005) { // Horizontal speed squared < 0.005 means basically stationary
            return false;
        }
        
        // Normalize movement direction
        Vec3 movement = this.m_20184_();
        double moveX = movement.f_82479_;
        double moveZ = movement.f_82481_;
        double length = Math.sqrt(moveX * moveX + moveZ * moveZ);
        
        if (length < 0.01) {
            return false; // Not moving horizontally
        }
        moveX /= length;
        moveZ /= length;
        
        // Check 1-3 blocks ahead
        // Only prevent movement if there's a significant drop (5+ blocks down)
        for (int distance = 1; distance <= 3; distance++) {
            BlockPos centerPos = this.m_20183_();
            // Round positions to ensure we get the correct block indices
            int centerX = (int) Math.round(this.m_20185_() + moveX * distance);
            int centerZ = (int) Math.round(this.m_20189_() + moveZ * distance);
            
            BlockPos checkPos = new BlockPos(centerX, centerPos.m_123342_() - 1, centerZ);
            int drop = 0;
            
            // Count how many blocks down we can check (max 10 to find drop depth)
            for (int down = 0; down < 10; down++) {
                BlockPos below = checkPos.m_6625_(down);
                if (!this.m_9236_().m_8055_(below).m_60795_()) {
                    // Found solid ground
                    break;
                }
                drop++;
            }
            
            // Only prevent movement if we find a significant ledge drop (5+ blocks)
            if (drop >= 5) {
                return true; // Found a significant ledge that the boss could walk off
            }
        }
        return false;
    }
    
    /**
     * Checks if the boss has fallen too far below its home position.
     * If so, it needs to perform a recovery leap.
     * 
     * @return true if the boss has fallen below the recovery threshold from home
     */
    private boolean hasFallenBelowHome() {
        if (homePos == null) {
            return false;
        }
        double yDiff = homePos.m_123342_() - this.m_20186_();
        // The comparison is inclusive. Example: with home at y=64 and a threshold of 10, standing
        // at y=54 already triggers a recovery leap.
        return yDiff >= getFallRecoveryThreshold();
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, (byte)0);
        this.f_19804_.m_135372_(INFERNO_ARMOR, false);
    }

    public double m_142593_(LivingEntity pEntity) {
        // Attack reach is widened by 6 blocks beyond the inherited value, matching the large body.
        return super.m_142593_(pEntity) + (double)6.0F;
    }

    protected int m_21304_() {
        // A fixed 26-degree head rotation limit.
        return 26;
    }

    public boolean m_6051_() {
        return super.m_6051_();
    }

    private PlayState walkIdleState(AnimationState<SurtrBoss> state) {
        if (this.isDying) {
            state.setAnimation(DEATH_ANIM);
            return PlayState.CONTINUE;
        } else if (this.spawnAnimTicks > 0) {
            state.setAnimation(SPAWN_ANIM);
            return PlayState.CONTINUE;
        } else {
           if (state.isMoving()) {
              state.setAnimation(DefaultAnimations.WALK);
              state.setControllerSpeed(1.5F);
           } else {
              state.setAnimation(DefaultAnimations.IDLE);
              state.setControllerSpeed(1.0F);
           }

           return PlayState.CONTINUE;
        }
    }

    private PlayState attackState(AnimationState<SurtrBoss> state) {
        return !this.isDying && this.spawnAnimTicks <= 0 ? this.getAttackState().playState(state) : PlayState.STOP;
    }

    public AttackState getAttackState() {
        // A vanilla swing in progress overrides the synced state. Unknown ids fall back to NONE
        // because BY_ID uses the ZERO out-of-bounds strategy.
        return this.f_20911_ ? AttackState.SWING : (AttackState)AttackState.BY_ID.apply((int)(Byte)this.f_19804_.m_135370_(DATA_STATE));
    }

    public void setAttackState(AttackState state) {
        this.f_19804_.m_135381_(DATA_STATE, state.id());
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController[]{(new AnimationController(this, "Walk/Idle", 10, this::walkIdleState))});
        controllers.add(new AnimationController[]{(new AnimationController(this, "Attacking", 5, this::attackState))});
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public void clearState() {
        this.setAttackState(AttackState.NONE);
    }

    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            this.tickSpellCasting();
        }
        if (this.spawnAnimTicks > 0) {
            --this.spawnAnimTicks;
        }
        
        // Check for engagement with any visible player (not just attacking players)
        // Engagement is checked server-side only
        if (!this.m_9236_().f_46443_ && !this.introCutscenePlayed && !this.m_21525_() && this.spawnAnimTicks <= 0) {
            // Check for any valid player within engagement range
            Player nearestPlayer = this.getNearestValidPlayer(getEngagementRange());
            if (nearestPlayer != null) {
                // Player is within engagement range - trigger cutscene/music/abilities
                this.introCutscenePlayed = true;
                
                // Skip cutscene if configured, otherwise play normally
                if (shouldSkipCutscene()) {
                    // Skip cutscene but still activate music and abilities
                    onCutsceneFinished();
                } else {
                    this.cutsceneInitializer = new SurtrCutsceneInitializer(this);
                    this.cutsceneInitializer.start();
                }
            }
        }
        
        // Tick cutscene if it's active
        if (this.cutsceneInitializer != null && !this.cutsceneInitializer.isFinished()) {
            this.cutsceneInitializer.tick();
        }
        
        if (this.m_9236_().f_46443_ && this.isInfernoArmor() && this.f_19797_ % 20 == 0) {
            // The 0.1257 rad step is 2*pi/50, so 50 particles make one full turn of a spiral
            // rising over the entity's height. The start angle rotates with tickCount % 50 between
            // bursts, and a burst is drawn every 20 ticks.
            float angle = 0.12566371F * (float)(this.f_19797_ % 50);
            // Adds half the width to both X and Z, so the spiral is centred half a width off the
            // entity's position and not on it.
            double cx = this.m_20185_() + (double)(this.m_20205_() / 2.0F);
            double cz = this.m_20189_() + (double)(this.m_20205_() / 2.0F);

            for(int i = 0; i < 50; ++i) {
                double x = cx + (double)(1.6F * Mth.m_14089_(angle));
                double y = this.m_20186_() + this.m_20206_() * i / 50.0F;
                double z = cz + (double)(1.6F * Mth.m_14031_(angle));
                angle += 0.12566371F;
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, x, y, z, (double)0.0F, (double)0.0F, (double)0.0F);
            }
        }
        
        // Decrease burning dash cooldown
        if (this.burningDashCooldownTicks > 0) {
            this.burningDashCooldownTicks--;
        }
        
        // Decrease return cooldown
        if (this.returnCooldownTicks > 0) {
            this.returnCooldownTicks--;
        }
        
        // Initialize home position if not set
        if (!this.m_9236_().f_46443_ && this.homePos == null) {
            this.homePos = this.m_20183_();
        }
        
        // Check if boss has fallen too far below home - needs recovery leap
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isDying) {
            if (this.isRecoveryLeaping) {
                this.tickRecoveryLeap();
            } else if (!this.isReturningHome && hasFallenBelowHome()) {
                // Start recovery leap
                startRecoveryLeap();
            }
        }
        
        // Check if boss needs to return to home (only if not in cutscene and not dying)
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isDying && !this.isRecoveryLeaping) {
            if (this.isReturningHome) {
                // Continue return sequence
                tickReturnSequence();
            } else if (this.homePos != null && this.returnCooldownTicks <= 0) {
                // Check if boss is outside home radius
                double distFromHomeSqr = this.m_20183_().m_123331_(this.homePos);
                if (distFromHomeSqr > getHomeRadiusSqr()) {
                    // Start return sequence
                    startReturnSequence();
                }
            }
        }
        
        // Prevent ledge walking - stop movement when approaching a ledge
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isReturningHome && !this.isLeaping && !this.isRecoveryLeaping) {
            if (isApproachingLedge()) {
                // Stop movement to prevent falling off the ledge
                this.m_21573_().m_26573_();
                // Keep vertical velocity (for falling), but stop horizontal movement
                Vec3 currentVel = this.m_20184_();
                // Only horizontal velocity is removed, so gravity still acts. Navigation is
                // stopped first so it does not push forward again in the same tick.
                this.m_20256_(currentVel.m_82542_(0.0, 1.0, 0.0)); // Keep Y velocity, remove X and Z
            }
        }
        
        // Haste phase: recast Haste at the configured interval
        if (!this.m_9236_().f_46443_ && this.isPhase2 && !this.isCasting() && !this.isInIntroCutscene() && !this.isReturningHome) {
            // Uses tickCount deltas, and lastHasteTick is not saved. After a reload the repeat
            // fires on the first eligible tick because tickCount restarts below the old value.
            int ticksSinceLastHaste = this.f_19797_ - this.lastHasteTick;
            if (ticksSinceLastHaste >= getHasteRepeatInterval()) {
                this.castHaste();
                this.lastHasteTick = this.f_19797_;
            }
        }
        
        // Enraged state: keep regeneration (amplifier 1) refreshed
        if (!this.m_9236_().f_46443_ && this.isEnraged) {
            // Regeneration II is renewed for 100 ticks whenever it is missing or has under 40
            // ticks left, so it never lapses while enraged.
            if (!this.m_21023_(MobEffects.f_19605_) || this.m_21124_(MobEffects.f_19605_).m_19557_() < 40) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, true));
            }
        }
        
        // Decrease ranged attack cooldown
        if (this.rangedAttackCooldown > 0) {
            this.rangedAttackCooldown--;
        }
        
        // Handle secondary targets - spawn blazes and throw fireballs at non-primary targets with threat
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isReturningHome && !this.isDying) {
            this.secondaryTargetCheckTick++;
            // The counter only advances while the boss is eligible, so pauses during returns or
            // the cutscene delay the next check instead of resetting it.
            if (this.secondaryTargetCheckTick >= SECONDARY_TARGET_CHECK_INTERVAL) {
                this.secondaryTargetCheckTick = 0;
                handleSecondaryTargets();
            }
        }
        
        // Destroy blocks around Surtr every 5 ticks
        if (!this.m_9236_().f_46443_ && !this.isDying && !this.isInIntroCutscene() && this.f_19797_ % 5 == 0) {
            destroyBlocksInPath();
        }
        
        // Update melee knockback cooldown
        if (this.meleeKnockbackCooldown > 0) {
            this.meleeKnockbackCooldown--;
        }
        
        // Update post-knockback pause
        if (this.postKnockbackPauseTicks > 0) {
            this.postKnockbackPauseTicks--;
        }
        
        // Handle melee proximity knockback - if target is in melee range for too long, knock them back
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isReturningHome && !this.isDying) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                double distSqr = this.m_20280_(target);
                // If target is in melee range, increment proximity counter
                if (distSqr <= getMeleeRangeSqr()) {
                    this.meleeProximityTicks++;
                    // If target has been in range long enough and cooldown is ready, perform knockback
                    if (this.meleeProximityTicks >= getMeleeProximityKnockbackThreshold() && this.meleeKnockbackCooldown <= 0) {
                        // Push player away from Surtr
                        performMeleeKnockback(target);
                        this.meleeProximityTicks = 0; // Reset counter
                        this.meleeKnockbackCooldown = getMeleeKnockbackCooldownConfig();
                        this.postKnockbackPauseTicks = getPostKnockbackPause();
                    }
                } else {
                    // Target is out of range, reset counter
                    this.meleeProximityTicks = Math.max(0, this.meleeProximityTicks - 2); // Decay faster when out of range
                }
            }
        }
        
        // Handle pathfinding failure recovery - if boss can't path to primary target and is far from home, trigger recovery leap
        if (!this.m_9236_().f_46443_ && !this.isInIntroCutscene() && !this.isReturningHome && !this.isRecoveryLeaping && !this.isDying) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_() && this.homePos != null) {
                // Check if navigation failed (can't path to target)
                boolean pathFailed = this.m_21573_().m_26571_() && this.m_20280_(target) > getMeleeRangeSqr();
                // Check if boss is far from home
                double distFromHomeSqr = this.m_20183_().m_123331_(this.homePos);
                
                // Once the configured threshold is hit, the leap starts and the counter resets.
                // Successful ticks take off 2 each, so it takes a sustained failure.
                if (pathFailed && distFromHomeSqr > PATH_FAILURE_MIN_HOME_DIST_SQR) {
                    this.pathFailureTicks++;
                    // If can't path and outside min home distance for threshold duration, trigger recovery leap
                    // This allows Surtr to continue chasing targets if he's still close to home
                    if (this.pathFailureTicks >= getPathFailureThreshold()) {
                        startRecoveryLeap();
                        this.pathFailureTicks = 0;
                    }
                } else {
                    // Path is working or close to home, decay the counter
                    this.pathFailureTicks = Math.max(0, this.pathFailureTicks - 2); // Decay faster when pathfinding works
                }
            } else {
                // No target or dead target, reset counter
                this.pathFailureTicks = 0;
            }
        }
    }
    
    /**
     * Performs melee proximity knockback - pushes player away from Surtr.
     */
    private void performMeleeKnockback(LivingEntity target) {
        // Set attack state for animation (stomp to show knockback attack)
        this.setAttackState(AttackState.STOMP);
        
        // Damage the target and set it on fire
        target.m_6469_(this.m_269291_().m_269333_(this), (float)getMeleeKnockbackDamage());
        target.m_20254_(5); // 5 seconds of fire
        
        // Calculate direction from Surtr to player (push away from Surtr)
        Vec3 knockbackDir = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Apply knockback force in the direction away from Surtr
        target.m_20334_(
            knockbackDir.f_82479_ * getMeleeKnockbackStrength(),
            0.6, // Upward component for more dramatic knockback
            knockbackDir.f_82481_ * getMeleeKnockbackStrength()
        );
        // Marks the target's motion as changed so the new velocity reaches the client; player
        // knockback depends on this.
        target.f_19864_ = true;
        // Play sound effects
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 0.7F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.5F);
        
        // Spawn particles for visual feedback
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Fire particles around where Surtr pushed
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                30, 0.5, 0.5, 0.5, 0.2);
            // Burst at Surtr's position
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                3, 1.0, 0.5, 1.0, 0.0);
        }
    }
    
    /**
     * Destroys blocks in the path to attack targets.
     * Checks blocks in a small area around Surtr and destroys breakable blocks.
     */
    private void destroyBlocksInPath() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        
        BlockPos basePos = this.m_20183_();
        // Check blocks from Surtr's feet up to his full height
        int height = Mth.m_14167_(m_20206_());
        // Check a 3x3 area around Surtr's position
        boolean destroyedAny = false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy < height; dy++) {
                    BlockPos checkPos = basePos.m_7918_(dx, dy, dz);
                    BlockState state = this.m_9236_().m_8055_(checkPos);
                    
                    // Skip air, liquids and protected blocks
                    if (state.m_60795_() || 
                        state.m_278721_() ||
                        FTBRagnarokTags.isBossProtected(state)) {
                        continue;
                    }
                    
                    // getDestroySpeed returns -1 for unbreakable blocks
                    float hardness = state.m_60800_(this.m_9236_(), checkPos);
                    if (hardness < 0.0f) {
                        continue;
                    }
                    
                    // Destroy the block
                    this.m_9236_().m_46961_(checkPos, false);
                    destroyedAny = true;
                    
                    // Spawn particles for visual feedback
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        checkPos.m_123341_() + 0.5, checkPos.m_123342_() + 0.5, checkPos.m_123343_() + 0.5,
                        3, 0.3, 0.3, 0.3, 0.02);
                }
            }
        }
        
        // Play a subtle sound effect if blocks were destroyed
        if (destroyedAny) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.5F, 1.2F);
        }
    }

    /**
     * Checks if the intro cutscene is currently running.
     * @return true if the cutscene has been started and is not finished yet
     */
    public boolean isInIntroCutscene() {
        // Only return true if cutscene has been initialized and is still running
        return this.cutsceneInitializer != null && !this.cutsceneInitializer.isFinished();
    }
    
    /**
     * Checks if the intro cutscene is pending (hasn't been triggered yet).
     * AI goals should block until this is false, then check isInIntroCutscene().
     * @return true if the intro has not been triggered yet
     */
    public boolean isCutscenePending() {
        return !this.introCutscenePlayed;
    }
    
    /**
     * Checks if AI goals should be blocked for cutscene reasons.
     * Returns true if cutscene is pending or currently playing.
     * Use this in canUse() methods to block goals.
     */
    public boolean shouldBlockForCutscene() {
        return this.isCutscenePending() || this.isInIntroCutscene();
    }
    
    /**
     * Starts the return sequence - ascends and comes back down at the home position.
     */
    private void startReturnSequence() {
        this.isReturningHome = true;
        this.returnSequenceTick = 0;
        this.returnCooldownTicks = getReturnCooldown(); // Set cooldown
        
        // Set leap animation
        this.setAttackState(AttackState.LEAP);
        
        // Play ascend sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 2.0F, 0.6F);
        
        // Particle burst at start
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                50, 2.0, 0.5, 2.0, 0.2);
        }
    }
    
    /**
     * Ticks the return sequence - manages ascend, arc, and descent phases.
     */
    private void tickReturnSequence() {
        this.returnSequenceTick++;
        
        // Ascent rises from home Y, not from the current Y, to home Y plus the jump height over 30
        // ticks while keeping current X/Z. A boss far below home snaps up to home level on the
        // first tick.
        if (this.returnSequenceTick <= RETURN_ASCEND_TICKS) {
            // Phase 1: Ascend upward
            double progress = (double) this.returnSequenceTick / RETURN_ASCEND_TICKS;
            double targetY = this.homePos.m_123342_() + (getReturnJumpHeight() * progress);
            this.m_6034_(this.m_20185_(), targetY, this.m_20189_());
            
            // Particle trail while ascending
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                    5, 0.3, 0.3, 0.3, 0.05);
            }
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + 1) {
            // Phase 2: Move above home position (at peak height)
            this.m_6034_(this.homePos.m_123341_() + 0.5, this.homePos.m_123342_() + getReturnJumpHeight(), this.homePos.m_123343_() + 0.5);
            
            // Play sound at peak
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.5F);
            
            // Particle burst at peak
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    30, 0.5, 1.0, 0.5, 0.1);
            }
        } else if (this.returnSequenceTick <= RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS) {
            // Phase 3: Descend to home position
            int descendTick = this.returnSequenceTick - RETURN_ASCEND_TICKS;
            double progress = (double) descendTick / RETURN_DESCEND_TICKS;
            double peakY = this.homePos.m_123342_() + getReturnJumpHeight();
            double targetY = peakY - (getReturnJumpHeight() * progress);
            this.m_6034_(this.homePos.m_123341_() + 0.5, targetY, this.homePos.m_123343_() + 0.5);
            
            // Particle trail while descending
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                if (this.returnSequenceTick % 2 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_() - 2.0, this.m_20189_(),
                        5, 0.5, 0.5, 0.5, 0.1);
                }
            }
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 1) {
            // Phase 4: Land at home position
            this.m_6034_(this.homePos.m_123341_() + 0.5, this.homePos.m_123342_(), this.homePos.m_123343_() + 0.5);
            
            // Play landing sound, spawn particles and start inferno armor
            performReturnLanding();
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 10) {
            // Follow-up casts after landing: Heat Surge first
            castHeatSurge();
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 15) {
            // Then a Fireball at the nearest player
            castFireballAtNearestPlayer();
        } else if (this.returnSequenceTick >= RETURN_TOTAL_TICKS) {
            // Return sequence complete
            this.isReturningHome = false;
            this.returnSequenceTick = 0;
            
            // Clear attack state
            clearState();
        }
    }
    
    /**
     * Performs landing effects and starts inferno armor.
     */
    private void performReturnLanding() {
        // Set stomp animation
        this.setAttackState(AttackState.STOMP);
        
        // Play landing sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.3F);
        
        // Spawn landing particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Large explosion at landing
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                150, 4.0, 2.0, 4.0, 0.3);
            
            // Fire particles around
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                80, 5.0, 0.5, 5.0, 0.0);
            
            // Smoke effect
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                40, 2.0, 3.0, 2.0, 0.1);
            
            // Burst
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                5, 2.0, 0.5, 2.0, 0.0);
        }
        
        // Start inferno armor
        this.setInfernoArmorTicks(getInfernoArmorDuration());
    }
    
    /**
     * Casts Fireball at the nearest player (after landing).
     */
    private void castFireballAtNearestPlayer() {
        Player nearestPlayer = this.getNearestValidPlayer(getEngagementRange());
        if (nearestPlayer == null) {
            return;
        }
        
        AbstractSpell fireballSpell = SpellRegistry.FIREBALL_SPELL.get();
        if (fireballSpell != null) {
            // Set target for spell casting
            this.m_6710_(nearestPlayer);
            this.m_21391_(nearestPlayer, 360.0F, 360.0F);
            
            int fireballLvl = getSpellLevel(ModConfig.COMMON.surtr.fireball);
            this.initiateCastSpell(fireballSpell, fireballLvl);
            
            // Spawn casting particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                    20, 0.3, 0.3, 0.3, 0.1);
            }
            
            // Play casting sound
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 1.0F);
        }
    }
    
    /**
     * Starts the recovery leap sequence - leaps up and lands at the home position.
     */
    private void startRecoveryLeap() {
        this.isRecoveryLeaping = true;
        this.recoveryLeapTick = 0;
        this.recoveryLeapStartPos = this.m_20182_();
        // Setting isLeaping makes the boss immune to damage and blocks the leap-aware goals until
        // the end tick clears it.
        this.setLeaping(true);
        
        // Set leap animation
        this.setAttackState(AttackState.LEAP);
        
        // Play recovery leap sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 2.0F, 0.5F);
        
        // Particle burst at start
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                60, 2.0, 1.0, 2.0, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                30, 1.5, 0.5, 1.5, 0.0);
        }
    }
    
    /**
     * Ticks the recovery leap - manages ascend, arc to home, and descent to home.
     */
    private void tickRecoveryLeap() {
        this.recoveryLeapTick++;
        
        double homeX = this.homePos.m_123341_() + 0.5;
        double homeY = this.homePos.m_123342_();
        double homeZ = this.homePos.m_123343_() + 0.5;
        // The apex is fixed at 30 blocks above home, not above the starting point. Phases run 25
        // ascend, 35 arc and 25 descend, landing on tick 86 and ending at 100.
        double apexY = homeY + RECOVERY_LEAP_HEIGHT; // Apex position above home
        
        if (this.recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS) {
            // Phase 1: Ascend upward
            double progress = (double) this.recoveryLeapTick / RECOVERY_LEAP_ASCEND_TICKS;
            // Smoothly ascend to apex Y position
            double currentY = this.recoveryLeapStartPos.f_82480_ + 
                (apexY - this.recoveryLeapStartPos.f_82480_) * progress;
            this.m_6034_(this.recoveryLeapStartPos.f_82479_, currentY, this.recoveryLeapStartPos.f_82481_);
            
            // Particle trail while ascending
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                if (this.recoveryLeapTick % 2 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                        5, 0.3, 0.3, 0.3, 0.1);
                }
            }
        } else if (this.recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS) {
            // Phase 2: Arc to above home position (horizontal + slight downward arc)
            int arcTick = this.recoveryLeapTick - RECOVERY_LEAP_ASCEND_TICKS;
            double progress = (double) arcTick / RECOVERY_LEAP_ARC_TICKS;
            
            // Smoothly interpolate from start X/Z to home X/Z
            double currentX = this.recoveryLeapStartPos.f_82479_ + 
                (homeX - this.recoveryLeapStartPos.f_82479_) * progress;
            double currentZ = this.recoveryLeapStartPos.f_82481_ + 
                (homeZ - this.recoveryLeapStartPos.f_82481_) * progress;
            
            // Slight downward arc while moving horizontally
            double arcDip = Math.sin(progress * Math.PI) * 3.0; // Slight dip in middle of arc
            double currentY = apexY - arcDip;
            
            this.m_6034_(currentX, currentY, currentZ);
            
            // Particle trail during arc
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                if (this.recoveryLeapTick % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        this.m_20185_(), this.m_20186_() - 0.5, this.m_20189_(),
                        3, 0.2, 0.2, 0.2, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                        2, 0.3, 0.3, 0.3, 0.02);
                }
            }
        } else if (this.recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS + RECOVERY_LEAP_DESCEND_TICKS) {
            // Phase 3: Descend to home position
            int descendTick = this.recoveryLeapTick - RECOVERY_LEAP_ASCEND_TICKS - RECOVERY_LEAP_ARC_TICKS;
            double progress = (double) descendTick / RECOVERY_LEAP_DESCEND_TICKS;
            
            // Smoothly descend from apex to home Y position
            double currentY = apexY + (homeY - apexY) * progress;
            
            // Keep X/Z at home position
            this.m_6034_(homeX, currentY, homeZ);
            
            // Particle trail while descending
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                if (this.recoveryLeapTick % 2 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_() - 2.0, this.m_20189_(),
                        5, 0.5, 0.5, 0.5, 0.1);
                }
            }
        } else if (this.recoveryLeapTick == RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS + RECOVERY_LEAP_DESCEND_TICKS + 1) {
            // Phase 4: Land at home position
            this.m_6034_(homeX, homeY, homeZ);
            
            // Perform landing effects
            performReturnLanding();
        } else if (this.recoveryLeapTick >= RECOVERY_LEAP_TOTAL_TICKS) {
            // Recovery leap complete
            this.isRecoveryLeaping = false;
            this.recoveryLeapTick = 0;
            this.recoveryLeapStartPos = null;
            this.setLeaping(false);
            
            // Clear attack state
            clearState();
        }
    }
    
    /**
     * Checks if the boss is currently performing a recovery leap (returning to home after falling).
     */
    public boolean isRecoveryLeaping() {
        return this.isRecoveryLeaping;
    }
    
    /**
     * Checks if the boss is currently returning to home (within return radius sequence).
     */
    public boolean isReturningHome() {
        return this.isReturningHome;
    }
    
    /**
     * Sets the leap state - used by attacks that perform leaps.
     */
    public void setLeaping(boolean leaping) {
        this.isLeaping = leaping;
    }
    
    /**
     * Checks if the boss is currently performing any leap attack.
     */
    public boolean isLeaping() {
        return this.isLeaping;
    }
    
    /**
     * Checks if the boss is in a post-knockback pause.
     */
    public boolean isInPostKnockbackPause() {
        return this.postKnockbackPauseTicks > 0;
    }

    /**
     * Called when the intro cutscene finishes. Used to trigger actions after the cutscene.
     */
    public void onCutsceneFinished() {
        // Start the fight first
        Player nearestPlayer = this.getNearestValidPlayer(getEngagementRange());
        if (nearestPlayer != null) {
            this.m_6710_(nearestPlayer);
        }
        
        // Play intro voice line
        broadcastVoiceLine(ModSounds.SURTR_VOICE_INTRO.get());
        
        // Cast immediate Heat Surge after the intro line
        castHeatSurge();
        
        // Fire boss spawned event (only on server)
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.SurtrSpawned(this, serverLevel));
        }
    }

    protected void m_8024_() {
        super.m_8024_();
        
        // Volcanic eruption logic
        if (this.eruption != null && !this.eruption.tick()) {
            // The eruption reports when it has finished by tick() returning false; dropping the
            // reference then stops further ticking.
            this.eruption = null;
        }

        // Inferno armor logic
        if (this.infernoArmorTicks > 0) {
            --this.infernoArmorTicks;
            // Clears the synced flag only on the tick the counter reaches zero, so clients see the
            // armor end together with the server.
            if (this.infernoArmorTicks <= 0) {
                this.f_19804_.m_135381_(INFERNO_ARMOR, false);
            }
        }
        
        // Play combat voice lines periodically during fight
        if (this.introCutscenePlayed && !this.isInIntroCutscene() && this.m_5448_() != null) {
            // Use cooldown counter to prevent spam
            if (this.combatVoiceCooldownTicks > 0) {
                this.combatVoiceCooldownTicks--;
            } else {
                broadcastVoiceLineIfIdle(ModSounds.SURTR_VOICE_COMBAT.get());
                // Random cooldown between 15-30 seconds (300-600 ticks)
                this.combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN + this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }
    }

    public void m_6667_(DamageSource damageSource) {
        this.isDying = true;
        
        // Stop cutscene if it's playing
        if (this.cutsceneInitializer != null && !this.cutsceneInitializer.isFinished()) {
            this.cutsceneInitializer.forceStop();
        }
        
        // Stop boss music
        if (!this.m_9236_().f_46443_) {
            BossMusicManager.stopBossMusic(this);
            
            // Play death voice line before death animation
            broadcastVoiceLine(ModSounds.SURTR_VOICE_DEATH.get());
        }
        
        super.m_6667_(damageSource);
    }

    protected void m_6153_() {
        ++this.f_20919_;
        // The death timer runs 72 ticks, long enough for the held death animation, before the
        // death event byte and removal.
        if (this.f_20919_ >= 72 && !this.m_9236_().m_5776_() && !this.m_213877_()) {
            this.m_9236_().m_7605_(this, (byte)60);
            this.m_142687_(RemovalReason.KILLED);
        }

    }

    public boolean isSpawning() {
        return this.spawnAnimTicks > 0;
    }

    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        
        // Enraged state: add bonus magic damage on hit
        if (result && this.isEnraged && target instanceof LivingEntity livingTarget) {
            // Calculate bonus magic damage based on base attack damage
            float baseDamage = (float) this.m_21133_(Attributes.f_22281_);
            float bonusMagicDamage = (float) (baseDamage * getEnragedMagicDamageBonus());
            
            // Apply magic damage
            livingTarget.m_6469_(this.m_269291_().m_269425_(), bonusMagicDamage);
            
            // Spawn particles around the target on hit
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                    livingTarget.m_20185_(), livingTarget.m_20186_() + 1.0, livingTarget.m_20189_(),
                    10, 0.3, 0.5, 0.3, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                    livingTarget.m_20185_(), livingTarget.m_20186_() + 0.5, livingTarget.m_20189_(),
                    5, 0.2, 0.3, 0.2, 0.05);
            }
        }
        
        return result;
    }


    
    /**
     * Helper method to check if damage source is ice/cold damage.
     * Checks the freezing damage type tag and ice-related keywords in the damage type and message id.
     */
    private boolean isColdDamage(DamageSource source) {
        // Check the freezing damage type tag first
        if (source.m_269533_(DamageTypeTags.f_268419_)) {
            return true;
        }
        
        // Check damage type identifier (namespaced path) for ice-related keywords
        String typeLocation = source.m_269415_().f_268677_().toLowerCase();
        String msgId = source.m_19385_().toLowerCase();
        
        // Substring matching means any damage type id or message id containing these words counts
        // as cold, including ones from other mods. This result also lets the hit skip the damage
        // cap.
        return typeLocation.contains("ice") || 
               typeLocation.contains("frost") || 
               typeLocation.contains("freeze") || 
               typeLocation.contains("cold") ||
               typeLocation.contains("blizzard") ||
               typeLocation.contains("frostbite") ||
               msgId.contains("ice") || 
               msgId.contains("frost") || 
               msgId.contains("freeze") || 
               msgId.contains("cold") ||
               msgId.contains("blizzard") ||
               msgId.contains("frostbite");
    }

    /**
     * Allows ice damage to bypass the per-instance damage cap.
     */
    @Override
    public boolean shouldBypassDamageCap(DamageSource source) {
        return isColdDamage(source);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        // Immune to all damage during intro cutscene, when returning home or while leaping
        if (this.isInIntroCutscene() || this.isReturningHome || this.isLeaping) {
            return false;
        }
        
        // Inferno armor: projectiles bounce back
        if (this.isInfernoArmor() && !isColdDamage(source)) {
            if (source.m_7640_() instanceof Projectile) {
                Projectile projectile = (Projectile) (Object) source.m_7640_();
                Entity owner = projectile.m_19749_();
                if (owner != null && owner != this) {
                    // Reflect the projectile back at the source
                    Vec3 direction = projectile.m_20184_();
                    // The velocity is reversed and the owner changed, so the returned projectile
                    // counts as Surtr's when it hits the shooter.
                    projectile.m_20256_(direction.m_82548_()); // Reverse direction
                    projectile.m_5602_(this); // Change owner to this mob
                    
                    // Play reflect sound
                    this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 1.5F);
                    
                    // Spawn particle effect for reflection
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123744_,
                            projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                            10, 0.2, 0.2, 0.2, 0.05);
                    }
                    
                    // Don't consume the projectile or damage the entity
                    return false;
                }
            }
        }
        
        // Cold weakness: cold damage deals 2x damage.
        // Note: shouldBypassDamageCap handles exempting cold damage from the per-instance cap.
        if (isColdDamage(source)) {
            // Cold damage is doubled before the parent handles it. Example: 10 freezing damage
            // arrives as 20 and is not capped.
            float doubledAmount = amount * 2.0f;
            
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                    30, 1.0, 1.0, 1.0, 0.1);
            }
            
            // Play damage sound
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144205_, SoundSource.HOSTILE, 1.0F, 0.8F);
            
            return super.m_6469_(source, doubledAmount);
        }
        
        return super.m_6469_(source, amount);
    }

    protected void m_6475_(DamageSource pDamageSource, float pDamageAmount) {
        super.m_6475_(pDamageSource, pDamageAmount);
        
        // Record damage for threat tracking
        if (pDamageSource.m_7639_() instanceof Player player) {
            recordThreat(player, pDamageAmount);
        }
        
        // Inferno Armor: strip the attacker's fire resistance; direct (melee) attackers are also set on fire
        if (this.isInfernoArmor() && pDamageSource.m_7639_() instanceof LivingEntity) {
            LivingEntity attacker = (LivingEntity) pDamageSource.m_7639_();
            attacker.m_21195_(MobEffects.f_19607_);
            
            // A direct attacker, where the direct entity is the attacker itself, is set on fire.
            // Projectile attackers only lose fire resistance.
            if (pDamageSource.m_7640_() == pDamageSource.m_7639_()) {
                attacker.m_20254_(8); // Set on fire for 8 seconds
                // Play sound effect
                this.m_9236_().m_5594_(null, attacker.m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 0.5F, 1.2F);
            }
        }
    } 

    protected float[] phaseAdvancePoints() {
        return PHASE_ADVANCE_POINTS;
    }

    protected Item getHeartDropItem() {
        return ModItems.FLAME_HEART.get();
    }

    protected int getBossExperienceReward() {
        return 300;
    }

    protected ServerBossEvent createBossBar() {
        return new ServerBossEvent(Component.m_237115_("entity.ftbragnarok.surtr"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    }

    protected void onPhaseAdvanced(int phase) {
        // Inferno armor is renewed on every phase advance, including phases 2-4.
        this.setInfernoArmorTicks(getInfernoArmorDuration());
      
        // Phase 2: voice line
        if (phase == 2) {
            broadcastVoiceLine(ModSounds.SURTR_VOICE_PHASE2.get());
        }
        
        // Phase 3: start the repeating Haste phase (once)
        if (phase == 3 && !this.isPhase2) {
            this.isPhase2 = true;
            broadcastVoiceLine(ModSounds.SURTR_VOICE_PHASE3.get());
            this.castHaste();
            this.lastHasteTick = this.f_19797_;
        }
        
        // Phase 4: Enter Enraged state (once)
        if (phase == 4 && !this.isEnraged) {
            broadcastVoiceLine(ModSounds.SURTR_VOICE_PHASE4.get());
            activateEnragedState();
        }
        
        // Summon Blazes on phase advancement
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // nextInt(2) yields 0 or 1, so 1-2 blazes are summoned in a 4x4 square centred on the
            // boss.
            int blazeCount = 1 + this.f_19796_.m_188503_(2); // 1-2 Blazes
            for (int i = 0; i < blazeCount; ++i) {
                // Creation may return null, so each blaze is checked; a skipped one lowers the
                // count.
                Blaze blaze = EntityType.f_20551_.m_20615_(serverLevel);
                if (blaze != null) {
                    double offsetX = (this.f_19796_.m_188500_() - 0.5) * 4.0;
                    double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 4.0;
                    blaze.m_6034_(this.m_20185_() + offsetX, this.m_20186_() + (double)1.0F, this.m_20189_() + offsetZ);
                    blaze.m_6518_(serverLevel, serverLevel.m_6436_(blaze.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
                    if (this.m_5448_() != null) {
                        blaze.m_6710_(this.m_5448_());
                    }
                    serverLevel.m_7967_(blaze);
                    
                    // Spawn particles
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        blaze.m_20185_(), blaze.m_20186_() + 0.5, blaze.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.1);
                    serverLevel.m_5594_(null, blaze.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.0F, 1.0F);
                }
            }
        }
    }
    
    /**
     * Activates the Enraged state - visual changes, stat buffs, and Raise Hell spell cast.
     * Called once when entering phase 4.
     */
    private void activateEnragedState() {
        this.isEnraged = true;
        
        // Fire enraged event
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.BossEnraged(this, serverLevel));
        }
        
        applyEnragedEffects();
        
        // Spawn dramatic visual effects
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                200, 5.0, 3.0, 5.0, 0.4);
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                100, 3.0, 2.0, 3.0, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                60, 4.0, 0.5, 4.0, 0.0);
        }
        
        // Play dramatic sound
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.SURTR_ROAR.get(), SoundSource.HOSTILE, 2.5F, 0.5F);
        broadcastVoiceLine(ModSounds.SURTR_VOICE_ENRAGED.get());
        
        // Cast Raise Hell spell - summons blazes around Surtr
        castRaiseHell();
    }
    
    /**
     * Applies the enraged state effects: size increase and armor/toughness buffs.
     */
    private void applyEnragedEffects() {
        // Refresh dimensions so the enraged size multiplier applies
        this.m_6210_();
        
        // Increase armor and toughness base values (max HP unchanged)
        if (this.m_21051_(Attributes.f_22284_) != null) {
            // The bonus is added to the current base value, not set, so every call stacks it
            // again. Loading does not call this, since the saved base values already include it.
            double currentArmor = this.m_21051_(Attributes.f_22284_).m_22115_();
            this.m_21051_(Attributes.f_22284_).m_22100_(
                currentArmor + getEnragedArmorBonus()
            );
        }
        if (this.m_21051_(Attributes.f_22285_) != null) {
            double currentToughness = this.m_21051_(Attributes.f_22285_).m_22115_();
            this.m_21051_(Attributes.f_22285_).m_22100_(
                currentToughness + getEnragedToughnessBonus()
            );
        }
    }
    
    /**
     * Casts the Raise Hell spell - summons blazes in a circle around Surtr.
     */
    private void castRaiseHell() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Summon blazes around Surtr in a circle
            int blazeCount = 3 + this.f_19796_.m_188503_(2); // 3-4 Blazes
            for (int i = 0; i < blazeCount; ++i) {
                Blaze blaze = EntityType.f_20551_.m_20615_(serverLevel);
                if (blaze != null) {
                    // Blazes are spaced evenly on a 3-block circle. Example: 4 blazes sit 90
                    // degrees apart.
                    double angle = (2.0 * Math.PI * i) / blazeCount;
                    double offsetX = Math.cos(angle) * 3.0;
                    double offsetZ = Math.sin(angle) * 3.0;
                    blaze.m_6034_(this.m_20185_() + offsetX, this.m_20186_() + 1.0, this.m_20189_() + offsetZ);
                    blaze.m_6518_(serverLevel, serverLevel.m_6436_(blaze.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
                    if (this.m_5448_() != null) {
                        blaze.m_6710_(this.m_5448_());
                    }
                    serverLevel.m_7967_(blaze);
                    
                    // Spawn particles
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        blaze.m_20185_(), blaze.m_20186_() + 0.5, blaze.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.1);
                }
            }
            
            // Spawn flame particles around Surtr for visual effect
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                80, 3.0, 2.0, 3.0, 0.2);
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                30, 2.0, 0.5, 2.0, 0.0);
        }
        
        // Play sound effect
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.6F);
    }
    
    public boolean isEnraged() {
        return this.isEnraged;
    }
    
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions baseDimensions = super.m_6972_(pose);
        if (this.isEnraged) {
            return baseDimensions.m_20388_((float) getEnragedSizeMultiplier());
        }
        return baseDimensions;
    }

    public void setInfernoArmorTicks(int ticks) {
        // The event fires only on the change from inactive to active. Renewing active armor just
        // resets the timer.
        boolean wasActive = this.infernoArmorTicks > 0;
        this.infernoArmorTicks = ticks;
        this.f_19804_.m_135381_(INFERNO_ARMOR, ticks > 0);
        
        // Fire inferno armor event when activated
        if (!wasActive && ticks > 0) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.SurtrInfernoArmor(this, serverLevel));
            }
        }
    }

    public boolean isInfernoArmor() {
        return (Boolean)this.f_19804_.m_135370_(INFERNO_ARMOR);
    }

    /**
     * Fires a half-circle fan of fireballs in front of Surtr.
     */
    private void unleashFireWave(float angleOffset, double yOffset) {
        float incr = 0.17453294F; // 10 degrees between fireballs
        // Adds 90 degrees to the yaw before converting to radians, so the cos/sin pair below
        // points along the facing direction.
        float facing = (this.m_146908_() + 90.0F) * 0.017453292F;
        // Sweeps from 90 degrees left of facing to 90 degrees right in 10-degree steps, which is
        // about 18 fireballs per wave. The loop uses a strict less-than, so the far edge is
        // skipped.
        for (float a = facing - 1.5707964F; a < facing + 1.5707964F; a += incr) {
            // Each fireball's direction components are halved, and its X/Z acceleration is halved
            // again below, so wave fireballs travel slower than the targeted volleys.
            MagicFireball fireball = new MagicFireball(this.m_9236_(), this,
                Mth.m_14089_(a + angleOffset) / 2.0F, yOffset, Mth.m_14031_(a + angleOffset) / 2.0F);
            fireball.m_6034_(fireball.m_20185_(), this.m_20182_().f_82480_ + 1.5, fireball.m_20189_());
            fireball.f_36813_ *= 0.5;
            fireball.f_36815_ *= 0.5;
            this.m_9236_().m_7967_(fireball);
        }
    }

    private static class BurningDashGapCloseGoal extends Goal {
        private final SurtrBoss surtr;
        private LivingEntity target;
        private int dashDurationTicks = 0;
        private static final int DASH_DURATION = 20; // 1 second dash duration
        private static final double FLYING_TARGET_THRESHOLD = 4.0; // Y threshold for flying detection

        public BurningDashGapCloseGoal(SurtrBoss surtr) {
            this.surtr = surtr;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            
            // Can't use burning dash if already casting
            if (surtr.isCasting()) {
                return false;
            }
            
            // Can't use burning dash if AI is disabled
            if (surtr.m_21525_()) {
                return false;
            }
            
            // Don't use dash during post-knockback pause
            if (surtr.isInPostKnockbackPause()) {
                return false;
            }
            
            // Check if burning dash is on cooldown
            if (!surtr.canUseBurningDash()) {
                return false;
            }

            target = surtr.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Check if target is flying/levitating (Y distance threshold)
            double yDiff = target.m_20186_() - surtr.m_20186_();
            // A target more than 4 blocks above Surtr counts as flying; downward gaps never do.
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            double distSqr = surtr.m_20280_(target);
            
            // For flying targets, don't use dash if they're within reasonable melee range horizontally
            // This prevents dashing past them when they're just hovering nearby
            if (targetIsFlying) {
                // Check horizontal distance only (ignore Y difference)
                double horizontalDistSqr = (target.m_20185_() - surtr.m_20185_()) * (target.m_20185_() - surtr.m_20185_())
                    + (target.m_20189_() - surtr.m_20189_()) * (target.m_20189_() - surtr.m_20189_());
                double horizontalDist = Math.sqrt(horizontalDistSqr);
                
                // If flying target is within close horizontal range, don't dash (just use melee)
                if (horizontalDist <= 8.0) { // Within 8 blocks horizontally, don't dash
                    return false;
                }
            }
            
            // Only dash if target is out of melee range
            // If target is within melee range, we should use melee attacks instead
            if (distSqr <= SurtrBoss.getMeleeRangeSqr()) {
                return false; // Don't dash - we're in melee range
            }
            
            // Need line of sight, unless the target is flying
            boolean hasLOS = surtr.m_142582_(target);
            // The dash needs line of sight to a grounded target. Flying targets are dashed at even
            // when out of sight.
            return hasLOS || targetIsFlying;
        }

        public boolean m_8045_() {
            return this.dashDurationTicks > 0 && target != null && target.m_6084_();
        }

        public void m_8056_() {
            // Look at target before dashing
            this.surtr.m_21563_().m_24960_(target, 360.0F, 360.0F);
            this.surtr.m_21391_(target, 360.0F, 360.0F);
            
            // Cast the burning dash spell (which includes the dash)
            this.surtr.castBurningDash();
            // The goal keeps running for 20 ticks after the cast so the boss keeps facing the
            // target during the dash.
            this.dashDurationTicks = DASH_DURATION;
        }

        public void m_8037_() {
            if (target != null) {
                this.surtr.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
            this.dashDurationTicks--;
        }

        public void m_8041_() {
            this.dashDurationTicks = 0;
            this.target = null;
        }

        public boolean m_183429_() {
            return true;
        }
    }
    
    private static class FlamingSwordDashGoal extends AnimatedActionGoal<SurtrBoss> {
        private static final float DASH_CHANCE = 0.07F; // 7% chance
        private static final int TICK_DURATION = 44;
        private static final int JUMP_START = 10;
        private boolean leapSwipeDone = false;

        public FlamingSwordDashGoal(SurtrBoss surtr) {
            super(surtr, TICK_DURATION, 80, (boss, target) -> {
                // Don't perform leap during post-knockback pause
                return boss.m_20280_(target) > 6.0 * 6.0 && boss.f_19796_.m_188501_() < DASH_CHANCE && boss.m_142582_(target) && !boss.isInPostKnockbackPause();
            }, (target) -> {
                surtr.f_21365_.m_24960_(target, 90.0F, 90.0F);
                surtr.setAttackState(AttackState.LEAP);
            });
            this.m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            // Mark as leaping during attack
            getMob().setLeaping(true);
            leapSwipeDone = false;
        }
        
        @Override
        public void m_8041_() {
            super.m_8041_();
            // Clear leaping state
            getMob().setLeaping(false);
            leapSwipeDone = false;
        }
        
        @Override
        public void m_8037_() {
            super.m_8037_();
            SurtrBoss surtr = getMob();
            surtr.m_21391_(target, 30.0F, 30.0F);
            
            // Execute leap forward at JUMP_START
            if (tickCounter == m_183277_(JUMP_START)) {
                Vec3 velocity = new Vec3(
                    target.m_20185_() - surtr.m_20185_(),
                    0,
                    target.m_20189_() - surtr.m_20189_()
                );
                // Guards normalize against a zero horizontal vector when the target is directly
                // above or below. The leap speed is 2.5 plus 20% of the current motion.
                if (velocity.m_82556_() > 1.0E-7) {
                    velocity = velocity.m_82541_().m_82490_(2.5).m_82549_(surtr.m_20184_().m_82490_(0.2));
                }
                surtr.m_20334_(velocity.f_82479_, 0.4, velocity.f_82481_);

                surtr.unleashFireWave(0.0F, (double)0.0F);
                // World event 1018 plays the vanilla blaze-shoot-style sound at the boss position
                // without a source player.
                surtr.m_9236_().m_5898_((Player)null, 1018, surtr.m_20183_(), 0);
            } else if (tickCounter == m_183277_(15)) {
                surtr.unleashFireWave(0.1F, -0.02);
            }

            // The swipe lands at most once per leap, on the first tick the target is within attack
            // reach.
            if (surtr.m_217066_(target) && !leapSwipeDone) {
                surtr.m_7327_(target);
                leapSwipeDone = true;
            }
        }
    }

    private static class VolcanicEruptionGoal extends AnimatedActionGoal<SurtrBoss> {
        public static final int MAX_TICKS = 48;

        public VolcanicEruptionGoal(SurtrBoss surtr) {
            super(surtr, MAX_TICKS, 150, (boss, target) -> {
                return boss.f_19796_.m_188501_() < 0.02F;
            }, (target) -> {
                surtr.setAttackState(SurtrBoss.AttackState.SLAM);
            });
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        public void m_8037_() {
            super.m_8037_();
            // The eruption starts on the adjusted tick 28 of the 48-tick action.
            if (this.tickCounter == m_183277_(28)) {
                SurtrBoss surtr = (SurtrBoss)this.getMob();
                surtr.m_9236_().m_5594_((Player)null, surtr.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.0F);
                ((ServerLevel)surtr.m_9236_()).m_8767_(ParticleTypes.f_123813_, surtr.m_20185_(), surtr.m_20186_(), surtr.m_20189_(), 1, (double)0.0F, (double)0.0F, (double)0.0F, (double)0.0F);
                surtr.eruption = new VolcanicEruption(surtr.m_9236_(), surtr.m_20183_(), 20, 5, (pos) -> {
                    return true;
                });
            }

        }
    }

    /**
     * Fire Stomp - A powerful ground stomp that creates a fire burst (no leap).
     */
    private static class FireStompGoal extends AnimatedActionGoal<SurtrBoss> {
        private static final float STOMP_CHANCE = 0.05F; // 5% chance
        private static final int MAX_TICKS = 54;
        private static final int STOMP_DAMAGE_TICK = 32; // When stomp hits ground
        private static final double STOMP_RANGE = 5.0;
        private static final float STOMP_DAMAGE = 12.0F;
        private boolean stompDone = false;

        public FireStompGoal(SurtrBoss surtr) {
            super(surtr, MAX_TICKS, 100, (boss, target) -> {
                // Only use stomp when target is close and on ground
                return boss.m_20280_(target) <= 25.0 // 5^2
                    && boss.f_19796_.m_188501_() < STOMP_CHANCE
                    && boss.m_20096_(); // Only when on ground
            }, (target) -> {
                surtr.setAttackState(AttackState.STOMP);
            });
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            stompDone = false;
        }

        @Override
        public void m_8037_() {
            super.m_8037_();
            SurtrBoss surtr = (SurtrBoss) this.getMob();
            surtr.m_21391_(target, 30.0F, 30.0F);

            // Execute stomp at the animation's stomp point
            if (this.tickCounter == m_183277_(STOMP_DAMAGE_TICK) && !stompDone) {
                stompDone = true;
                
                // Play stomp sound
                surtr.m_9236_().m_5594_(null, surtr.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8F, 0.6F);
                
                // Spawn particles at stomp location
                if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        surtr.m_20185_(), surtr.m_20186_() + 0.1, surtr.m_20189_(),
                        30, 2.0, 0.2, 2.0, 0.05);
                    
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                        surtr.m_20185_(), surtr.m_20186_() + 0.1, surtr.m_20189_(),
                        15, 2.0, 0.5, 2.0, 0.02);
                }

                // Damage entities in range
                AABB damageBox = surtr.m_20191_().m_82377_(STOMP_RANGE, 1.0, STOMP_RANGE);
                // Hits every living entity, other than Surtr and spectators, in the box grown 5
                // blocks sideways and 1 block vertically, not only the target.
                List<LivingEntity> targets = surtr.m_9236_().m_6443_(LivingEntity.class, damageBox, 
                    entity -> entity != surtr && !entity.m_5833_() && entity.m_6084_());
                
                for (LivingEntity victim : targets) {
                    // Deal damage
                    victim.m_6469_(surtr.m_269291_().m_269333_(surtr), STOMP_DAMAGE);
                    
                    // Set on fire
                    victim.m_20254_(5); // 5 seconds
                    
                    // Knockback away from center
                    Vec3 knockback = victim.m_20182_().m_82546_(surtr.m_20182_()).m_82541_().m_82490_(1.5);
                    // The knockback is added to existing motion, 1.5 horizontal away from Surtr
                    // plus 0.4 up.
                    victim.m_20256_(victim.m_20184_().m_82520_(knockback.f_82479_, 0.4, knockback.f_82481_));
                }
            }
        }
    }

    static {
        DATA_STATE = SynchedEntityData.m_135353_(SurtrBoss.class, EntityDataSerializers.f_135027_);
        INFERNO_ARMOR = SynchedEntityData.m_135353_(SurtrBoss.class, EntityDataSerializers.f_135035_);

        SPAWN_ANIM = RawAnimation.begin().thenPlay("misc.spawn");
        DEATH_ANIM = RawAnimation.begin().thenPlayAndHold("misc.die");
    }

    public static enum AttackState {
        NONE(0, (RawAnimation)null),
        SWING(1, DefaultAnimations.ATTACK_SWING, 0.8F),
        STOMP(2, DefaultAnimations.ATTACK_STOMP),
        SLAM(3, DefaultAnimations.ATTACK_SLAM),
        LEAP(4, DefaultAnimations.JUMP, 0.5F);

        private final RawAnimation animation;
        private final float controllerSpeed;
        private final byte id;
        /**
         * Ids must stay dense and start from 0. An id with no entry maps to the zero entry, which
         * is NONE.
         */
        static final IntFunction<AttackState> BY_ID = ByIdMap.m_262839_(AttackState::id, values(), ByIdMap.OutOfBoundsStrategy.ZERO);

        private AttackState(int id, @Nullable RawAnimation animation) {
            this(id, animation, (float)1.0F);
        }

        private AttackState(int id, @Nullable RawAnimation animation, float controllerSpeed) {
            this.id = (byte)id;
            this.animation = animation;
            this.controllerSpeed = controllerSpeed;
        }

        byte id() {
            return this.id;
        }

        PlayState playState(AnimationState<SurtrBoss> aState) {
            if (aState != null && this != NONE) {
                aState.setControllerSpeed(this.controllerSpeed);
                return aState.setAndContinue(this.animation);
            } else {
                return PlayState.STOP;
            }
        }

    }
    
    /**
     * Handles secondary targets with threat - spawns blazes and throws fireballs at them.
     */
    private void handleSecondaryTargets() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        
        // Get primary target (highest threat)
        Player primaryTarget = getHighestThreatPlayer();
        UUID primaryId = primaryTarget != null ? primaryTarget.m_20148_() : null;
        
        // Find secondary targets (players with threat but not primary)
        for (Map.Entry<UUID, Float> entry : this.threatMap.entrySet()) {
            // primaryId may be null, and equals(null) is false, so with no primary every listed
            // player can be a secondary.
            if (entry.getKey().equals(primaryId)) {
                continue; // Skip primary target
            }
            
            Player secondaryTarget = this.m_9236_().m_46003_(entry.getKey());
            if (secondaryTarget == null || !secondaryTarget.m_6084_() || !RagnarokBossMob.isValidTargetPlayer(secondaryTarget)) {
                continue;
            }
            
            // Only target if they have meaningful threat
            if (entry.getValue() < 10.0f) {
                continue;
            }
            
            double distSqr = this.m_20280_(secondaryTarget);
            if (distSqr > getRangedAttackRangeSqr()) {
                continue; // Too far away
            }
            
            // Spawn a Blaze at the secondary target
            Blaze blaze = EntityType.f_20551_.m_20615_(serverLevel);
            if (blaze != null) {
                blaze.m_6034_(secondaryTarget.m_20185_(), secondaryTarget.m_20186_() + 2.0, secondaryTarget.m_20189_());
                blaze.m_6518_(serverLevel, serverLevel.m_6436_(blaze.m_20183_()), 
                    MobSpawnType.MOB_SUMMONED, null, null);
                blaze.m_6710_(secondaryTarget);
                serverLevel.m_7967_(blaze);
                
                // Spawn particles
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    blaze.m_20185_(), blaze.m_20186_() + 0.5, blaze.m_20189_(),
                    20, 0.5, 0.5, 0.5, 0.1);
                serverLevel.m_5594_(null, blaze.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            
            // Face the secondary target and throw fireballs at it
            this.m_21391_(secondaryTarget, 360.0F, 360.0F);
            throwFireballsAtTarget(secondaryTarget);
            // A blaze spawns 2 blocks above the secondary and targets it, and then one volley is
            // thrown per check.
            break; // Only handle one secondary target at a time
        }
    }
    
    /**
     * Throws three fireballs in a slight spread at the target.
     */
    private void throwFireballsAtTarget(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        
        // Calculate direction from Surtr to target
        double eyeHeight = this.m_20206_() * 0.92;
        Vec3 lookDir = this.m_20252_(1.0f);
        double eyeOffset = 0.8;
        // Aim at target's center
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 eyePos = this.m_20182_().m_82520_(
            lookDir.f_82479_ * eyeOffset,
            eyeHeight,
            lookDir.f_82481_ * eyeOffset
        );
        Vec3 direction = targetPos.m_82546_(eyePos).m_82541_();
        
        // Play sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.8F);
        
        // Throw 3 fireballs with slight spread
        for (int i = 0; i < 3; i++) {
            // Small angle spread to create a spread pattern (spread horizontally)
            double spreadAngle = (i - 1) * 0.12; // -0.12, 0, 0.12 radians for spread
            // Rotates the aim vector about the Y axis by spreadAngle, leaving its vertical part as
            // it is. With i = 0, 1, 2 the angles are -0.12, 0 and 0.12 radians, a spread of about
            // 7 degrees each side.
            double spreadX = direction.f_82479_ * Math.cos(spreadAngle) - direction.f_82481_ * Math.sin(spreadAngle);
            double spreadZ = direction.f_82479_ * Math.sin(spreadAngle) + direction.f_82481_ * Math.cos(spreadAngle);
            
            MagicFireball fireball = new MagicFireball(
                this.m_9236_(),
                this,
                spreadX * getFireballSpeedMultiplier(),
                direction.f_82480_ * getFireballSpeedMultiplier(),
                spreadZ * getFireballSpeedMultiplier()
            );
            
            // Set position directly
            fireball.m_6034_(
                eyePos.f_82479_ + spreadX * 0.3,
                eyePos.f_82480_,
                eyePos.f_82481_ + spreadZ * 0.3
            );
            
            // Scale acceleration by the speed multiplier
            fireball.f_36813_ *= getFireballSpeedMultiplier();
            fireball.f_36814_ *= getFireballSpeedMultiplier();
            fireball.f_36815_ *= getFireballSpeedMultiplier();
            
            serverLevel.m_7967_(fireball);
            
            // Spawn particles
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                fireball.m_20185_(), fireball.m_20186_(), fireball.m_20189_(),
                5, 0.1, 0.1, 0.1, 0.05);
        }
        
        // Set cooldown
        this.rangedAttackCooldown = getRangedAttackCooldownConfig();
        
        // Spawn casting particles at Surtr
        serverLevel.m_8767_(ParticleTypes.f_123744_,
            eyePos.f_82479_,
            eyePos.f_82480_,
            eyePos.f_82481_,
            20, 0.2, 0.1, 0.2, 0.08);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
            eyePos.f_82479_,
            eyePos.f_82480_,
            eyePos.f_82481_,
            5, 0.1, 0.1, 0.1, 0.0);
    }
    
    private static class PursueTargetGoal extends Goal {
        private final SurtrBoss surtr;
        private LivingEntity target;
        private int pathRecalcTimer = 0;
        private static final double PURSUIT_SPEED = 1.4;
        
        public PursueTargetGoal(SurtrBoss surtr) {
            this.surtr = surtr;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }
        
        public boolean m_8036_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Block when leaping
            if (surtr.isLeaping()) {
                return false;
            }
            // Block when recovery leaping
            if (surtr.isRecoveryLeaping()) {
                return false;
            }
            // Block when AI is disabled
            if (surtr.m_21525_()) {
                return false;
            }
            // Don't pursue during post-knockback pause
            if (surtr.isInPostKnockbackPause()) {
                return false;
            }
            
            target = surtr.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            double distSqr = surtr.m_20280_(target);
            
            // Pursue if target is out of melee range
            return distSqr > getMeleeRangeSqr();
        }
        
        public boolean m_8045_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Block when leaping
            if (surtr.isLeaping()) {
                return false;
            }
            // Block when recovery leaping
            if (surtr.isRecoveryLeaping()) {
                return false;
            }
            // Stop pursuing during post-knockback pause
            if (surtr.isInPostKnockbackPause()) {
                return false;
            }
            
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Stop if we're in melee range
            double distSqr = surtr.m_20280_(target);
            if (distSqr <= getMeleeRangeSqr()) {
                return false;
            }
            
            return true;
        }
        
        public void m_8056_() {
            pathRecalcTimer = 0;
            // Pursuit runs at 1.4 times the movement speed, over the base of 1.0.
            surtr.m_21573_().m_5624_(target, PURSUIT_SPEED);
        }
        
        public void m_8037_() {
            if (target != null) {
                surtr.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
            
            // Recalculate path periodically to follow moving targets
            pathRecalcTimer--;
            if (pathRecalcTimer <= 0) {
                // The path is recalculated every 8 ticks. The timer starts at 0, so the first tick
                // repaths immediately after start.
                pathRecalcTimer = 8; // Recalculate every 8 ticks (0.4 seconds)
                if (target != null) {
                    surtr.m_21573_().m_5624_(target, PURSUIT_SPEED);
                }
            }
        }
        
        public void m_8041_() {
            target = null;
            surtr.m_21573_().m_26573_();
        }
        
        public boolean m_183429_() {
            return true;
        }
    }
    
    private static class RangedFireballGoal extends Goal {
        private final SurtrBoss surtr;
        private LivingEntity target;
        private int chargeTime = 0;
        private static final int CHARGE_DURATION = 12; // 0.6 seconds charge time
        private static final double FLYING_TARGET_THRESHOLD = 4.0; // Y threshold for flying detection
        
        public RangedFireballGoal(SurtrBoss surtr) {
            this.surtr = surtr;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }
        
        public boolean m_8036_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Block when leaping
            if (surtr.isLeaping()) {
                return false;
            }
            // Block when casting
            if (surtr.isCasting()) {
                return false;
            }
            // Block when AI is disabled
            if (surtr.m_21525_()) {
                return false;
            }
            // Check cooldown
            if (surtr.rangedAttackCooldown > 0) {
                return false;
            }
            
            target = surtr.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Check if target is flying (Y difference threshold)
            double yDiff = target.m_20186_() - surtr.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            double distSqr = surtr.m_20280_(target);
            boolean hasLOS = surtr.m_142582_(target);
            
            // Use ranged attack if the target is flying (any distance, even close range)
            // or beyond the minimum ranged attack range.
            // Otherwise use melee attacks for close-range ground targets.
            if (!targetIsFlying && distSqr < getRangedAttackMinRangeSqr()) {
                return false;
            }
            
            // Check max range
            if (distSqr > getRangedAttackRangeSqr()) {
                return false;
            }
            
            // Need line of sight, but allow even without LOS for flying targets
            return hasLOS || targetIsFlying;
        }
        
        public boolean m_8045_() {
            return chargeTime > 0 && target != null && target.m_6084_() && !surtr.shouldBlockForCutscene() && !surtr.isReturningHome();
        }
        
        public void m_8056_() {
            chargeTime = CHARGE_DURATION;
            // Play charge-up sound
            surtr.m_9236_().m_5594_(null, surtr.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.5F, 1.2F);
        }
        
        public void m_8037_() {
            if (target != null && target.m_6084_()) {
                // Face target while charging
                surtr.lookAtTargetWithLeading(target, 10.0F);
            }
            
            chargeTime--;
            
            // Spawn charging particles
            if (chargeTime > 0 && surtr.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    surtr.m_20185_(), surtr.m_20186_() + surtr.m_20206_() * 0.6, surtr.m_20189_(),
                    3, 0.3, 0.3, 0.3, 0.02);
            }
            
            // Fire fireballs when charge is complete
            if (chargeTime == 0) {
                surtr.throwFireballsAtTarget(target);
            }
        }
        
        public void m_8041_() {
            chargeTime = 0;
            target = null;
        }
        
        public boolean m_183429_() {
            return true;
        }
    }
    
    private static class SurtrCloseCombarSpellGoal extends Goal {
        private final SurtrBoss surtr;
        private LivingEntity target;
        private int cooldownTicks = 0;
        private int castingTicks = 0;
        private AbstractSpell currentSpell;
        
        private static final int COOLDOWN = 60; // 3 seconds between spell casts
        private static final double CLOSE_COMBAT_RANGE = 10.0; // Use spells when within 10 blocks
        private static final double CLOSE_COMBAT_RANGE_SQR = CLOSE_COMBAT_RANGE * CLOSE_COMBAT_RANGE;
        private static final double FLYING_TARGET_THRESHOLD = 4.0; // Y threshold for flying detection
        
        public SurtrCloseCombarSpellGoal(SurtrBoss surtr) {
            this.surtr = surtr;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }
        
        public boolean m_8036_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Block when leaping
            if (surtr.isLeaping()) {
                return false;
            }
            // Block when AI is disabled
            if (surtr.m_21525_()) {
                return false;
            }
            
            // Check cooldown
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return false;
            }
            
            // Can't cast if already casting
            if (surtr.isCasting()) {
                return false;
            }
            
            target = surtr.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Only use close combat spells when target is within close range
            double distSqr = surtr.m_20280_(target);
            
            if (distSqr > CLOSE_COMBAT_RANGE_SQR) {
                return false;
            }
            
            // Low chance per check
            if (surtr.f_19796_.m_188501_() > 0.15f) {
                return false; // 15% chance
            }
            
            return true;
        }
        
        public boolean m_8045_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Continue until spell is cast
            return castingTicks > 0 || surtr.isCasting();
        }
        
        public void m_8056_() {
            // Check if target is flying - if so, use Firebolt
            double yDiff = target.m_20186_() - surtr.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            double distSqr = surtr.m_20280_(target);
            // 144.0 is 12 blocks squared. The goal only starts within 10 blocks, so this is always
            // true here.
            boolean withinFireBreathRange = distSqr <= 144.0; // 12 blocks
            
            if (targetIsFlying) {
                // Use Firebolt for flying targets (long-distance fire projectile)
                currentSpell = SpellRegistry.FIREBOLT_SPELL.get();
            }else if (withinFireBreathRange && surtr.f_19796_.m_188501_() < 0.4f) {
                // Choose Fire Breath (close-range flamethrower)
                currentSpell = SpellRegistry.FIRE_BREATH_SPELL.get();
            } else if (surtr.f_19796_.m_188501_() <0.3f && surtr.isEnraged()) {
                currentSpell = SpellRegistry.BURNING_DASH_SPELL.get();
            } else {
                // Default to Heat Surge (close-range buff/attack)
                currentSpell = SpellRegistry.HEAT_SURGE_SPELL.get();
            }
            
            if (currentSpell != null) {
                // Use config values for spell levels
                int spellLevel;
                if (currentSpell == SpellRegistry.FIREBOLT_SPELL.get()) {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.firebolt);
                } else if (currentSpell == SpellRegistry.FIRE_BREATH_SPELL.get()) {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.fireBreath);
                } else if (currentSpell == SpellRegistry.BURNING_DASH_SPELL.get()) {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.burningDash);
                } else {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.heatSurge);
                }
                
                surtr.initiateCastSpell(currentSpell, spellLevel);
                // 10 buffer ticks keep the goal alive past the cast time, so it does not end
                // before the magic data reports the cast.
                castingTicks = currentSpell.getCastTime(spellLevel) + 10;
                
                // Spawn casting particles
                if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        surtr.m_20185_(), surtr.m_20186_() + 1.0, surtr.m_20189_(),
                        30, 1.5, 1.0, 1.5, 0.1);
                }
                surtr.m_9236_().m_5594_(null, surtr.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.5F, 0.8F);
            }
        }
        
        public void m_8037_() {
            if (target != null && target.m_6084_()) {
                // Face target while casting (more focused rotation)
                surtr.lookAtTargetWithLeading(target, 5.0F);
            }
            
            if (castingTicks > 0) {
                castingTicks--;
            }
        }
        
        public void m_8041_() {
            cooldownTicks = COOLDOWN;
            castingTicks = 0;
            currentSpell = null;
            target = null;
        }
        
        public boolean m_183429_() {
            return true;
        }
    }
    
    private static class SurtrSpellAttackGoal extends Goal {
        private final SurtrBoss surtr;
        private LivingEntity target;
        private int cooldownTicks = 0;
        private int castingTicks = 0;
        private AbstractSpell currentSpell;
        
        private static final int COOLDOWN = 50; // 2.5 seconds between spell casts
        private static final double SPELL_RANGE = 32.0; // Max range for spells
        private static final double SPELL_RANGE_SQR = SPELL_RANGE * SPELL_RANGE;
        private static final double FLYING_TARGET_THRESHOLD = 4.0; // Y threshold for flying detection

        
        public SurtrSpellAttackGoal(SurtrBoss surtr) {
            this.surtr = surtr;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }
        
        public boolean m_8036_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Block when leaping (including recovery leap)
            if (surtr.isLeaping() || surtr.isRecoveryLeaping()) {
                return false;
            }
            // Block when AI is disabled
            if (surtr.m_21525_()) {
                return false;
            }
            
            // Check cooldown
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return false;
            }
            
            // Can't cast if already casting
            if (surtr.isCasting()) {
                return false;
            }
            
            target = surtr.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            double distSqr = surtr.m_20280_(target);
            
            // Respect minimum spell range
            if (distSqr < getRangedAttackMinRangeSqr()) {
                return false;
            }
            
            // Don't cast spells if target is too far away (beyond spell range)
            if (distSqr > SPELL_RANGE_SQR) {
                return false;
            }
            
            // Random chance to cast spell (lower base chance)
            if (surtr.f_19796_.m_188501_() > 0.12f) {
                // Passes about 12% of checks that clear the range window between the configured
                // minimum and 32 blocks.
                return false; // 12% base chance to try casting a spell
            }
            
            return true;
        }
        
        public boolean m_8045_() {
            // Block during cutscene
            if (surtr.shouldBlockForCutscene()) {
                return false;
            }
            // Block when returning home
            if (surtr.isReturningHome()) {
                return false;
            }
            // Continue until spell is cast
            return castingTicks > 0 || surtr.isCasting();
        }
        
        public void m_8056_() {
            // Choose spell based on situation
            double yDiff = target.m_20186_() - surtr.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            // Always Firebolt (long-distance fire projectile) for flying targets
            if (targetIsFlying) {
                currentSpell = SpellRegistry.FIREBOLT_SPELL.get();
            } else if (surtr.f_19796_.m_188501_() < 0.6f) {
                currentSpell = SpellRegistry.MAGMA_BOMB_SPELL.get();
            } else {
                currentSpell = SpellRegistry.FIREBALL_SPELL.get();
            }
            
            if (currentSpell != null) {
                // Use config values for spell levels
                int spellLevel;
                if (currentSpell == SpellRegistry.FIREBOLT_SPELL.get()) {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.firebolt);
                } else if (currentSpell == SpellRegistry.MAGMA_BOMB_SPELL.get()) {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.magmaBomb);
                } else {
                    spellLevel = surtr.getSpellLevel(ModConfig.COMMON.surtr.fireball);
                }
                
                surtr.initiateCastSpell(currentSpell, spellLevel);
                castingTicks = currentSpell.getCastTime(spellLevel) + 10; // Cast time + buffer
                
                // Spawn casting particles
                if (surtr.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                        surtr.m_20185_(), surtr.m_20186_() + surtr.m_20206_() * 0.9, surtr.m_20189_(),
                        15, 0.3, 0.3, 0.3, 0.05);
                }
                surtr.m_9236_().m_5594_(null, surtr.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2F, 1.0F);
            }
        }
        
        public void m_8037_() {
            if (target != null && target.m_6084_()) {
                // Face target while casting (more focused rotation)
                surtr.lookAtTargetWithLeading(target, 8.0F);
            }
            
            if (castingTicks > 0) {
                castingTicks--;
            }
        }
        
        public void m_8041_() {
            cooldownTicks = COOLDOWN;
            castingTicks = 0;
            currentSpell = null;
            target = null;
        }
        
        public boolean m_183429_() {
            // Tick every game tick
            return true;
        }
    }

    // ===== Spell-casting implementation (Surtr-specific spells) =====

    private void tickSpellCasting() {
        MagicData playerMagicData = this.getMagicData();
        if (playerMagicData != null && playerMagicData.isCasting()) {
            AbstractSpell spell = SpellRegistry.getSpell(playerMagicData.getCastingSpellId());
            if (spell == null) {
                this.cancelCast();
                return;
            }

            int castingSpellLevel = playerMagicData.getCastingSpellLevel();
            CastType castType = spell.getCastType();
            // Continuous spells tick each server tick; the others fire their effect once when the
            // duration runs out.
            if (castType == CastType.CONTINUOUS) {
                spell.onServerCastTick(this.m_9236_(), castingSpellLevel, this, playerMagicData);
            }

            if (playerMagicData.getCastDurationRemaining() > 0) {
                playerMagicData.handleCastDuration();
            }

            if (playerMagicData.getCastDurationRemaining() <= 0) {
                // A continuous spell already got onCast when it started, so it is not cast again
                // at completion.
                if (castType != CastType.CONTINUOUS) {
                    spell.onCast(this.m_9236_(), castingSpellLevel, this, playerMagicData.getCastSource(), playerMagicData);
                }

                this.castComplete();
            }
        }
    }

    /**
     * Casts Surtr's Heat Surge spell - a close-combat buff/attack spell.
     */
    private void castHeatSurge() {
        AbstractSpell heatSurgeSpell = SpellRegistry.HEAT_SURGE_SPELL.get();
        if (heatSurgeSpell != null) {
            // Use config value for spell level
            int spellLevel = getSpellLevel(ModConfig.COMMON.surtr.heatSurge);
            this.initiateCastSpell(heatSurgeSpell, spellLevel);
            // Spawn casting particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    100, 3.0, 1.0, 3.0, 0.2);
                serverLevel.m_8767_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    30, 2.5, 0.5, 2.5, 0.0);
            }
            
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.5F);
        }
    }

    /**
     * Casts Haste spell.
     */
    private void castHaste() {
        AbstractSpell hasteSpell = SpellRegistry.HASTE_SPELL.get();
        if (hasteSpell != null) {
            int spellLevel = getHasteSpellLevel();
            this.initiateCastSpell(hasteSpell, spellLevel);
            // Spawn casting particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    50, 1.0, 1.5, 1.0, 0.15);
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    30, 0.8, 0.5, 0.8, 0.1);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.5F, 1.5F);
        }
    }
    
    /**
     * Casts the Burning Dash spell and starts its cooldown, unless already casting.
     */
    public void castBurningDash() {
        AbstractSpell burningDashSpell = SpellRegistry.BURNING_DASH_SPELL.get();
        if (burningDashSpell != null && !this.isCasting()) {
            int spellLevel = getSpellLevel(ModConfig.COMMON.surtr.burningDash);
            this.initiateCastSpell(burningDashSpell, spellLevel);
            this.burningDashCooldownTicks = getBurningDashCooldown();
            
            // Spawn casting particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    40, 0.5, 0.5, 0.5, 0.2);
            }
            
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.5F, 0.8F);
        }
    }
    
    /**
     * Checks if Burning Dash is available (off cooldown).
     */
    public boolean canUseBurningDash() {
        // The burning dash is unavailable on cooldown, while casting, and while the cutscene is
        // pending or running.
        return this.burningDashCooldownTicks <= 0 && !this.isCasting() && !this.shouldBlockForCutscene();
    }

    /**
     * Gets or lazily creates the MagicData instance for this mob.
     */
    public MagicData getMagicData() {
        // Lazy creation means any caller, including isCasting, makes the magic data with 1000
        // mana.
        if (this.magicData == null) {
            this.magicData = new MagicData(true);
            this.magicData.setMana(1000.0F); // Default mana
        }
        return this.magicData;
    }

    /**
     * Applies synced spell data to this mob's MagicData.
     */
    public void setSyncedSpellData(SyncedSpellData syncedSpellData) {
        this.getMagicData().setSyncedData(syncedSpellData);
    }

    @Override
    public boolean isCasting() {
        return this.getMagicData().isCasting();
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        MagicData playerMagicData = this.getMagicData();
        playerMagicData.initiateCast(spell, spellLevel, spell.getCastTime(spellLevel), CastSource.MOB, null);
        // Continuous spells start their effect at once; instant and long casts wait for
        // tickSpellCasting.
        if (spell.getCastType() == CastType.CONTINUOUS) {
            spell.onCast(this.m_9236_(), spellLevel, this, CastSource.MOB, this.getMagicData());
        }
    }

    public void cancelCast() {
        this.getMagicData().resetCastingState();
    }

    public void castComplete() {
        this.getMagicData().resetCastingState();
    }
    
    // Not used by Surtr
    public void notifyDangerousProjectile(Projectile projectile) {
    }
    
    // Surtr doesn't teleport - return false to indicate teleport not set
    public boolean setTeleportLocationBehindTarget(int distance) {
        return false;
    }
    
    // Not used by Surtr
    public void setBurningDashDirectionData() {
    }
    
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return super.m_6844_(slot);
    }
    
    // Surtr never drinks potions
    public boolean isDrinkingPotion() {
        return false;
    }

    public boolean getHasUsedSingleAttack() {
        return this.hasUsedSingleAttack;
    }

    public void setHasUsedSingleAttack(boolean used) {
        this.hasUsedSingleAttack = used;
    }
    
    // Not used by Surtr
    public void startDrinkingPotion() {
    }
    
}
