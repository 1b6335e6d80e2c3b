package dev.ftb.mods.ftbragnarok.entity;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.YmirCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.entity.goal.ThreatBasedTargetGoal;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.mobai.AnimatedActionGoal;
import dev.ftb.mods.ftbragnarok.mobai.DelayedMeleeAttackGoal;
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

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class YmirBoss extends RagnarokBossMob implements GeoEntity, IMagicEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Animation state
    protected static final EntityDataAccessor<Byte> DATA_STATE = SynchedEntityData.m_135353_(YmirBoss.class, EntityDataSerializers.f_135027_);
    // Frost Armor state - Ymir reflects projectiles back while active
    protected static final EntityDataAccessor<Boolean> FROST_ARMOR = SynchedEntityData.m_135353_(YmirBoss.class, EntityDataSerializers.f_135035_);

    // Frost Armor duration in ticks
    private static int getFrostArmorDuration() {
        return ModConfig.COMMON.ymir.frostArmorDuration.get();
    }

    // Fire damage multiplier applied to fire/flame sources
    private static double getFireDamageMultiplier() {
        return ModConfig.COMMON.ymir.fireDamageMultiplier.get();
    }

    // Enraged state values
    private static double getEnragedSizeMultiplier() {
        return ModConfig.COMMON.ymir.enragedSizeMultiplier.get();
    }

    private static double getEnragedArmorBonus() {
        return ModConfig.COMMON.ymir.enragedArmorBonus.get();
    }

    private static double getEnragedToughnessBonus() {
        return ModConfig.COMMON.ymir.enragedToughnessBonus.get();
    }

    private static double getEnragedMagicDamageBonus() {
        return ModConfig.COMMON.ymir.enragedMagicDamageBonus.get();
    }

    // Combat range configuration
    private static double getEngagementRange() {
        return ModConfig.COMMON.ymir.engagementRange.get();
    }

    private static double getMeleeRange() {
        return ModConfig.COMMON.ymir.meleeRange.get();
    }

    private static int getFrostStepCooldown() {
        return ModConfig.COMMON.ymir.frostStepCooldown.get();
    }

    // Minimum distance to use ranged attacks
    private static double getRangedAttackMinRange() {
        return ModConfig.COMMON.ymir.rangedAttackMinRange.get();
    }

    // Maximum ranged attack distance
    private static double getRangedAttackMaxRange() {
        return ModConfig.COMMON.ymir.rangedAttackMaxRange.get();
    }

    private static int getRangedAttackCooldown() {
        return ModConfig.COMMON.ymir.rangedAttackCooldown.get();
    }

    // Maximum range for Chain Grab
    private static double getChainGrabRange() {
        return ModConfig.COMMON.ymir.chainGrabRange.get();
    }

    private static int getChainGrabCooldown() {
        return ModConfig.COMMON.ymir.chainGrabCooldown.get();
    }

    // Home position and return configuration
    private static double getHomeRadiusConfig() {
        return ModConfig.COMMON.ymir.homeRadius.get();
    }

    private static int getReturnCooldown() {
        return ModConfig.COMMON.ymir.returnCooldown.get();
    }

    private static double getReturnJumpHeight() {
        return ModConfig.COMMON.ymir.returnJumpHeight.get();
    }

    // Distance below home position that triggers a recovery leap
    private static double getFallRecoveryThreshold() {
        return ModConfig.COMMON.ymir.fallRecoveryThreshold.get();
    }

    // Ticks without players in range before the boss resets
    private static int getResetDelayTicks() {
        return ModConfig.COMMON.ymir.resetDelayTicks.get();
    }

    @Override
    public double getHomeRadius() { return getHomeRadiusConfig(); }
    
    /**
     * Phase thresholds are health fractions: phase 2 below 70%, phase 3 below 40% and phase 4,
     * the enraged phase, below 15%.
     */
    private static final float[] PHASE_ADVANCE_POINTS = {0.70F, 0.40F, 0.15F};

    /**
     * 44 ticks is 2.2 seconds at 20 ticks per second.
     */
    private static final int SPAWN_ANIM_DURATION = 44; // 2.2 seconds animation
    
    // Flying target threshold - if target is this many blocks above Ymir, it counts as flying
    private static final double FLYING_TARGET_THRESHOLD = 4.0;
    
    // Recovery leap timeline (ticks):
    // - 1-25: rise from the fall position toward the apex
    // - 26-60: arc over to above the home position
    // - 61-85: descend onto the home position
    // - 86: landing impact
    // - 100: sequence ends
    private static final int RECOVERY_LEAP_ASCEND_TICKS = 25; // Ascend phase
    private static final int RECOVERY_LEAP_ARC_TICKS = 35; // Air phase
    private static final int RECOVERY_LEAP_DESCEND_TICKS = 25; // Landing phase
    /**
     * The stages end at tick 85 and the landing happens at 86. The total of 100 leaves ticks 87 to
     * 99 for the landing animation before control returns.
     */
    private static final int RECOVERY_LEAP_TOTAL_TICKS = 100; // ~5 seconds
    private static final double RECOVERY_LEAP_HEIGHT = 15.0; // How high above home to leap
    
    private static final RawAnimation SPAWN_ANIM = RawAnimation.begin().thenPlay("misc.spawn");
    private static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlayAndHold("misc.die");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int frostArmorTicks = 0;
    private int spawnAnimTicks = SPAWN_ANIM_DURATION; // Timer for spawn animation (counts down)
    private boolean isDying = false; // Track if boss is dying for animation
    private YmirCutsceneInitializer cutsceneInitializer;
    private boolean introCutscenePlayed = false;
    private MagicData magicData;
    private boolean hasUsedSingleAttack = false;
    
    // Spell attack system
    private int frostStepCooldownTicks = 0;
    private int chainGrabCooldownTicks = 0;
    private int rangedAttackCooldown = 0;
    private boolean isPhase2 = false; // Track if boss entered phase 2
    private boolean isEnraged = false; // Track if boss is enraged
    
    // Home position and return system
    private BlockPos homePos; // Position of Ymir on his first server tick
    private int returnCooldownTicks = 0; // Cooldown after returning before can return again
    private boolean isReturningHome = false; // Currently executing return sequence
    private int returnSequenceTick = 0; // Current tick in return sequence
    private static final int RETURN_ASCEND_TICKS = 30; // Time to ascend
    private static final int RETURN_DESCEND_TICKS = 30; // Time to descend back to home
    /**
     * Ascend (30) plus descend (30) ends at tick 60. Landing and follow-up casts run from 61 to 75
     * before the sequence ends at 80.
     */
    private static final int RETURN_TOTAL_TICKS = 80; // Total return sequence duration
    
    // Fall recovery leap system
    private boolean isRecoveryLeaping = false; // Currently in recovery leap animation
    private int recoveryLeapTick = 0; // Current tick in recovery leap
    private Vec3 recoveryLeapStartPos; // Position where leap started
    
    // Leap-slam system (for attacks and recovery leaps that end with slam)
    private boolean isLeaping = false; // Currently in leap animation (for attacks)
    @Override
    protected RagnarokBossMob.BossConfigAttributes getConfiguredAttributes() {
        ModConfig.YmirConfig c = ModConfig.COMMON.ymir;
        return RagnarokBossMob.BossConfigAttributes.of(
            c.maxHealth.get(), c.armor.get(), c.armorToughness.get(),
            c.knockbackResistance.get(), c.attackDamage.get(), c.movementSpeed.get()
        );
    }

    /**
     * Counts consecutive server ticks with no valid player inside engagement range.
     */
    private int noPlayerTicks = 0; // Counter for how long no players have been in range

    // Voice line cooldowns
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300;
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600;
    private int combatVoiceCooldownTicks = 100;

    // Tracking for summoned minions
    private final Set<UUID> summonedMinionUUIDs = new HashSet<>();

    /**
     * Squared so callers can compare against squared distances without a square root. A melee
     * range of 8 gives 64.
     */
    private static double getMeleeRangeSqr() {
        return getMeleeRange() * getMeleeRange();
    }

    private static double getRangedAttackMinRangeSqr() {
        return getRangedAttackMinRange() * getRangedAttackMinRange();
    }

    private static double getRangedAttackRangeSqr() {
        return getRangedAttackMaxRange() * getRangedAttackMaxRange();
    }

    private static double getHomeRadiusSqr() {
        return getHomeRadiusConfig() * getHomeRadiusConfig();
    }

    public YmirBoss(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.YMIR_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.YMIR_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.YMIR_DEATH.get();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.2F) // Increased to give Ymir more mobility
                .m_22268_(Attributes.f_22276_, 400.0) // Base value, scaled by player count
                .m_22268_(Attributes.f_22284_, 9.6F)
                .m_22268_(Attributes.f_22285_, 6.4F)
                .m_22268_(Attributes.f_22277_, 64.0) // Extended range for far targeting system
                .m_22268_(Attributes.f_22278_, 0.95F) // Ymir has high knockback resistance but not immovable
                .m_22268_(Attributes.f_22281_, 20.0)
                .m_22268_(Attributes.f_22282_, 2.5);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both synced fields start off, so clients see NONE and no Frost Armor until the server
        // changes them.
        this.f_19804_.m_135372_(DATA_STATE, (byte) 0);
        this.f_19804_.m_135372_(FROST_ARMOR, false);
    }

    @Override
    protected void m_8099_() {
        YmirBoss ymirRef = this;

        // Melee attack when very close - only if player is within melee range
        this.f_21345_.m_25352_(1, new DelayedMeleeAttackGoal(this, 1.2d, false, 12) {
            @Override
            public boolean m_8036_() {
                // The melee goal starts only inside the configured melee range, the same squared
                // threshold the pursue goal uses in reverse.
                if (ymirRef.shouldBlockForCutscene() || ymirRef.isReturningHome() || ymirRef.isLeaping() || ymirRef.isCasting()) {
                    return false;
                }
                LivingEntity target = this.f_25540_.m_5448_();
                if (target == null || !target.m_6084_()) {
                    return false;
                }
                double distSqr = this.f_25540_.m_20280_(target);
                return distSqr <= getMeleeRangeSqr() && super.m_8036_();
            }
            
            @Override
            public boolean m_8045_() {
                if (ymirRef.shouldBlockForCutscene() || ymirRef.isReturningHome() || ymirRef.isLeaping() || ymirRef.isCasting()) {
                    return false;
                }
                LivingEntity target = this.f_25540_.m_5448_();
                if (target == null || !target.m_6084_()) {
                    return false;
                }
                double distSqr = this.f_25540_.m_20280_(target);
                if (distSqr > getMeleeRangeSqr()) {
                    return false;
                }
                return super.m_8045_();
            }
            
            @Override
            protected double m_6639_(LivingEntity pAttackTarget) {
                // The reach this goal reports is fixed at 64. The range checks in this goal, not
                // the reach, decide when melee is allowed.
                return 64.0; // Large reach for Ymir's huge body
            }
        });
        
        // Frozen Leap - Ymir leaps at a distant player, sending out ice waves
        this.f_21345_.m_25352_(2, new FrozenLeapGoal(this));
        
        // Ice Stomp - ground-based AoE, triggered when on the ground close to the player
        this.f_21345_.m_25352_(2, new IceStompGoal(this));
        
        // Frost Step gap close goal - uses Frost Step when player is too far for melee but within ranged attack range
        this.f_21345_.m_25352_(2, new FrostStepGapCloseGoal(this));
        
        // Pursue target - movement behavior for when the player is not in melee range
        this.f_21345_.m_25352_(3, new YmirPursueTargetGoal(this));
        
        // Chain Grab goal - pulls flying targets down to ground
        this.f_21345_.m_25352_(4, new ChainGrabGoal(this));
        
        // Spell attack goals - close combat spells and spells at players in the distance
        this.f_21345_.m_25352_(4, new YmirCloseCombarSpellGoal(this));
        this.f_21345_.m_25352_(5, new YmirSpellAttackGoal(this));
        
        // Random movement and look behaviors
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.7d));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        
        // Target selector - using threat-based targeting
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        
        // Threat-based targeting - attacks whoever has most damage dealt
        // recheckInterval is in ticks: 60 ticks = 3 seconds between target switches
        this.f_21346_.m_25352_(2, new ThreatBasedTargetGoal.Builder<>(this)
            .recheckInterval(60)
            .blockingCondition(YmirBoss::shouldBlockForCutscene)
            .build());
        
        // Fallback: target nearest player if no threats yet
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true, 
            entity -> RagnarokBossMob.isValidTargetPlayer((Player) entity)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Initialize home position on first server tick
        if (homePos == null && !this.m_9236_().f_46443_) {
            homePos = this.m_20183_();
        }
        
        if (!this.m_9236_().f_46443_) {
            // Periodically clean up dead/removed minion UUIDs (every 5 seconds)
            if (this.f_19797_ % 100 == 0) {
                cleanupSummonedMinions();
            }
            
            // Command tracked minions to attack current target periodically
            // This runs more frequently (every 3 seconds) to keep minions focused
            if (this.f_19797_ % 60 == 0 && !summonedMinionUUIDs.isEmpty()) {
                commandMinionsToAttack();
            }
            // Waits for AI to be enabled, so a no-AI Ymir such as one placed for display never
            // starts the fight.
            if (!introCutscenePlayed && !this.m_21525_()) {
                Player nearestPlayer = getNearestValidPlayer(getEngagementRange());
                if (nearestPlayer != null) {
                    // Mark as played immediately to prevent retriggering
                    introCutscenePlayed = true;
                    
                    // Start boss music when combat begins
                    BossMusicManager.startBossMusic(
                        this,
                        ModSounds.YMIR_MUSIC.get(),
                        ModConfig.COMMON.bossMusic.ymirLoopInterval.get(),
                        ModConfig.COMMON.bossMusic.musicVolume.get().floatValue(),
                        ModConfig.COMMON.bossMusic.musicPitch.get().floatValue()
                    );
                    
                    // Set attack state for animation
                    this.setAttackState(AttackState.SPAWN);
                    
                    // Check if cutscene should be skipped
                    if (shouldSkipCutscene()) {
                        // Skip cutscene and go straight to normal gameplay
                        onCutsceneFinished();
                    } else {
                        // Normal cutscene flow
                        cutsceneInitializer = new YmirCutsceneInitializer(this);
                        cutsceneInitializer.start();
                    }
                }
            }
            
            // Update cutscene if active
            if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
                cutsceneInitializer.tick();
                if (cutsceneInitializer.isFinished()) {
                    onCutsceneFinished();
                }
            }
            
            // Countdown spawn animation timer
            if (spawnAnimTicks > 0 && (cutsceneInitializer == null || cutsceneInitializer.isFinished())) {
                spawnAnimTicks--;
                if (spawnAnimTicks == 0) {
                    // Spawn animation finished - attack state will be cleared by movement controller or next action
                }
            }
            
            // Special return sequence handling - takes priority over other behaviors
            if (isReturningHome) {
                tickReturnSequence();
                tickSpellCasting();
                // Returning here also freezes every cooldown, the reset timer and the Frost Aura
                // during the return sequence.
                return; // Don't process other tick logic during return sequence
            }
            
            // Special recovery leap handling - similar to return sequence
            if (isRecoveryLeaping) {
                tickRecoveryLeap();
                return; // Don't process other tick logic during recovery leap
            }
            
            // Check for fall recovery - if Ymir has fallen too far below home position, leap back up
            if (homePos != null && !isReturningHome && !isRecoveryLeaping && introCutscenePlayed) {
                // Positive when Ymir is below home. Falling below by more than the configured
                // threshold triggers the leap.
                double yDiff = homePos.m_123342_() - this.m_20186_();
                if (yDiff > getFallRecoveryThreshold()) {
                    startRecoveryLeap();
                    return;
                }
            }
            
            // Check if Ymir has strayed too far from home position - initiate return sequence
            if (homePos != null && !isReturningHome && returnCooldownTicks <= 0 && introCutscenePlayed) {
                // Distance is measured in 3D to the centre of the home block. Height differences
                // alone count toward the home radius.
                double distSqr = this.m_20275_(homePos.m_123341_() + 0.5, homePos.m_123342_(), homePos.m_123343_() + 0.5);
                if (distSqr > getHomeRadiusSqr()) {
                    startReturnSequence();
                }
            }
            
            // Tick return cooldown
            if (returnCooldownTicks > 0) {
                returnCooldownTicks--;
            }
            
            // Tick down Frost Step cooldown
            if (frostStepCooldownTicks > 0) {
                frostStepCooldownTicks--;
            }
            
            // Tick down Chain Grab cooldown
            if (chainGrabCooldownTicks > 0) {
                chainGrabCooldownTicks--;
            }
            
            // Tick down ranged attack cooldown
            if (rangedAttackCooldown > 0) {
                rangedAttackCooldown--;
            }
            
            // Track if any players are within engagement range
            // If no players are nearby for the configured reset delay, reset the boss
            if (introCutscenePlayed && !isInIntroCutscene()) {
                Player nearestPlayer = getNearestValidPlayer(getEngagementRange());
                if (nearestPlayer == null) {
                    // No players in engagement range
                    noPlayerTicks++;
                    if (noPlayerTicks >= getResetDelayTicks()) {
                        // Reset the boss - clear all state as if just spawned
                        resetBoss();
                    }
                } else {
                    // Player is in range - reset the counter
                    noPlayerTicks = 0;
                }
            }
            
            // Apply Frost Aura to nearby players when enraged
            if (isEnraged && introCutscenePlayed && !isInIntroCutscene() && this.f_19797_ % 20 == 0) {
                // Apply aura effect every second (20 ticks) to avoid excessive processing
                applyFrostAura();
            }
            
            // Tick spell casting state (cast completion, duration handling)
            tickSpellCasting();
        }
        
        // Client-side particle effects
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175821_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 3.0D,
                this.m_20186_() + this.f_19796_.m_188500_() * 4.0D,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 3.0D,
                0.0D, -0.05D, 0.0D);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Frost Armor processing
        if (frostArmorTicks > 0) {
            frostArmorTicks--;
            if (frostArmorTicks <= 0) {
                // Expiry clears the synced flag that isFrostArmor reads. The tick counter alone
                // does not disable reflection.
                this.f_19804_.m_135381_(FROST_ARMOR, false);
            }
        }

        // Combat Voice processing
        if (introCutscenePlayed && !isInIntroCutscene() && this.m_5448_() != null) {
            // This only counts down while Ymir has a target after the intro. The countdown pauses
            // between fights.
            if (combatVoiceCooldownTicks > 0) {
                combatVoiceCooldownTicks--;
            } else {
                broadcastVoiceLineIfIdle(ModSounds.YMIR_VOICE_COMBAT.get());
                // The next combat voice line waits 300 + nextInt(300) ticks, so 300 to 599 ticks
                // (15 to 30 seconds).
                combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN + this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }
    }
    
    /**
     * Initiate the return-to-home sequence.
     * Ymir will ascend into the sky, then descend back to his home position.
     */
    private void startReturnSequence() {
        isReturningHome = true;
        returnSequenceTick = 0;
        
        // Clear current target
        this.m_6710_(null);
        
        // Stop pathfinding
        this.m_21573_().m_26573_();
        
        // Play a sound to signal the start of the return sequence
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 2.0F, 0.5F);
        
        // Spawn particles at current location
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                50, 2.0D, 1.0D, 2.0D, 0.2D);
        }
    }
    
    /**
     * Process one tick of the return sequence.
     * Ymir ascends into the sky, then descends back to home.
     */
    private void tickReturnSequence() {
        returnSequenceTick++;
        
        // Ascent uses real velocity. Upward speed falls from about 0.78 on tick 1 to 0.3 on tick
        // 30 (0.8 - progress * 0.5).
        if (returnSequenceTick <= RETURN_ASCEND_TICKS) {
            // Ascending phase - rise into the sky
            double progress = (double) returnSequenceTick / RETURN_ASCEND_TICKS;
            
            // Smooth acceleration curve
            double targetY = this.m_20186_() + (getReturnJumpHeight() * progress / RETURN_ASCEND_TICKS);
            
            // Apply upward velocity
            this.m_20334_(0, 0.8 - progress * 0.5, 0);
            
            // Spawn particles during ascent
            if (this.m_9236_() instanceof ServerLevel serverLevel && returnSequenceTick % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                    10, 0.5D, 0.5D, 0.5D, 0.1D);
            }
            
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + 1) {
            // Transition to descending - teleport directly over home position
            this.m_6034_(homePos.m_123341_() + 0.5, homePos.m_123342_() + getReturnJumpHeight(), homePos.m_123343_() + 0.5);
            
            // Play descend sound
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.5F);
            
            // Spawn particles at new position
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    40, 0.5D, 1.0D, 0.5D, 0.1D);
            }
            
        } else if (returnSequenceTick <= RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS) {
            // Descending phase - plummet back to home
            int descendTick = returnSequenceTick - RETURN_ASCEND_TICKS;
            double progress = (double) descendTick / RETURN_DESCEND_TICKS;
            
            // Smooth descent to home position
            double targetY = homePos.m_123342_() + getReturnJumpHeight() * (1.0 - progress);
            this.m_6034_(homePos.m_123341_() + 0.5, targetY, homePos.m_123343_() + 0.5);
            
            // Spawn particles during descent
            if (this.m_9236_() instanceof ServerLevel serverLevel && returnSequenceTick % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() - 2.0, this.m_20189_(),
                    5, 0.5D, 0.5D, 0.5D, 0.1D);
            }
            
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 1) {
            // Landing - snap to final home position
            this.m_6034_(homePos.m_123341_() + 0.5, homePos.m_123342_(), homePos.m_123343_() + 0.5);
            
            // Perform ice stomp on landing - smash down
            performReturnLanding();
            
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 10) {
            // Follow up with Frostwave for a second ground attack
            castFrostwave();
            
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 15) {
            // Finish with Cone of Cold at the nearest player
            castConeOfColdAtNearestPlayer();
            
        } else if (returnSequenceTick >= RETURN_TOTAL_TICKS) {
            // Return sequence complete - start cooldown and reset state
            isReturningHome = false;
            // The cooldown starts only when the sequence ends, so the stray check cannot restart
            // it during the landing attacks.
            returnSequenceTick = 0;
            returnCooldownTicks = getReturnCooldown();
            
            // Clear attack state
            clearState();
        }
    }
    
    /**
     * Performs the landing attack when Ymir returns home.
     * Smashes ice down on the ground with an ice stomp effect.
     */
    private void performReturnLanding() {
        // Set attack state for animation
        this.setAttackState(AttackState.STOMP);
        
        // Play impact sounds
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.7F);
        
        // Spawn impact particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                150, 4.0D, 2.0D, 4.0D, 0.3D);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                80, 5.0D, 0.5D, 5.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                5, 2.0D, 0.5D, 2.0D, 0.0D);
        }
        
        // Apply Frost Armor on landing
        setFrostArmorTicks(getFrostArmorDuration());
        
        // Deal damage to nearby entities
        double iceStompRange = 6.0;
        AABB damageBox = this.m_20191_().m_82377_(iceStompRange, 2.0, iceStompRange);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, damageBox,
            entity -> entity != this && !entity.m_5833_() && entity.m_6084_() && !isSummonedMinion(entity));
        
        for (LivingEntity target : targets) {
            // The landing hit is 15 damage within 6 blocks sideways and 2 vertically of the
            // bounding box. Minions and spectators are excluded.
            target.m_6469_(this.m_269291_().m_269333_(this), 15.0F);
            // Slow effect
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            // Knockback away from impact
            Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(2.0);
            target.m_20256_(target.m_20184_().m_82520_(knockback.f_82479_, 0.5, knockback.f_82481_));
        }
    }
    
    // ==================== Fall Recovery System ====================
    
    /**
     * Start a recovery leap when Ymir has fallen too far below his home position.
     * This is similar to the return sequence but is triggered by falling rather than
     * wandering too far horizontally.
     */
    private void startRecoveryLeap() {
        isRecoveryLeaping = true;
        recoveryLeapTick = 0;
        recoveryLeapStartPos = this.m_20182_();
        
        // Set leaping flag to block melee attacks during this phase
        setLeaping(true);
        
        // Set attack state for the leap animation
        this.setAttackState(AttackState.LEAP);
        
        // Play warning sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 2.0F, 0.5F);
        
        // Spawn particles at starting position
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                60, 2.0D, 1.0D, 2.0D, 0.3D);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                30, 1.5D, 0.5D, 1.5D, 0.0D);
        }
    }
    
    /**
     * Process one tick of the recovery leap.
     * Ymir rises high into the air, flies over to his home position, then slams down there.
     * 
     * Timeline:
     * - Ticks 1-25: rise toward the apex
     * - Ticks 26-60: arc through the air to above home
     * - Ticks 61-85: descend onto home
     * - Tick 86: landing impact
     * - Tick 100: sequence ends
     */
    private void tickRecoveryLeap() {
        recoveryLeapTick++;
        
        double homeX = homePos.m_123341_() + 0.5;
        double homeY = homePos.m_123342_();
        double homeZ = homePos.m_123343_() + 0.5;
        // Target apex is the highest point Ymir reaches during the leap
        double apexY = homeY + RECOVERY_LEAP_HEIGHT;
        
        if (recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS) {
            // PHASE 1: Rise from the starting position toward the apex
            double progress = (double) recoveryLeapTick / RECOVERY_LEAP_ASCEND_TICKS;
            
            // Gradually rise from current position toward apex
            double currentY = recoveryLeapStartPos.f_82480_ + (apexY - recoveryLeapStartPos.f_82480_) * progress;
            this.m_6034_(recoveryLeapStartPos.f_82479_, currentY, recoveryLeapStartPos.f_82481_);
            
            // Spawn subtle particles during ascend
            if (this.m_9236_() instanceof ServerLevel serverLevel && recoveryLeapTick % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                    5, 0.3D, 0.3D, 0.3D, 0.1D);
            }
            
        } else if (recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS) {
            // PHASE 2: Air phase - flying through the air toward home
            int arcTick = recoveryLeapTick - RECOVERY_LEAP_ASCEND_TICKS;
            double progress = (double) arcTick / RECOVERY_LEAP_ARC_TICKS;
            
            // Arc from apex over to home position (above home position)
            // X and Z move toward home
            double currentX = recoveryLeapStartPos.f_82479_ + (homeX - recoveryLeapStartPos.f_82479_) * progress;
            double currentZ = recoveryLeapStartPos.f_82481_ + (homeZ - recoveryLeapStartPos.f_82481_) * progress;
            
            // Y stays high (at apex), creating a flying arc effect
            // Small dip in the middle for arc effect
            double arcDip = Math.sin(progress * Math.PI) * 3.0; // Small dip during flight
            double currentY = apexY - arcDip;
            
            this.m_6034_(currentX, currentY, currentZ);
            
            // Spawn particles during flight
            if (this.m_9236_() instanceof ServerLevel serverLevel && recoveryLeapTick % 3 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() - 0.5, this.m_20189_(),
                    3, 0.2D, 0.2D, 0.2D, 0.05D);
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(),
                    2, 0.3D, 0.3D, 0.3D, 0.02D);
            }
            
        } else if (recoveryLeapTick <= RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS + RECOVERY_LEAP_DESCEND_TICKS) {
            // PHASE 3: Landing - Ymir descends onto home
            int descendTick = recoveryLeapTick - RECOVERY_LEAP_ASCEND_TICKS - RECOVERY_LEAP_ARC_TICKS;
            double progress = (double) descendTick / RECOVERY_LEAP_DESCEND_TICKS;
            
            // Descent to home position
            double currentY = apexY + (homeY - apexY) * progress;
            this.m_6034_(homeX, currentY, homeZ);
            
            // Spawn falling particles
            if (this.m_9236_() instanceof ServerLevel serverLevel && recoveryLeapTick % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() - 2.0, this.m_20189_(),
                    5, 0.5D, 0.5D, 0.5D, 0.1D);
            }
            
        } else if (recoveryLeapTick == RECOVERY_LEAP_ASCEND_TICKS + RECOVERY_LEAP_ARC_TICKS + RECOVERY_LEAP_DESCEND_TICKS + 1) {
            // Just landed - snap to home
            this.m_6034_(homeX, homeY, homeZ);
            
            // Perform the landing impact (sets the stomp attack state)
            performReturnLanding();
            
        } else if (recoveryLeapTick >= RECOVERY_LEAP_TOTAL_TICKS) {
            // Recovery leap complete
            isRecoveryLeaping = false;
            recoveryLeapTick = 0;
            // Clearing the start position is safe only because isRecoveryLeaping is false from
            // here on. tickRecoveryLeap reads it without a null check.
            recoveryLeapStartPos = null;
            
            // Reset leaping flag to allow normal behaviors again
            setLeaping(false);
            
            // Clear attack state
            clearState();
        }
    }
    
    // ==================== Frost Aura System ====================
    
    /**
     * Apply frost aura effect to nearby players when Ymir is enraged.
     * Players take periodic freeze damage and get slowed.
     */
    private void applyFrostAura() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (this.m_21224_()) return;
        
        double auraRadius = 10.0; // Frost Aura affects players within 10 blocks
        // The box grows by 10 in every direction, so players up to 10 blocks above or below are
        // hit too.
        AABB auraBox = this.m_20191_().m_82400_(auraRadius);
        
        List<Player> nearbyPlayers = this.m_9236_().m_6443_(Player.class, auraBox,
            RagnarokBossMob::isValidTargetPlayer);
        
        for (Player player : nearbyPlayers) {
            // Apply slowness effect (amplifier 2 = Slowness III)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2));
            
            // Apply freeze damage
            player.m_6469_(this.m_269291_().m_269109_(), 3.0F);
        }
        
        // Spawn frost aura particles around Ymir
        serverLevel.m_8767_(ParticleTypes.f_175821_,
            this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
            40, auraRadius * 0.5D, 2.0D, auraRadius * 0.5D, 0.02D);
    }
    
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ymir cannot be damaged during the intro, the return sequence or any leap. That includes
        // the recovery leap, which sets the leaping flag.
        if (isInIntroCutscene() || isReturningHome || isLeaping) {
            return false;
        }
        
        // Prevent summoned minions from damaging Ymir
        if (isSummonedMinion(source.m_7639_()) || isSummonedMinion(source.m_7640_())) {
            return false;
        }
        
        // Fire damage is scaled by the configured multiplier
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            amount = (float) (amount * getFireDamageMultiplier());
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                    10, 0.5D, 1.0D, 0.5D, 0.1D);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
        
        if (isFrostArmor() && source.m_7640_() instanceof Projectile projectile) {
            Entity owner = projectile.m_19749_();
            // Only projectiles with another owner are reflected. Ownerless projectiles, and ones
            // Ymir already reflected, pass through to normal damage handling.
            if (owner != null && owner != this) {
                // Reflect the projectile back and take ownership of it
                Vec3 direction = projectile.m_20184_();
                // Reversing the velocity sends the projectile back along its incoming path. Taking
                // ownership makes a second hit on Ymir fall under the owner != this check.
                projectile.m_20256_(direction.m_82548_());
                projectile.m_5602_(this);
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 1.5F);
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_,
                        projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                        15, 0.2D, 0.2D, 0.2D, 0.1D);
                }
                // Returning false means the reflected projectile deals no damage to Ymir.
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount);
        
        // Threat is recorded only for players. Damage from other mobs does not change targeting
        // through the threat map.
        if (source.m_7639_() instanceof Player player) {
            recordThreat(player, amount);
        }
        
        if (isFrostArmor() && source.m_7639_() instanceof LivingEntity attacker) {
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            // Thorns-style freeze damage applies only when the direct source is the attacker
            // itself, as with melee. Projectile and indirect hits get only the slowness.
            if (source.m_7640_() == source.m_7639_()) {
                attacker.m_6469_(this.m_269291_().m_269109_(), 4.0F);
                this.m_9236_().m_5594_(null, attacker.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.5F, 1.2F);
            }
        }
    }

    @Override
    protected float[] phaseAdvancePoints() {
        return PHASE_ADVANCE_POINTS;
    }

    @Override
    protected Item getHeartDropItem() {
        return ModItems.FROST_HEART.get();
    }

    @Override
    protected int getBossExperienceReward() {
        return 250;
    }

    @Override
    protected ServerBossEvent createBossBar() {
        return new ServerBossEvent(
            Component.m_237115_("entity.ftbragnarok.ymir"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS
        );
    }

    @Override
    protected void onPhaseAdvanced(int newPhase) {
        // Turn on Frost Armor on phase change
        setFrostArmorTicks(getFrostArmorDuration());

        // Cast Ice Block shield, except on the last phase
        if (newPhase < 4) {
             castIceBlock();
        }

        // isPhase2 and isEnraged are saved to NBT. After a reload they stop a repeat of the phase
        // 2 voice line and a second round of enrage bonuses.
        if (newPhase == 2 && !isPhase2) {
            isPhase2 = true;
            broadcastVoiceLine(ModSounds.YMIR_VOICE_PHASE2.get());
        }

        if (newPhase == 3) {
            broadcastVoiceLine(ModSounds.YMIR_VOICE_PHASE3.get());
        }

        if (newPhase == 4 && !isEnraged) {
            broadcastVoiceLine(ModSounds.YMIR_VOICE_PHASE4.get());
            activateEnragedState();
        }

        // Summon minions on every phase change
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Summon 2-5 random summons (strays and polar bears)
            int minionCount = 2 + this.f_19796_.m_188503_(4); // 2-5 minions
            
            for (int i = 0; i < minionCount; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 4.0;
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 4.0;
                double spawnX = this.m_20185_() + offsetX;
                double spawnY = this.m_20186_() + 1.0;
                double spawnZ = this.m_20189_() + offsetZ;
                
                // 60% chance for stray, 40% chance for polar bear
                float roll = this.f_19796_.m_188501_();
                // A roll below 0.6 gives a stray and the rest a polar bear, for a 60/40 split.
                if (roll < 0.6f) {
                    summonStray(serverLevel, spawnX, spawnY, spawnZ);
                } else {
                    summonPolarBear(serverLevel, spawnX, spawnY, spawnZ);
                }
            }
        }
        
        // Visual and audio feedback for phase transition
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Spawn frost particles
            serverLevel.m_8767_(ParticleTypes.f_175821_, 
                this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                100, 3.0, 2.0, 3.0, 0.2);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                50, 2.0, 1.0, 2.0, 0.1);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.5F);
    }

    /**
     * Activate the enraged state.
     * - Boss gets bigger
     * - Armor and toughness are increased
     * - Melee hits deal bonus magic damage
     * - Frost Aura hits nearby players
     */
    private void activateEnragedState() {
        isEnraged = true;
        
        // Notify Ragnarok event
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.BossEnraged(this, serverLevel));
        }

        // Apply armor and toughness bonuses
        applyEnragedEffects();
        
        // Visual effects
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                200, 5.0, 3.0, 5.0, 0.4);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                100, 3.0, 2.0, 3.0, 0.3);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 2.5F, 0.5F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.3F);

        broadcastVoiceLine(ModSounds.YMIR_VOICE_ENRAGED.get());
        
        // Also cast an Ice Block shield when enraged (bonus defense)
        castIceBlock();
    }

    /**
     * Apply bonuses when entering enraged state.
     * - Size increase
     * - Armor bonus
     * - Toughness bonus
     */
    private void applyEnragedEffects() {
        // Apply new size - the bigger hitbox is handled by m_6972_
        this.m_6210_();
        
        // Apply armor bonuses
        if (this.m_21051_(Attributes.f_22284_) != null) {
            // The bonus is added to the current base value rather than to a fixed default. Each
            // call stacks another bonus on top of what is already there.
            this.m_21051_(Attributes.f_22284_).m_22100_(
                this.m_21051_(Attributes.f_22284_).m_22115_() + getEnragedArmorBonus());
        }
        
        if (this.m_21051_(Attributes.f_22285_) != null) {
            this.m_21051_(Attributes.f_22285_).m_22100_(
                this.m_21051_(Attributes.f_22285_).m_22115_() + getEnragedToughnessBonus());
        }
    }

    /**
     * Return a larger hitbox when enraged, scaled by the configured size multiplier.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions baseDimensions = super.m_6972_(pose);
        if (isEnraged) {
            // Scales both width and height by the multiplier. applyEnragedEffects refreshes the
            // size so the new box takes effect.
            return baseDimensions.m_20388_((float) getEnragedSizeMultiplier());
        }
        return baseDimensions;
    }

    /**
     * Get a random spell level from the config range
     */
    private int getSpellLevel(ModConfig.SpellLevelConfig config) {
        int min = config.minLevel.get();
        int max = config.maxLevel.get();
        // Picks a level uniformly from min to max inclusive. For min 2 and max 4 it returns 2 +
        // nextInt(3), so 2, 3 or 4. Math.max keeps the bound at 1 when max is below min, which
        // then always yields min.
        return min + this.f_19796_.m_188503_(Math.max(1, max - min + 1));
    }

    private void castFrostwave() {
        AbstractSpell frostwaveSpell = SpellRegistry.FROSTWAVE_SPELL.get();
        if (frostwaveSpell != null) {
            initiateCastSpell(frostwaveSpell, getSpellLevel(ModConfig.COMMON.ymir.frostwave));
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_, 
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                        100, 3.0, 1.0, 3.0, 0.2);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.5F);
        }
    }

    /**
     * Public method to cast Frostwave for the cutscene (bypasses range checks)
     */
    public void castFrostwaveForCutscene() {
        // Set attack state for stomp animation
        this.setAttackState(AttackState.STOMP);
        castFrostwave();
    }

    /**
     * Cast Cone of Cold at the nearest valid player.
     */
    private void castConeOfColdAtNearestPlayer() {
        Player nearestPlayer = getNearestValidPlayer(getEngagementRange());
        if (nearestPlayer != null) {
            AbstractSpell coneOfColdSpell = SpellRegistry.CONE_OF_COLD_SPELL.get();
            if (coneOfColdSpell != null) {
                this.m_6710_(nearestPlayer);
                // Full 360° limits snap Ymir onto the player in one call so the cone points at
                // them when the cast begins.
                this.m_21391_(nearestPlayer, 360.0F, 360.0F);
                initiateCastSpell(coneOfColdSpell, getSpellLevel(ModConfig.COMMON.ymir.coneOfCold));
                
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_, 
                            this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                            20, 0.3, 0.3, 0.3, 0.1);
                }
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144204_, SoundSource.HOSTILE, 1.5F, 0.8F);
            }
        }
    }

    /**
     * Ymir casts Ice Block (shield) on himself.
     */
    private void castIceBlock() {
        AbstractSpell iceBlockSpell = SpellRegistry.ICE_BLOCK_SPELL.get();
        if (iceBlockSpell != null) {
            initiateCastSpell(iceBlockSpell, getSpellLevel(ModConfig.COMMON.ymir.iceBlock));
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_, 
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                        50, 2.0, 1.5, 2.0, 0.15);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.5F, 0.8F);
        }
    }

    /**
     * Ymir casts Gust - a strong wind burst.
     */
    public void castGust() {
        AbstractSpell gustSpell = SpellRegistry.GUST_SPELL.get();
        if (gustSpell != null) {
            initiateCastSpell(gustSpell, getSpellLevel(ModConfig.COMMON.ymir.gust));
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                    40, 2.0, 1.0, 2.0, 0.3);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144205_, SoundSource.HOSTILE, 2.0F, 0.5F);
        }
    }

    /**
     * Ymir casts Arrow Volley.
     */
    public void castArrowVolley() {
        AbstractSpell arrowVolleySpell = SpellRegistry.ARROW_VOLLEY_SPELL.get();
        if (arrowVolleySpell != null) {
            initiateCastSpell(arrowVolleySpell, getSpellLevel(ModConfig.COMMON.ymir.arrowVolley));
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
                    30, 1.0, 1.0, 1.0, 0.1);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11687_, SoundSource.HOSTILE, 1.5F, 0.8F);
        }
    }

    /**
     * Ymir casts Telekinesis on a target, with a beam of particles between them.
     */
    public void castTelekinesis(LivingEntity target) {
        if (target == null) return;
        
        AbstractSpell telekinesisSpell = SpellRegistry.TELEKINESIS_SPELL.get();
        if (telekinesisSpell != null) {
            // Ymir is turned fully toward the target before the cast, since the spell works along
            // his look direction.
            this.m_21391_(target, 360.0F, 360.0F);
            initiateCastSpell(telekinesisSpell, getSpellLevel(ModConfig.COMMON.ymir.telekinesis));
            
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // Spawn telekinesis beam particles
                Vec3 start = target.m_20182_().m_82520_(0, 1.0, 0);
                Vec3 end = this.m_20182_().m_82520_(0, 2.0, 0);
                Vec3 dir = end.m_82546_(start).m_82541_();
                // One burst per whole block of distance from the target's chest to Ymir's upper
                // body, starting at the target.
                double dist = start.m_82554_(end);
                for (int i = 0; i < dist; i++) {
                    Vec3 pos = start.m_82549_(dir.m_82490_(i));
                    serverLevel.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.1, 0.1, 0.1, 0.02);
                }
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.5F);
        }
    }

    // ==================== Frost Step System ====================
    // Ymir uses Frost Step when the path to players is complicated or when they fly
    
    /**
     * Perform Frost Step toward the target.
     * If the target is flying, Ymir looks at the ground underneath it.
     * Otherwise, he looks at a spot slightly behind the target.
     */
    public void performFrostStep(LivingEntity target) {
        Vec3 targetPos = target.m_20182_();
        Vec3 myPos = this.m_20182_();
        Vec3 direction = targetPos.m_82546_(myPos).m_82541_();
        
        // Calculate the destination spot
        BlockPos teleportPos;
        
        // Check if target is flying (significantly above ground level)
        double yDiff = target.m_20186_() - this.m_20186_();
        boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
        
        if (targetIsFlying) {
            // Target is flying - use the ground directly underneath
            teleportPos = new BlockPos((int) target.m_20185_(), (int) (target.m_20186_() - 1), (int) target.m_20189_());
            // Find an actual ground position underneath
            while (!this.m_9236_().m_8055_(teleportPos.m_7495_()).m_280296_() && 
                   teleportPos.m_123342_() > this.m_9236_().m_141937_()) {
                teleportPos = teleportPos.m_7495_();
            }
        } else {
            // Target is on the ground - use a spot slightly behind them
            double teleportDist = 3.0;
            // The spot is placed 3 blocks back along the Ymir-to-target direction, on the side
            // facing Ymir. It is set before the spell so the spell uses where Ymir looks.
            double teleportX = target.m_20185_() - (direction.f_82479_ * teleportDist);
            double teleportZ = target.m_20189_() - (direction.f_82481_ * teleportDist);
            teleportPos = new BlockPos((int) teleportX, (int) target.m_20186_(), (int) teleportZ);
        }
        
        // Make Ymir look at the destination so the animation appears to go with it
        Vec3 lookTarget = Vec3.m_82512_(teleportPos);
        // Frost Step is cast in the look direction, so Ymir faces the chosen spot before the cast
        // starts.
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, lookTarget);
        
        // Spawn particles at old position
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_, 
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                40, 1.0, 2.0, 1.0, 0.2);
            serverLevel.m_8767_(ParticleTypes.f_123796_, 
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                20, 0.5, 0.5, 0.5, 0.1);
        }
        
        // Play teleport sound
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.7F);
        
        // Cast Frost Step spell
        AbstractSpell frostStepSpell = SpellRegistry.FROST_STEP_SPELL.get();
        if (frostStepSpell != null) {
            initiateCastSpell(frostStepSpell, getSpellLevel(ModConfig.COMMON.ymir.frostStep));
        }
        
        // Set cooldown AFTER casting starts
        frostStepCooldownTicks = getFrostStepCooldown();
    }
    
    // ==================== Chain Grab System ====================
    // Ymir uses chains to grab flying targets and pull them to the ground
    
    /**
     * Perform Chain Grab - pull a flying target down to the ground.
     * Creates visual chain effect and applies a pulling force.
     */
    public void performChainGrab(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // Calculate direction to pull the target
        Vec3 pullDirection = this.m_20182_().m_82520_(0, 2, 0).m_82546_(target.m_20182_()).m_82541_();
        
        // Apply strong pull force toward Ymir
        double pullStrength = 2.5;
        target.m_20256_(pullDirection.m_82490_(pullStrength));
        // Marks the target's velocity as changed so the pull reaches the client at once. Otherwise
        // a player's client would keep its own motion.
        target.f_19864_ = true; // Force velocity update on client
        
        // Apply slowness effect so they can't escape easily
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
        
        // Spawn chain particles between Ymir and target
        Vec3 startPos = this.m_146892_();
        Vec3 endPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        Vec3 chainDir = endPos.m_82546_(startPos);
        double chainLength = chainDir.m_82553_();
        chainDir = chainDir.m_82541_();
        
        // Draw chain particles
        for (double i = 0; i < chainLength; i += 0.5) {
            Vec3 particlePos = startPos.m_82549_(chainDir.m_82490_(i));
            serverLevel.m_8767_(ParticleTypes.f_175821_, 
                particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                1, 0.1, 0.1, 0.1, 0.0);
        }
        
        // Play sound effects
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11745_, SoundSource.HOSTILE, 2.0F, 0.5F);
        this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11794_, SoundSource.HOSTILE, 1.5F, 0.7F);
        
        // Set cooldown
        chainGrabCooldownTicks = getChainGrabCooldown();
    }

    private void tickSpellCasting() {
        MagicData md = getMagicData();
        if (md != null && md.isCasting()) {
            String spellId = md.getCastingSpellId();
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            // A casting spell id that no longer resolves ends the cast, so isCasting cannot stay
            // true and block the goals that check it.
            if (spell == null) {
                cancelCast();
                return;
            }

            int spellLevel = md.getCastingSpellLevel();
            CastType castType = spell.getCastType();

            if (castType == CastType.CONTINUOUS) {
                spell.onServerCastTick(this.m_9236_(), spellLevel, this, md);
            }

            // The duration is advanced before the completion check. A cast started with zero
            // duration completes on its first tick.
            if (md.getCastDurationRemaining() > 0) {
                md.handleCastDuration();
            }

            if (md.getCastDurationRemaining() <= 0) {
                // Continuous spells already ran onCast at initiation, so completion only resets
                // state for them.
                if (castType != CastType.CONTINUOUS) {
                    spell.onCast(this.m_9236_(), spellLevel, this, md.getCastSource(), md);
                }
                castComplete();
            }
        }
    }
    
    /**
     * Reset the boss to its initial state when all players disengage.
     * This clears the boss's current target, threat map, and resets all state
     * as if the boss was just spawned.
     */
    private void resetBoss() {
        // Stop boss music
        BossMusicManager.stopBossMusic(this);

        // Clear targeting
        this.m_6710_(null);
        
        // Reset health to full
        this.m_21153_(this.m_21233_());
        
        // Reset state flags
        this.introCutscenePlayed = false;
        // Clearing both this and introCutscenePlayed lets the intro, music and voice line start
        // again when a player next comes within engagement range.
        this.cutsceneInitializer = null;  // Clear cutscene so it can replay
        this.frostStepCooldownTicks = 0;
        this.chainGrabCooldownTicks = 0;
        this.noPlayerTicks = 0;
        // The phase goes back to 1, but armor and toughness bonuses already applied to base values
        // are not reverted here. isEnraged only stops further enraged behaviour.
        this.phase = 1;
        this.isPhase2 = false;
        this.isEnraged = false;
        // Restoring the spawn timer makes shouldBlockForCutscene true again, so the goals stay
        // idle until the intro replays.
        this.spawnAnimTicks = SPAWN_ANIM_DURATION;
        
        // Clear threat map (tracks damage per player)
        this.threatMap.clear();

        // Clear attack state for animation
        this.setAttackState(AttackState.NONE);
        
        // Teleport back to home
        if (homePos != null) {
            this.m_6034_(homePos.m_123341_() + 0.5, homePos.m_123342_(), homePos.m_123343_() + 0.5);
            
            // Spawn some particles to indicate the reset
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                    50, 1.0, 2.0, 1.0, 0.05);
            }
        }
        
    }
    
    /**
     * Called when the intro cutscene finishes.
     * Resumes normal combat.
     */
    public void onCutsceneFinished() {
        // Clear attack state - Ymir returns to normal idle stance
        this.setAttackState(AttackState.NONE);
        
        // Intro voice line as Ymir starts attacking
        broadcastVoiceLine(ModSounds.YMIR_VOICE_INTRO.get());
        
        // Target the nearest player within engagement range
        Player nearestPlayer = getNearestValidPlayer(getEngagementRange());
        if (nearestPlayer != null) {
            this.m_6710_(nearestPlayer);
        }

        // Notify Ragnarok event
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.YmirSpawned(this, serverLevel));
        }
    }
    
    /**
     * Check if the intro cutscene is currently playing.
     */
    public boolean isInIntroCutscene() {
        return cutsceneInitializer != null && !cutsceneInitializer.isFinished();
    }
    
    /**
     * Check if Ymir should block certain movements during cutscene or spawn animation.
     */
    public boolean shouldBlockForCutscene() {
        // True throughout the cutscene and for the 44-tick spawn hold after it. Every goal checks
        // this before acting.
        return isInIntroCutscene() || spawnAnimTicks > 0;
    }
    
    /**
     * Get Ymir's current phase.
     */
    @Override
    public int getPhase() {
        return phase;
    }

    public boolean isReturningHome() {
        return isReturningHome;
    }

    public boolean isRecoveryLeaping() {
        return isRecoveryLeaping;
    }
    
    /**
     * Set whether Ymir is currently leaping (blocks melee attacks).
     * Called during the leap phase of attacks.
     */
    public void setLeaping(boolean leaping) {
        this.isLeaping = leaping;
    }

    public boolean isLeaping() {
        return isLeaping;
    }
    
    public boolean isEnraged() {
        return isEnraged;
    }
    
    /**
     * Check if Frost Step is available to use.
     */
    public boolean canUseFrostStep() {
        return frostStepCooldownTicks <= 0 && !this.isCasting() && !shouldBlockForCutscene();
    }
    
    /**
     * Check if Chain Grab is available to use.
     */
    public boolean canUseChainGrab() {
        return chainGrabCooldownTicks <= 0 && !this.isCasting() && !shouldBlockForCutscene();
    }

    /**
     * Extends the melee attack range to suit Ymir's large body.
     */
    @Override
    public double m_142593_(LivingEntity pEntity) {
        // Adds 6 blocks on top of the base melee reach for the large body.
        return super.m_142593_(pEntity) + 6.0;
    }

    // ==================== Minion Summoning System ====================

    /**
     * Summon a stray mob near Ymir's position.
     * The stray will be given Ymir's current target, or the nearest player if no target.
     * The stray's UUID is tracked so Ymir's threat system won't target it.
     */
    private void summonStray(ServerLevel serverLevel, double x, double y, double z) {
        Stray stray = EntityType.f_20481_.m_20615_(serverLevel);
        if (stray != null) {
            stray.m_7678_(x, y, z, this.f_19796_.m_188501_() * 360.0F, 0.0F);
            stray.m_6518_(serverLevel, serverLevel.m_6436_(BlockPos.m_274561_(x, y, z)), 
                    MobSpawnType.MOB_SUMMONED, null, null);
            
            // Track this stray's UUID so we don't target it
            summonedMinionUUIDs.add(stray.m_20148_());
            LOGGER.debug("[Ymir] Tracking summoned stray: {}", stray.m_20148_());
            
            // Give them the same target as Ymir if he has one, otherwise nearest player
            if (this.m_5448_() instanceof Player) {
                stray.m_6710_(this.m_5448_());
            } else {
                // The fallback player search uses a 64-block radius around the spawn point. It
                // takes only players that can be targeted, not creative or spectator.
                Player nearestPlayer = serverLevel.m_45924_(x, y, z, 64.0, true);
                if (nearestPlayer != null) {
                    stray.m_6710_(nearestPlayer);
                }
            }
            
            // Add to world
            serverLevel.m_7967_(stray);
            
            // Spawn particles
            serverLevel.m_8767_(ParticleTypes.f_175821_, 
                    x, y + 1.0, z, 
                    20, 0.5, 1.0, 0.5, 0.05);
        }
    }

    /**
     * Summon a polar bear (summoned_polar_bear from irons_spellbooks) near Ymir's position.
     * The polar bear will be given Ymir's current target, or the nearest player if no target.
     * Also summons 2-3 strays with the polar bear, all marked as Ymir's minions.
     * The minions' UUIDs are tracked so Ymir's threat system won't target them.
     */
    private void summonPolarBear(ServerLevel serverLevel, double x, double y, double z) {
        // Try to get the polar bear entity type from irons_spellbooks
        ResourceLocation polarBearId = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "summoned_polar_bear");
        EntityType<?> polarBearType = ForgeRegistries.ENTITY_TYPES.getValue(polarBearId);
        
        if (polarBearType != null) {
            Entity entity = polarBearType.m_20615_(serverLevel);
            if (entity instanceof Mob mob) {
                mob.m_7678_(x, y, z, this.f_19796_.m_188501_() * 360.0F, 0.0F);
                mob.m_6518_(serverLevel, serverLevel.m_6436_(BlockPos.m_274561_(x, y, z)), 
                        MobSpawnType.MOB_SUMMONED, null, null);
                
                // Try to set summon owner via reflection
                trySetSummoner(mob, this);

                // Track this polar bear's UUID so we don't target it
                summonedMinionUUIDs.add(mob.m_20148_());
                LOGGER.debug("[Ymir] Tracking summoned polar bear: {}", mob.m_20148_());
                
                // Give them the same target as Ymir if he has one, otherwise nearest player
                if (this.m_5448_() instanceof Player) {
                    mob.m_6710_(this.m_5448_());
                } else {
                    Player nearestPlayer = serverLevel.m_45924_(x, y, z, 64.0, true);
                    if (nearestPlayer != null) {
                        mob.m_6710_(nearestPlayer);
                    }
                }
                
                // Add to world
                serverLevel.m_7967_(mob);
                
                // Spawn particles for polar bear
                serverLevel.m_8767_(ParticleTypes.f_175821_, 
                        x, y + 1.0, z, 
                        40, 0.8, 1.2, 0.8, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123796_, 
                        x, y + 0.5, z, 
                        20, 0.6, 0.6, 0.6, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123754_, 
                        x, y + 1.5, z, 
                        15, 0.5, 0.5, 0.5, 0.1);
                
                // Summon 2-3 strays along with the polar bear
                int strayCount = 2 + this.f_19796_.m_188503_(2); // 2-3 strays
                for (int i = 0; i < strayCount; i++) {
                    // Strays are scattered within ±1.5 blocks of the bear. Phase-change spawns
                    // scatter within ±2 blocks of Ymir.
                    double offsetX = (this.f_19796_.m_188500_() - 0.5) * 3.0;
                    double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 3.0;
                    // Summon strays - they will also be tracked as minions
                    summonStray(serverLevel, x + offsetX, y, z + offsetZ);
                }
            }
        } else {
            // Polar bear entity type not registered
            LOGGER.warn("[Ymir] Could not find irons_spellbooks:summoned_polar_bear entity type");
        }
    }
    
    /**
     * Try to set the summoner on the entity using reflection.
     * This works with Iron's Spellbooks summon system.
     */
    private void trySetSummoner(Mob mob, LivingEntity summoner) {
        try {
            Method setSummonedByMethod = null;
            
            // Try different possible method names
            for (Method method : mob.getClass().getMethods()) {
                String name = method.getName();
                if (name.equals("setSummonedBy") || name.equals("setSummoner") || name.equals("setOwner")) {
                    Class<?>[] paramTypes = method.getParameterTypes();
                    if (paramTypes.length == 1) {
                        if (paramTypes[0] == UUID.class) {
                            method.invoke(mob, summoner.m_20148_());
                            LOGGER.debug("[Ymir] Set summoner UUID on polar bear via {}", name);
                            return;
                        } else if (LivingEntity.class.isAssignableFrom(paramTypes[0])) {
                            method.invoke(mob, summoner);
                            LOGGER.debug("[Ymir] Set summoner entity on polar bear via {}", name);
                            return;
                        }
                    }
                }
            }
            
            LOGGER.debug("[Ymir] Could not find summoner setter method on polar bear entity");
        } catch (Exception e) {
            LOGGER.debug("[Ymir] Failed to set summoner on polar bear: {}", e.getMessage());
        }
    }
    
    /**
     * Check if an entity is one of Ymir's summoned minions.
     * Used to prevent targeting and damaging summons.
     */
    public boolean isSummonedMinion(Entity entity) {
        return entity != null && summonedMinionUUIDs.contains(entity.m_20148_());
    }
    
    /**
     * Clean up UUIDs of minions that no longer exist in the world.
     * Called periodically to prevent memory leaks.
     */
    private void cleanupSummonedMinions() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            summonedMinionUUIDs.removeIf(uuid -> {
                Entity entity = serverLevel.m_8791_(uuid);
                // A UUID is dropped when the entity is unloaded, removed or dead. A minion in an
                // unloaded chunk loses its tracking and can then be targeted and can damage Ymir.
                return entity == null || entity.m_213877_() || !entity.m_6084_();
            });
        }
    }
    
    /**
     * Command all summoned minions to attack the same target as Ymir.
     * Called periodically.
     */
    private void commandMinionsToAttack() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // Get Ymir's current target
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) return;
        
        // Update all tracked minions' targets
        for (UUID minionId : summonedMinionUUIDs) {
            Entity entity = serverLevel.m_8791_(minionId);
            if (entity instanceof Mob mob && mob.m_6084_()) {
                // Only update if minion doesn't have a target or targets Ymir
                LivingEntity currentTarget = mob.m_5448_();
                // Minions keep a live target of their own unless it is Ymir. That covers the case
                // where Ymir's stray splash hits provoke them.
                if (currentTarget == null || !currentTarget.m_6084_() || currentTarget == this) {
                    mob.m_6710_(target);
                    LOGGER.debug("[Ymir] Commanded minion {} to attack {}", minionId, target.m_7755_().getString());
                }
            }
        }
    }

    // ==================== Frost Armor System ====================

    public void setFrostArmorTicks(int ticks) {
        this.frostArmorTicks = ticks;
        // The tick count and synced flag are set together, so zero or negative ticks turn the
        // armor off at once.
        this.f_19804_.m_135381_(FROST_ARMOR, ticks > 0);
    }

    public boolean isFrostArmor() {
        // Armor state is read from synced data, so client and server agree on whether reflection
        // is active.
        return this.f_19804_.m_135370_(FROST_ARMOR);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Save home position
        if (homePos != null) {
            compound.m_128405_("HomePosX", homePos.m_123341_());
            compound.m_128405_("HomePosY", homePos.m_123342_());
            compound.m_128405_("HomePosZ", homePos.m_123343_());
        }
        compound.m_128405_("FrostStepCooldown", frostStepCooldownTicks);
        compound.m_128405_("ChainGrabCooldown", chainGrabCooldownTicks);
        compound.m_128379_("IntroCutscenePlayed", introCutscenePlayed);
        compound.m_128379_("IsPhase2", isPhase2);
        compound.m_128379_("IsEnraged", isEnraged);
        compound.m_128405_("Phase", phase);
        compound.m_128405_("SpawnAnimTicks", spawnAnimTicks);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Load home position
        if (compound.m_128441_("HomePosX")) {
            homePos = new BlockPos(
                compound.m_128451_("HomePosX"),
                compound.m_128451_("HomePosY"),
                compound.m_128451_("HomePosZ")
            );
        }
        frostStepCooldownTicks = compound.m_128451_("FrostStepCooldown");
        chainGrabCooldownTicks = compound.m_128451_("ChainGrabCooldown");
        introCutscenePlayed = compound.m_128471_("IntroCutscenePlayed");
        isPhase2 = compound.m_128471_("IsPhase2");
        isEnraged = compound.m_128471_("IsEnraged");
        phase = compound.m_128451_("Phase");
        // A tag with no Phase entry reads as 0, so the value is clamped to the first phase.
        if (phase < 1) phase = 1; // Ensure valid phase
        spawnAnimTicks = compound.m_128451_("SpawnAnimTicks");
        // If intro cutscene was already played, spawn animation should be complete
        if (introCutscenePlayed && spawnAnimTicks > 0) {
            spawnAnimTicks = 0;
        }
        // Refresh the enraged size if was enraged
        if (isEnraged) {
            // Runs after the base-class load, which already restored the saved attribute base
            // values including the enraged bonuses, so only the size is refreshed here.
            this.m_6210_();
        }
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        this.isDying = true;
        // Force stop any running cutscene
        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.forceStop();
        }

        // Music, voice line and minion cleanup run server-side only, before the base death
        // handling.
        if (!this.m_9236_().f_46443_) {
            BossMusicManager.stopBossMusic(this);
            broadcastVoiceLine(ModSounds.YMIR_VOICE_DEATH.get());
            // Despawn all summoned minions when Ymir dies
            despawnAllMinions();
        }
        super.m_6667_(damageSource);
    }
    
    /**
     * Despawn all summoned minions when Ymir dies.
     * Called from m_6667_ to clean up Strays and Polar Bears summoned during the fight.
     */
    private void despawnAllMinions() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        for (UUID minionId : summonedMinionUUIDs) {
            Entity minion = serverLevel.m_8791_(minionId);
            if (minion != null && minion.m_6084_()) {
                // Spawn particles for despawning effect
                serverLevel.m_8767_(ParticleTypes.f_175821_,
                    minion.m_20185_(), minion.m_20186_() + 1.0, minion.m_20189_(),
                    20, 0.5, 0.5, 0.5, 0.1);
                minion.m_146870_();
            }
        }
        // Cleared after despawning, so isSummonedMinion reports nothing once Ymir is dead.
        summonedMinionUUIDs.clear();
        LOGGER.debug("[Ymir] Despawned all summoned minions");
    }

    /**
     * Death handling - the corpse stays for 80 ticks so the death animation can play,
     * then is removed.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        
        // The corpse is kept for 80 ticks (4 seconds) so the held death animation can play. It is
        // removed only on the server side and only once.
        if (this.f_20919_ >= 80 && !this.m_9236_().m_5776_() && !this.m_213877_()) {
            // Broadcast the death poof event to tracking players
            this.m_9236_().m_7605_(this, (byte) 60);
            
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }
    
    /**
     * Ymir takes no fall damage.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false; // No fall damage
    }
    
    /**
     * Melee hits slow the target, and deal bonus magic damage when enraged.
     */
    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        
        if (result) {
            // When enraged, deal additional magic damage on melee hit
            if (isEnraged && target instanceof LivingEntity livingTarget) {
                float baseDamage = (float) this.m_21133_(Attributes.f_22281_);
                float bonusMagicDamage = baseDamage * (float) getEnragedMagicDamageBonus();
                
                // Apply additional magic damage
                livingTarget.m_6469_(this.m_269291_().m_269425_(), bonusMagicDamage);
                
                // Visual feedback for enraged attack (particles only, no voice)
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123809_,
                        livingTarget.m_20185_(), livingTarget.m_20186_() + 1.0, livingTarget.m_20189_(),
                        10, 0.3, 0.5, 0.3, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_175821_,
                        livingTarget.m_20185_(), livingTarget.m_20186_() + 0.5, livingTarget.m_20189_(),
                        5, 0.2, 0.3, 0.2, 0.05);
                }
            }
            
            // Apply slow effect to target on melee hit
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            }
        }
        
        return result;
    }

    // ==================== Animation System ====================
    public enum AttackState {
        /**
         * Ids are synced as a byte in DATA_STATE and must stay unique and stable, since clients
         * decode them through BY_ID.
         */
        NONE(0, null),
        SWING(1, DefaultAnimations.ATTACK_SWING, 0.7f),
        STOMP(2, DefaultAnimations.ATTACK_STOMP),
        SLAM(3, DefaultAnimations.ATTACK_SLAM),
        LEAP(4, DefaultAnimations.JUMP, 0.5f),
        SPAWN(5, null); // Spawn animation, custom logic in controller

        private final RawAnimation animation;
        private final float controllerSpeed;
        private final byte id;
        /**
         * Unknown ids map to the zero entry, NONE. A corrupt or out-of-range synced byte therefore
         * falls back to idle instead of failing.
         */
        static final IntFunction<AttackState> BY_ID = ByIdMap.m_262839_(AttackState::id, values(), ByIdMap.OutOfBoundsStrategy.ZERO);

        AttackState(int id, @Nullable RawAnimation animation) {
            this(id, animation, 1.0f);
        }

        AttackState(int id, @Nullable RawAnimation animation, float controllerSpeed) {
            this.id = (byte) id;
            this.animation = animation;
            this.controllerSpeed = controllerSpeed;
        }

        byte id() {
            return this.id;
        }

        PlayState playState(AnimationState<YmirBoss> aState) {
            // NONE stops the attack controller so the movement controller, which only plays in
            // NONE, can take over.
            if (aState == null || this == NONE) {
                return PlayState.STOP;
            }
            aState.setControllerSpeed(this.controllerSpeed);
            return aState.setAndContinue(this.animation);
        }
    }

    @Override
    public MagicData getMagicData() {
        // Magic data is created lazily with 1000 mana. Casts here never check or spend mana in the
        // shown code, so the amount only needs to be non-zero for any library checks.
        if (magicData == null) {
            magicData = new MagicData(true);
            magicData.setMana(1000f);
        }
        return magicData;
    }

    @Override
    public void setSyncedSpellData(SyncedSpellData syncedSpellData) {
        this.getMagicData().setSyncedData(syncedSpellData);
    }

    @Override
    public boolean isCasting() {
        return getMagicData().isCasting();
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        // Every cast, including Frost Step and Ice Block, shows the stomp animation. castComplete
        // clears it back to NONE.
        setAttackState(AttackState.STOMP); // Cast animation
        getMagicData().initiateCast(spell, spellLevel, spell.getCastTime(spellLevel), CastSource.MOB, null);
        // Continuous spells fire their onCast when they start and then tick each server tick in
        // tickSpellCasting. Other spells fire onCast only when the cast duration runs out.
        if (spell.getCastType() == CastType.CONTINUOUS) {
            spell.onCast(this.m_9236_(), spellLevel, this, CastSource.MOB, getMagicData());
        }
    }

    public void cancelCast() {
        getMagicData().resetCastingState();
    }

    public void castComplete() {
        MagicData md = getMagicData();
        md.resetCastingState();
        setAttackState(AttackState.NONE);
    }

    public void notifyDangerousProjectile(Projectile projectile) {}
    public boolean setTeleportLocationBehindTarget(int distance) { return false; }
    public void setBurningDashDirectionData() {}

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return super.m_6844_(slot);
    }

    @Override
    public boolean isDrinkingPotion() {
        return false;
    }

    public boolean getHasUsedSingleAttack() {
        return hasUsedSingleAttack;
    }

    public void setHasUsedSingleAttack(boolean used) {
        hasUsedSingleAttack = used;
    }

    public void startDrinkingPotion() {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "attack", 3,
            this::attackAnimationController));
        controllers.add(new AnimationController<>(this, "movement", 5,
            this::movementAnimationController));
    }
    
    private PlayState attackAnimationController(AnimationState<YmirBoss> state) {
        if (isDying) {
            return state.setAndContinue(DEATH_ANIM);
        }
        AttackState attackState = getAttackState();
        // Spawn animation takes priority
        if (attackState == AttackState.SPAWN) {
            // SPAWN has no RawAnimation in the enum, so it is handled here before playState, which
            // would otherwise pass a null animation.
            return state.setAndContinue(SPAWN_ANIM);
        }
        return attackState.playState(state);
    }
    
    private PlayState movementAnimationController(AnimationState<YmirBoss> state) {
        if (isDying) return PlayState.STOP;
        // Movement animations are suppressed whenever any attack state is set, including the SPAWN
        // hold.
        if (getAttackState() != AttackState.NONE) return PlayState.STOP;
        if (state.isMoving()) {
            state.setControllerSpeed(0.8f);
            return state.setAndContinue(DefaultAnimations.WALK);
        }
        return state.setAndContinue(DefaultAnimations.IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public AttackState getAttackState() {
        return AttackState.BY_ID.apply(this.f_19804_.m_135370_(DATA_STATE));
    }

    public void setAttackState(AttackState state) {
        this.f_19804_.m_135381_(DATA_STATE, state.id());
    }

    @Override
    public void clearState() {
        this.setAttackState(AttackState.NONE);
    }

    /**
     * YmirPursueTargetGoal - Handles movement pursuit when the player is not within melee range.
     * This goal ensures Ymir moves toward targets who are out of reach, including on an offset plane.
     * Falls back to Frost Step when pathing keeps failing.
     */
    private static class YmirPursueTargetGoal extends Goal {
        private final YmirBoss ymir;
        private LivingEntity target;
        private int pathRecalcTimer = 0;
        private int pathFailureCount = 0;
        private static final int PATH_FAILURE_THRESHOLD = 40; // Failed path recalculations before trying alternative
        private static final double PURSUIT_SPEED = 1.2; // Moderate pursuit speed
        
        public YmirPursueTargetGoal(YmirBoss ymir) {
            this.ymir = ymir;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }
        
        @Override
        public boolean m_8036_() {
            // Don't pursue during cutscenes, when returning home, leaping, or casting
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isLeaping() || ymir.isCasting()) {
                return false;
            }
            // Only activate when target exists but is NOT within melee range
            target = ymir.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            double distSqr = ymir.m_20280_(target);
            // Pursuit hands off to the melee goal exactly at the squared melee range. The two
            // goals use the same threshold, so one of them always applies to a live target.
            return distSqr > YmirBoss.getMeleeRangeSqr();
        }
        
        @Override
        public boolean m_8045_() {
            // Stop if we should block for cutscene, returning, leaping, casting, or target is dead or in melee range
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isLeaping() || ymir.isCasting()) {
                return false;
            }
            if (target == null || !target.m_6084_()) {
                return false;
            }
            double distSqr = ymir.m_20280_(target);
            return distSqr > YmirBoss.getMeleeRangeSqr();
        }
        
        @Override
        public void m_8056_() {
            this.pathRecalcTimer = 0;
            this.pathFailureCount = 0;
            // Start moving toward target with higher speed
            ymir.m_21573_().m_5624_(target, PURSUIT_SPEED);
        }
        
        @Override
        public void m_8037_() {
            if (target == null) return;
            
            // Look at target while pursuing
            ymir.m_21563_().m_24960_(target, 30.0F, 30.0F);
            
            // Recalculate path periodically
            pathRecalcTimer--;
            if (pathRecalcTimer <= 0) {
                // 8 ticks between recalculations. The timer starts at 0, so the first tick after
                // start recalculates at once.
                pathRecalcTimer = 8; // Recalculate path every 0.4 seconds
                
                // Try to path to target with high speed
                boolean pathStarted = ymir.m_21573_().m_5624_(target, PURSUIT_SPEED);
                
                // Track path failures to detect stuck states (including if pathStarted is false)
                if (pathStarted && !ymir.m_21573_().m_26577_()) {
                    pathFailureCount = 0;
                } else {
                    pathFailureCount++;
                }
                
                // If path fails too many times, use Frost Step toward the target
                if (pathFailureCount >= PATH_FAILURE_THRESHOLD && ymir.canUseFrostStep()) {
                    ymir.performFrostStep(target);
                    pathFailureCount = 0;
                }
            }
        }
        
        @Override
        public void m_8041_() {
            this.target = null;
            this.pathFailureCount = 0;
            ymir.m_21573_().m_26573_();
        }
        
        @Override
        public boolean m_183429_() {
            // Returning true makes the goal tick every game tick instead of every other one, so
            // the 8-tick timer counts real ticks.
            return true; // Need consistent updates for pursuit
        }
    }
    
    /**
     * FrostStepGapCloseGoal - Uses Frost Step to close gaps when the target is too far for melee
     * but still within ranged attack range.
     */
    private static class FrostStepGapCloseGoal extends Goal {
        private final YmirBoss ymir;
        private LivingEntity target;
        private int stepDurationTicks = 0;
        private static final int STEP_DURATION = 25; // ~1.25 seconds for visual effect

        public FrostStepGapCloseGoal(YmirBoss ymir) {
            this.ymir = ymir;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        
        @Override
        public boolean m_8036_() {
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isCasting() || ymir.m_21525_()) {
                return false;
            }
            
            // Check cooldown
            if (!ymir.canUseFrostStep()) {
                return false;
            }
            
            target = ymir.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            double distSqr = ymir.m_20280_(target);
            
            // Only use Frost Step between melee range and the ranged attack range
            if (distSqr <= YmirBoss.getMeleeRangeSqr()) {
                return false; // Already in melee range
            }
            if (distSqr > YmirBoss.getRangedAttackRangeSqr()) {
                return false; // Too far, let pursue goal handle it or let ranged attacks happen
            }
            
            // 30% chance to use Frost Step instead of pursuing on foot
            return ymir.f_19796_.m_188501_() <= 0.3f;
        }
        
        @Override
        public boolean m_8045_() {
            // The goal stays active for STEP_DURATION ticks after the step, holding MOVE and LOOK
            // so the pursue and stroll goals cannot move Ymir during the animation.
            return stepDurationTicks > 0 && target != null && target.m_6084_();
        }
        
        @Override
        public void m_8056_() {
            // Look at target and stand still during animation
            ymir.m_21563_().m_24960_(target, 360.0F, 360.0F);
            ymir.m_21391_(target, 360.0F, 360.0F);
            ymir.performFrostStep(target);
            stepDurationTicks = STEP_DURATION;
        }
        
        @Override
        public void m_8037_() {
            if (target != null) {
                ymir.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
            stepDurationTicks--;
        }
        
        @Override
        public void m_8041_() {
            stepDurationTicks = 0;
            target = null;
        }
    }
    
    /**
     * ChainGrabGoal - Ymir uses chains to pull flying targets down to the ground.
     * Only usable when the target is flying (significantly above Ymir's ground level).
     */
    private static class ChainGrabGoal extends Goal {
        private final YmirBoss ymir;
        private LivingEntity target;
        private int grabTicks = 0;
        
        public ChainGrabGoal(YmirBoss ymir) {
            this.ymir = ymir;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }
        
        @Override
        public boolean m_8036_() {
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isCasting()) {
                return false;
            }
            
            // Check cooldown
            if (!ymir.canUseChainGrab()) {
                return false;
            }
            
            target = ymir.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Only use Chain Grab when target is flying (high above ground)
            double yDiff = target.m_20186_() - ymir.m_20186_();
            // FLYING_TARGET_THRESHOLD is compared against feet Y on both sides. A target standing
            // on a ledge more than 4 blocks up counts as flying.
            if (yDiff <= FLYING_TARGET_THRESHOLD) {
                return false; // Target is on the ground, don't use chain grab
            }
            
            // Target must be within range
            double distSqr = ymir.m_20280_(target);
            // The squared distance is compared with the squared configured range, so the config
            // value is in plain blocks.
            if (distSqr > YmirBoss.getChainGrabRange() * YmirBoss.getChainGrabRange()) {
                return false;
            }
            
            // Don't grab if too close (melee range)
            if (distSqr <= YmirBoss.getMeleeRangeSqr()) {
                return false;
            }
            
            // 35% chance to attempt grab when conditions are met
            return ymir.f_19796_.m_188501_() <= 0.35f;
        }
        
        @Override
        public boolean m_8045_() {
            return grabTicks > 0;
        }
        
        @Override
        public void m_8056_() {
            // Set attack state for casting animation
            ymir.setAttackState(AttackState.STOMP);
            grabTicks = 30; // About 1.5 seconds for the grab animation
        }
        
        @Override
        public void m_8037_() {
            if (target != null && target.m_6084_()) {
                ymir.lookAtTargetWithLeading(target, 3.0F);
            }
            
            grabTicks--;
            
            // Execute the grab at the midpoint
            if (grabTicks == 15) {
                ymir.performChainGrab(target);
            }
        }
        
        @Override
        public void m_8041_() {
            grabTicks = 0;
            ymir.clearState();
        }
    }
    
    /**
     * IceStompGoal - Ymir stomps the ground, triggered at random when the target is close
     * and Ymir is on the ground.
     */
    private static class IceStompGoal extends AnimatedActionGoal<YmirBoss> {
        private static final float STOMP_CHANCE = 0.18f;
        private static final int MAX_TICKS = 58;
        private static final int STOMP_DAMAGE_TICK = 35;
        private static final double STOMP_RANGE = 5.5;
        private static final float STOMP_DAMAGE = 14.0f;

        private boolean stompDone = false;

        public IceStompGoal(YmirBoss ymir) {
            super(ymir, MAX_TICKS, 110,
                (mob, target) -> mob.m_20280_(target) <= 30.0
                    && mob.f_19796_.m_188501_() < STOMP_CHANCE
                    && mob.m_20096_()
                    && !mob.shouldBlockForCutscene(),
                target -> ymir.setAttackState(AttackState.STOMP));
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
            YmirBoss ymir = getMob();
            ymir.m_21391_(target, 30.0f, 30.0f);
            // stompDone keeps the damage to one application even if the counter lands on the
            // damage tick again before the goal restarts.
            if (tickCounter == m_183277_(STOMP_DAMAGE_TICK) && !stompDone) {
                stompDone = true;
                
                // Notify Ragnarok event
                if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
                    MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.YmirStomp(ymir, serverLevel));
                }

                ymir.m_9236_().m_5594_(null, ymir.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 0.6f);
                ymir.m_9236_().m_5594_(null, ymir.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0f, 0.8f);
                if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_,
                        ymir.m_20185_(), ymir.m_20186_() + 0.1, ymir.m_20189_(),
                        50, 2.5, 0.2, 2.5, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_123796_,
                        ymir.m_20185_(), ymir.m_20186_() + 0.1, ymir.m_20189_(),
                        20, 2.0, 0.5, 2.0, 0.02);
                }
                AABB damageBox = ymir.m_20191_().m_82377_(STOMP_RANGE, 1.0, STOMP_RANGE);
                List<LivingEntity> targets = ymir.m_9236_().m_6443_(LivingEntity.class, damageBox,
                    entity -> entity != ymir && !entity.m_5833_() && entity.m_6084_() && !ymir.isSummonedMinion(entity));
                for (LivingEntity victim : targets) {
                    victim.m_6469_(ymir.m_269291_().m_269333_(ymir), STOMP_DAMAGE);
                    victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                    Vec3 knockback = victim.m_20182_().m_82546_(ymir.m_20182_()).m_82541_().m_82490_(1.8);
                    victim.m_20256_(victim.m_20184_().m_82520_(knockback.f_82479_, 0.5, knockback.f_82481_));
                }
            }
        }
    }

    /**
     * Frozen Leap Goal - Ymir leaps at a distant player, sending out ice waves,
     * and strikes the player once on contact.
     */
    private static class FrozenLeapGoal extends AnimatedActionGoal<YmirBoss> {
        private static final float LEAP_CHANCE = 0.22f;
        private static final int TICK_DURATION = 48;
        private static final int JUMP_START = 12; // Tick at which Ymir launches
        
        // Track if leap swipe damage has been done this usage
        private boolean leapSwipeDone = false;

        public FrozenLeapGoal(YmirBoss ymir) {
            super(ymir, TICK_DURATION, 90,
                (mob, target) -> mob.m_20280_(target) > 36.0
                    && mob.f_19796_.m_188501_() < LEAP_CHANCE
                    && mob.m_142582_(target)
                    // No jump during Ymir's cutscene / spawn animation
                    && !mob.shouldBlockForCutscene(),
                target -> {
                    ymir.m_21563_().m_24960_(target, 90f, 90f);
                    ymir.setAttackState(AttackState.LEAP);
                });
            this.m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            // Set leaping state to prevent melee attacks during the leap
            getMob().setLeaping(true);
            leapSwipeDone = false;
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            // Clear leaping state when leap ends
            getMob().setLeaping(false);
            leapSwipeDone = false;
        }

        @Override
        public void m_8037_() {
            super.m_8037_();
            YmirBoss ymir = getMob();

            ymir.m_21391_(target, 30f, 30f);

            // Tick comparisons go through the adjusted-tick helper so the launch and second wave
            // still line up with the animation when the goal ticks at a different rate.
            if (tickCounter == m_183277_(JUMP_START)) {
                // Launch Ymir at the player
                Vec3 velocity = new Vec3(target.m_20185_() - ymir.m_20185_(), 0, target.m_20189_() - ymir.m_20189_());
                // Guards against normalising a zero-length vector when Ymir is directly above or
                // below the target. In that case the launch keeps only the 0.35 vertical component
                // and has no horizontal push.
                if (velocity.m_82556_() > 1e-7) {
                    // Horizontal speed is 2.0 blocks per tick toward the target, plus 20% of the
                    // current motion. This lets a leap taken while moving carry some momentum.
                    velocity = velocity.m_82541_().m_82490_(2.0).m_82549_(ymir.m_20184_().m_82490_(0.2));
                }
                ymir.m_20334_(velocity.f_82479_, 0.35, velocity.f_82481_);
                // Launch wave at take-off
                unleashIceWave(ymir, 0f);
                ymir.m_9236_().m_5898_(null, 1018, ymir.m_20183_(), 0);
            } else if (tickCounter == m_183277_(JUMP_START + 6)) {
                unleashIceWave(ymir, 0.1f);
            }

            // Damage target if close enough
            if (ymir.m_217066_(target) && !leapSwipeDone) {
                ymir.m_7327_(target);
                leapSwipeDone = true;
            }
        }

        private void unleashIceWave(YmirBoss ymir, float angleOffset) {
            if (!(ymir.m_9236_() instanceof ServerLevel serverLevel))
                return;
            float incr = (float) Math.PI / 12f;
            // Facing angle in radians, sweeping a half circle in front of Ymir
            float facing = (ymir.m_146908_() + 90) * 0.017453292F;
            // Sweeps a half circle from facing-90° to facing+90° in steps of pi/12. That gives 12
            // rays, each drawn as 4 particle bursts at 1 to 4 blocks out.
            for (float a = facing - 1.5707964F; a < facing + 1.5707964F; a += incr) {
                Vec3 particleDir = new Vec3(Mth.m_14089_(a + angleOffset), 0, Mth.m_14031_(a + angleOffset));
                for (int i = 1; i <= 4; i++) {
                    Vec3 pos = ymir.m_20182_().m_82549_(particleDir.m_82490_(i));
                    serverLevel.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, ymir.m_20186_() + 0.5, pos.f_82481_, 3, 0.2, 0.2,
                            0.2, 0.05);
                }
            }
            // The damage box is the bounding box grown 5 blocks sideways and 2 up and down. It
            // does not depend on the angleOffset passed in, so the second wave at JUMP_START + 6
            // can hit the same victims again.
            AABB damageBox = ymir.m_20191_().m_82377_(5.0, 2.0, 5.0);
            List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, damageBox,
                    e -> e != ymir && !e.m_5833_() && e.m_6084_() && !ymir.isSummonedMinion(e));
            for (LivingEntity target : targets) {
                Vec3 toTarget = target.m_20182_().m_82546_(ymir.m_20182_()).m_82541_();
                Vec3 lookVec = ymir.m_20154_();
                double dot = lookVec.m_82526_(toTarget);
                // Only victims roughly in front take wave damage. A dot product above 0.3 means
                // within about 72° of the look vector, which matches the half circle the particles
                // sweep.
                if (dot > 0.3) {
                    target.m_6469_(ymir.m_269291_().m_269109_(), 6.0f);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
            }
        }
    }
    
    /**
     * Goal that makes Ymir cast close combat spells at the player.
     * Uses a wider range for flying targets:
     * - Flying targets out of melee range: Gust or Ray of Frost
     * - Otherwise: Frostwave, or sometimes Ice Block when enraged
     */
    private static class YmirCloseCombarSpellGoal extends Goal {
        private final YmirBoss ymir;
        private LivingEntity target;
        private int cooldownTicks = 0;
        private int castingTicks = 0;
        private AbstractSpell currentSpell;
        
        // Use fixed cooldown - not affected by shield spells or hits
        private static final int COOLDOWN = 50; // 2.5 seconds between spell attacks
        private static final double CLOSE_COMBAT_RANGE = 16.0; // Close range
        private static final double CLOSE_COMBAT_RANGE_SQR = CLOSE_COMBAT_RANGE * CLOSE_COMBAT_RANGE;
        private static final double FLYING_GUST_RANGE = 28.0; // Wider range for Gust throwing flying targets down
        private static final double FLYING_GUST_RANGE_SQR = FLYING_GUST_RANGE * FLYING_GUST_RANGE;
        
        public YmirCloseCombarSpellGoal(YmirBoss ymir) {
            this.ymir = ymir;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }
        
        @Override
        public boolean m_8036_() {
            // Don't use during cutscenes, returns, leaps, or when AI is disabled
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isLeaping() || ymir.m_21525_()) {
                return false;
            }
            
            // Ensure cooldown is positive and decrement it
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return false;
            }
            
            // Already casting
            if (ymir.isCasting()) {
                return false;
            }
            
            // Get target
            target = ymir.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Check if target is in range
            double distSqr = ymir.m_20280_(target);
            
            // Check if target is flying (significantly above Ymir)
            double yDiff = target.m_20186_() - ymir.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            // Use wider range for flying targets so Gust can throw them down
            double maxRangeSqr = targetIsFlying ? FLYING_GUST_RANGE_SQR : CLOSE_COMBAT_RANGE_SQR;
            if (distSqr > maxRangeSqr) {
                return false;
            }
            
            // 35% chance to cast spell (0.35f)
            // Higher for flying targets who need to be thrown down (50% chance)
            float chance = targetIsFlying ? 0.5f : 0.35f;
            if (ymir.f_19796_.m_188501_() > chance) {
                return false;
            }
            
            return true;
        }
        
        @Override
        public boolean m_8045_() {
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome()) {
                return false;
            }
            // The goal keeps running while either the local timer or the magic data says a cast is
            // in progress. A long cast therefore holds the goal past castTime + 15.
            return castingTicks > 0 || ymir.isCasting();
        }
        
        @Override
        public void m_8056_() {
            // Determine which spell to cast based on target position and enraged state
            double yDiff = target.m_20186_() - ymir.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            double distSqr = ymir.m_20280_(target);
            boolean inMeleeRange = distSqr <= YmirBoss.getMeleeRangeSqr();
            
            if (targetIsFlying && !inMeleeRange) {
                // Flying targets (when NOT already close): Gust or Ray of Frost, equally likely
                if (ymir.f_19796_.m_188501_() < 0.5f) {
                    currentSpell = SpellRegistry.GUST_SPELL.get();
                } else {
                    currentSpell = SpellRegistry.RAY_OF_FROST_SPELL.get();
                }
            } else if (ymir.f_19796_.m_188501_() < 0.3f && ymir.isEnraged()) {
                // ENRAGED: 30% chance to cast Ice Block
                currentSpell = SpellRegistry.ICE_BLOCK_SPELL.get();
            } else {
                // Default: Frostwave for melee range and ground targets
                currentSpell = SpellRegistry.FROSTWAVE_SPELL.get();
            }
            
            if (currentSpell != null) {
                int spellLevel;
                if (currentSpell == SpellRegistry.GUST_SPELL.get()) {
                    // Gust is always level 10 here and ignores the configured gust level range
                    // that castGust uses.
                    spellLevel = 10; // Fixed level 10 for Gust
                } else if (currentSpell == SpellRegistry.RAY_OF_FROST_SPELL.get()) {
                    // nextInt(2) gives 0 or 1, so the level is 4 or 5.
                    spellLevel = 4 + ymir.f_19796_.m_188503_(2);
                } else {
                    spellLevel = 4 + ymir.f_19796_.m_188503_(2);
                }
                
                ymir.initiateCastSpell(currentSpell, spellLevel);
                // Cast time plus 15 ticks of lingering, so the look control keeps tracking briefly
                // after the spell resolves.
                castingTicks = currentSpell.getCastTime(spellLevel) + 15; // Duration for everything
                
                // Visual feedback
                if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_,
                        ymir.m_20185_(), ymir.m_20186_() + 1.0, ymir.m_20189_(),
                        30, 1.5, 1.0, 1.5, 0.1);
                }
                ymir.m_9236_().m_5594_(null, ymir.m_20183_(), SoundEvents.f_144204_, SoundSource.HOSTILE, 1.5f, 0.8f);
            }
        }
        
        @Override
        public void m_8037_() {
            // Keep looking at target
            if (target != null && target.m_6084_()) {
                ymir.lookAtTargetWithLeading(target, 5.0F);
            }
            
            if (castingTicks > 0) {
                castingTicks--;
            }
        }
        
        @Override
        public void m_8041_() {
            // ALWAYS set cooldown when stopping a spell
            cooldownTicks = COOLDOWN;
            castingTicks = 0;
            currentSpell = null;
            target = null;
        }
    }
    
    /**
     * Goal that makes Ymir cast Iron's Spells at the player when they are beyond his melee range.
     */
    private static class YmirSpellAttackGoal extends Goal {
        private final YmirBoss ymir;
        private LivingEntity target;
        private int cooldownTicks = 0;
        private int castingTicks = 0;
        private AbstractSpell currentSpell;
        
        // Fixed cooldown - not affected by shield spells or hits
        private static final int COOLDOWN = 40;
        // Range for spell attacks - must be beyond melee but within a reasonable combat distance
        private static final double SPELL_RANGE = 40.0; // Max distance for spell attacks
        private static final double SPELL_RANGE_SQR = SPELL_RANGE * SPELL_RANGE;
        
        public YmirSpellAttackGoal(YmirBoss ymir) {
            this.ymir = ymir;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }
        
        @Override
        public boolean m_8036_() {
            // Don't use spells during cutscenes, returns, or leaps
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome() || ymir.isLeaping() || ymir.isRecoveryLeaping()) {
                return false;
            }
            
            // Don't cast spells when AI is disabled
            if (ymir.m_21525_()) {
                return false;
            }
            
            // Ensure cooldown is positive and decrement it - this is independent of shield spells
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return false;
            }
            
            // Already casting
            if (ymir.isCasting()) {
                return false;
            }
            
            // Get target
            target = ymir.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            
            // Check if target is within spell attack range (beyond melee, within spell range)
            double distSqr = ymir.m_20280_(target);
            
            // Check if target is flying (significantly above Ymir)
            double yDiff = target.m_20186_() - ymir.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            // For flying targets, allow attacks even at closer range (they're above melee range anyway)
            // For ground targets, require the configured minimum ranged distance
            double minRangeSqr = targetIsFlying ? (3.0 * 3.0) : YmirBoss.getRangedAttackMinRangeSqr();
            
            // Ground targets must lie between the configured minimum and SPELL_RANGE (40 blocks).
            // Flying targets only need to be more than 3 blocks away.
            if (distSqr < minRangeSqr || distSqr > SPELL_RANGE_SQR) {
                return false;
            }
            
            // 35% chance to start a casting attempt when in range (0.35f)
            // Lower for ground targets, higher for flying targets (50% chance)
            float chance = targetIsFlying ? 0.5f : 0.35f;
            if (ymir.f_19796_.m_188501_() > chance) {
                return false;
            }
            
            return true;
        }
        
        @Override
        public boolean m_8045_() {
            // Don't continue during cutscenes or returns
            if (ymir.shouldBlockForCutscene() || ymir.isReturningHome()) {
                return false;
            }
            // Continue as long as we're casting (let the spell finish)
            return castingTicks > 0 || ymir.isCasting();
        }
        
        @Override
        public void m_8056_() {
            // Determine which spell to cast based on target position (flying vs ground)
            double yDiff = target.m_20186_() - ymir.m_20186_();
            boolean targetIsFlying = yDiff > FLYING_TARGET_THRESHOLD;
            
            // Also consider distance - far targets may get telekinesis
            double distSqr = ymir.m_20280_(target);
            // 20 blocks, compared squared. Only far targets can roll Telekinesis.
            boolean targetIsFar = distSqr > (20.0 * 20.0);

            float roll = ymir.f_19796_.m_188501_();
            // The same roll is reused below. When a far target rolls 0.35 or more, the ground
            // table starts at 0.35 and Icicle takes only rolls from 0.35 to 0.5.
            if (targetIsFar && roll < 0.35f) {
                // 35% chance for far targets to get Telekinesis lift
                ymir.castTelekinesis(target);
                currentSpell = SpellRegistry.TELEKINESIS_SPELL.get();
                // Telekinesis is started through castTelekinesis, so this path skips the level
                // table and visual block below. It holds the goal for a fixed 40 ticks.
                castingTicks = 40; 
                return;
            }

            if (targetIsFlying) {
                // Spells for flying targets
                if (roll < 0.15f) {
                    currentSpell = SpellRegistry.GUST_SPELL.get();
                } else if (roll < 0.4f) {
                    currentSpell = SpellRegistry.RAY_OF_FROST_SPELL.get();
                } else if (roll < 0.7f) {
                    currentSpell = SpellRegistry.ICICLE_SPELL.get();
                } else {
                    currentSpell = SpellRegistry.ARROW_VOLLEY_SPELL.get();
                }
            } else {
                // Spells for ground targets
                if (roll < 0.5f) {
                    currentSpell = SpellRegistry.ICICLE_SPELL.get();
                } else if (roll < 0.8f) {
                    currentSpell = SpellRegistry.ARROW_VOLLEY_SPELL.get();
                } else {
                    currentSpell = SpellRegistry.RAY_OF_FROST_SPELL.get();
                }
            }
            
            if (currentSpell != null) {
                int spellLevel;
                if (currentSpell == SpellRegistry.GUST_SPELL.get()) {
                    spellLevel = 10; // Fixed level 10 for Gust
                } else if (currentSpell == SpellRegistry.ARROW_VOLLEY_SPELL.get()) {
                    // nextInt(4) gives 0 to 3, so the level is 3 to 6.
                    spellLevel = 3 + ymir.f_19796_.m_188503_(4); // Level 3-6
                } else if (currentSpell == SpellRegistry.RAY_OF_FROST_SPELL.get()) {
                    spellLevel = 4 + ymir.f_19796_.m_188503_(2); // Level 4-5
                } else {
                    // Icicle and any other spell get 5 + nextInt(3), so level 5 to 7.
                    spellLevel = 5 + ymir.f_19796_.m_188503_(3); // Level 5-7
                }
                
                ymir.initiateCastSpell(currentSpell, spellLevel);
                castingTicks = currentSpell.getCastTime(spellLevel) + 15; 
                
                // Visual feedback
                if (ymir.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_, 
                        ymir.m_20185_(), ymir.m_20186_() + ymir.m_20206_() * 0.9, ymir.m_20189_(),
                        15, 0.3, 0.3, 0.3, 0.05);
                }
            }
        }
        
        @Override
        public void m_8037_() {
            // Keep looking at target - use lookAtTargetWithLeading for better tracking of moving targets
            if (target != null && target.m_6084_()) {
                ymir.lookAtTargetWithLeading(target, 8.0F);
            }
            
            if (castingTicks > 0) {
                castingTicks--;
            }
        }
        
        @Override
        public void m_8041_() {
            // ALWAYS set cooldown when stopping a spell - regardless of why we stopped
            cooldownTicks = COOLDOWN;
            castingTicks = 0;
            currentSpell = null;
            target = null;
        }
    }
}
