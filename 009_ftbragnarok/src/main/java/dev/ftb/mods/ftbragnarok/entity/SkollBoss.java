/*
 * Implements Skoll, one half of a twin-wolf boss fight with HatiBoss. The two wolves are linked by
 * UUID, either by auto-pairing with a nearby Hati or by spawning one. Only the wolf whose synced
 * active flag is set can target, take ordinary damage or use abilities, and that flag is swapped
 * between them on a configurable timer. Each m_8024_ pass runs a fixed pipeline: twin linking, the
 * opening spawn leap, the intro cutscene, a watchdog for a vanished twin, a jump back to the arena
 * center, cooldowns, ability choice, a combined health bar and the timed swap. If Skoll dies it
 * calls the twin's onTwinDied, and a lost twin enrages Skoll through its own onTwinDied. State
 * that must survive reloads is written in m_7380_ and restored in m_7378_, and three GeckoLib
 * controllers pick animations from the same flags.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.TwinWolfCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.entity.goal.CircularPatrolGoal;
import dev.ftb.mods.ftbragnarok.mobai.DelayedMeleeAttackGoal;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Skoll - twin wolf boss paired with Hati.
 * Only one of the pair is active (and can be damaged) at a time; the two switch periodically.
 */
public class SkollBoss extends SpellCastingBossMob implements GeoEntity {

    /**
     * Holds one threshold, 0.5f, which this class only hands to its base class through
     * phaseAdvancePoints.
     */
    private static final float[] PHASE_ADVANCE_POINTS = new float[]{0.5f};

    /**
     * Reads ModConfig on every call rather than caching the value.
     */
    @Override
    public double getHomeRadius() {
        return getHomeRadiusConfig();
    }
    /**
     * Synced flag marking which twin currently fights. It defaults to true in m_8097_ and is
     * changed by setActive, switchActiveState, onTwinDied and loading.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
        SynchedEntityData.m_135353_(SkollBoss.class, EntityDataSerializers.f_135035_);
    /**
     * Synced flag that stays false until the spawn leap finishes. While it is false, the goals,
     * targeting, damage handling and abilities all stand down, and the walk controller plays the
     * run loop.
     */
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_COMPLETE =
        SynchedEntityData.m_135353_(SkollBoss.class, EntityDataSerializers.f_135035_);
    /**
     * Synced enrage flag, set when the twin is lost. It is read by getScaleMultiplier, m_7327_ and
     * the watchdog, which stops counting once it is set.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
        SynchedEntityData.m_135353_(SkollBoss.class, EntityDataSerializers.f_135035_);

    /**
     * Size factor that getScaleMultiplier returns while enraged; otherwise it returns 1.0.
     */
    private static final float ENRAGED_SCALE = 1.2F;

    private static final int PERMANENT_EFFECT_DURATION = Integer.MAX_VALUE;

    // Configurable values - read from ModConfig
    private static double getHomeRadiusConfig() { return ModConfig.COMMON.skoll.homeRadius.get(); }

    /**
     * The patrol band is passed to CircularPatrolGoal when goals are registered, so these values
     * are read once per m_8099_ call. The cooldown getters, by contrast, are read each time an
     * ability fires.
     */
    private static double getPatrolMinRadius() { return ModConfig.COMMON.skoll.patrolMinRadius.get(); }
    private static double getPatrolMaxRadius() { return ModConfig.COMMON.skoll.patrolMaxRadius.get(); }
    /**
     * Number of m_8024_ passes between active swaps, read fresh on every pass and compared against
     * activeSwitchTimer.
     */
    private static int getActiveSwitchInterval() { return ModConfig.COMMON.skoll.activeSwitchInterval.get(); }
    private static int getFiredashCooldown() { return ModConfig.COMMON.skoll.firedashCooldown.get(); }
    private static int getDarknessCooldown() { return ModConfig.COMMON.skoll.darknessCooldown.get(); }
    private static int getEchoingStrikesCooldown() { return ModConfig.COMMON.skoll.echoingStrikesCooldown.get(); }
    private static int getAbyssalShroudCooldown() { return ModConfig.COMMON.skoll.abyssalShroudCooldown.get(); }
    private static int getRangedSpellCooldown() { return ModConfig.COMMON.skoll.rangedSpellCooldown.get(); }
    private static int getBloodStepCooldown() { return ModConfig.COMMON.skoll.bloodStepCooldown.get(); }

    /**
     * Squares the radius so it can be compared with m_123331_ without a square root; a radius of
     * 30 gives 900.
     */
    private static double getHomeRadiusSqr() { return getHomeRadiusConfig() * getHomeRadiusConfig(); }

    /**
     * Picks a level by adding to minLevel a random draw bounded by max(1, max - min + 1). For min
     * 2 and max 4 the bound is 3. If max is below min, the bound clamps to 1, so the draw is never
     * given a bound of zero or less.
     */
    private int getSpellLevel(ModConfig.SpellLevelConfig config) {
        int min = config.minLevel.get();
        int max = config.maxLevel.get();
        return min + this.f_19796_.m_188503_(Math.max(1, (max - min) + 1));
    }

    /**
     * Logger used only for the auto-pair messages.
     */
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ftbragnarok/skoll");

    /**
     * Persisted identity of the linked Hati, and the only twin link written to saves.
     */
    @Nullable
    private UUID twinUUID;
    /**
     * Runtime shortcut to the twin. getTwin drops it once the entity is no longer alive or can't
     * be found.
     */
    @Nullable
    private HatiBoss cachedTwin;
    /**
     * One-shot guard for ensureTwinLinked. It is set once a twin is linked, a saved UUID exists or
     * the fallback spawn has been tried, and it is never reset.
     */
    private boolean autoPairAttempted = false;
    /**
     * Half-width of the box searched for an unpaired Hati, inflated from this entity's bounding
     * box.
     */
    private static final double AUTOPAIR_SEARCH_RADIUS = 24.0D;
    /**
     * Reach of both the watchdog's player check and its twin search box.
     */
    private static final double TWIN_SEARCH_RADIUS = 128.0D;
    /**
     * Number of search passes that find nothing before ensureTwinLinked stops searching and spawns
     * a Hati.
     */
    private static final int AUTOPAIR_FALLBACK_DELAY = 40;
    private int autoPairTicks = 0;
    /**
     * Distance from Skoll at which an auto-spawned Hati is placed.
     */
    private static final double AUTOPAIR_SPAWN_OFFSET = 2.5D;

    /**
     * Point that the patrol circles, the return jump targets and the spawn leap measures from. If
     * it is neither loaded nor copied from the twin, the first m_8024_ pass sets it to the current
     * block position.
     */
    @Nullable
    private BlockPos arenaCenter;

    /**
     * Bar showing both wolves' summed health. It is created lazily in getOrCreateCombinedBossBar
     * and set to null on death.
     */
    private ServerBossEvent combinedBossBar;
    /**
     * Latches after the first creation, so the bar is never rebuilt, even after m_6667_ sets it to
     * null.
     */
    private boolean bossBarCreated = false;
    /**
     * Counts m_8024_ passes so that bar membership is re-synced every 20 passes instead of on
     * every pass.
     */
    private int bossBarRefreshTimer = 0;

    private static final double PATROL_SPEED = 1.0D;
    /**
     * Return-jump timeline in m_8024_ passes: rise for 20, snap above the center, descend for 20,
     * land, then finish at pass 50. RETURN_COOLDOWN starts when the jump starts.
     */
    private static final double RETURN_JUMP_HEIGHT = 20.0D;
    private static final int RETURN_ASCEND_TICKS = 20;
    private static final int RETURN_DESCEND_TICKS = 20;
    private static final int RETURN_TOTAL_TICKS = 50;
    private static final int RETURN_COOLDOWN = 100;

    /**
     * True for the whole return jump. While it is set, m_8024_ runs only the jump and skips
     * cooldowns and abilities.
     */
    private boolean isReturningHome = false;
    private int returnSequenceTick = 0;
    /**
     * Counts down from RETURN_COOLDOWN on every pass, including during the jump. That leaves 100 -
     * 50 = 50 passes after landing before the home radius is checked again.
     */
    private int returnCooldownTicks = 0;

    /**
     * The spawn leap ends once the horizontal distance from arenaCenter reaches
     * SPAWN_LEAP_DISTANCE or SPAWN_LEAP_DURATION passes have run out, whichever comes first.
     */
    private static final double SPAWN_LEAP_DISTANCE = 8.0D;
    private static final double SPAWN_LEAP_HEIGHT = 0.6D;
    private static final double SPAWN_LEAP_SPEED = 0.8D;
    private static final int SPAWN_LEAP_DURATION = 20;

    /**
     * spawnLeapTicks counts down from SPAWN_LEAP_DURATION. spawnLeapStarted makes the launch
     * happen only once; on load it is restored from SpawnComplete, so an unfinished leap starts
     * over.
     */
    private int spawnLeapTicks = 0;
    private boolean spawnLeapStarted = false;

    /**
     * Delay handed to DelayedMeleeAttackGoal in m_8099_.
     */
    private static final int MELEE_DELAY_TICKS = 8;
    /**
     * Passes since the last active swap. It is saved, and reset to 0 when the cutscene finishes
     * and after each swap.
     */
    private int activeSwitchTimer = 0;

    /**
     * Consecutive watchdog passes without a living Hati in range before Skoll treats the twin as
     * lost. Any pass that finds one resets the count.
     */
    private static final int TWIN_MISSING_GRACE_TICKS = 60;
    private int twinMissingTicks = 0;

    /**
     * Looping and one-shot clips chosen by the three animation controllers at the end of the
     * class.
     */
    private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation LEAP_ANIM = RawAnimation.begin().thenPlay("jump");
    private static final RawAnimation BITE_ATTACK_ANIM = RawAnimation.begin().thenPlay("bite_attack");
    private static final RawAnimation HOWL_ANIM = RawAnimation.begin().thenPlay("howl_buff");

    /**
     * Per-instance GeckoLib cache returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Radius of the player check that starts the intro cutscene.
     */
    private static final double CUTSCENE_TRIGGER_RANGE = 48.0D;
    /**
     * Live cutscene driver, non-null only from startCutscene until onCutsceneFinished or death
     * clears it.
     */
    @Nullable
    private TwinWolfCutsceneInitializer cutsceneInitializer;
    /**
     * Set as soon as the cutscene is triggered or skipped, so it runs at most once per entity. It
     * is saved across reloads.
     */
    private boolean introCutscenePlayed = false;

    /**
     * Not saved, so after a reload setupEquipment runs again and re-equips the main hand.
     */
    private boolean equipmentSetup = false;

    /**
     * Each ability cooldown is set from config when the ability fires and drops by one per m_8024_
     * pass outside the cutscene and return jump. An ability is eligible only when its count is at
     * zero or below.
     */
    private int firedashCooldownTicks = 0;
    private int darknessCooldownTicks = 0;
    private int echoingStrikesCooldownTicks = 0;
    private int abyssalShroudCooldownTicks = 0;
    private int rangedSpellCooldownTicks = 0;
    private int bloodStepCooldownTicks = 0;
    /**
     * While isFiredashing is true, tickAbilities only advances the dash. The dash ends after
     * FIREDASH_DURATION passes, or when m_20096_ becomes true after pass 5.
     */
    private boolean isFiredashing = false;
    private int firedashTicks = 0;
    private static final int FIREDASH_DURATION = 15;
    /**
     * Speed factor applied to the unit direction toward the target when a dash launches.
     */
    private static final double FIREDASH_SPEED = 1.5D;
    /**
     * Number of spells castRangedSpell chooses among; the random draw indexes its switch.
     */
    private static final int RANGED_SPELL_COUNT = 4;

    private DelayedMeleeAttackGoal meleeGoal;
    private HurtByTargetGoal hurtByTargetGoal;
    private NearestAttackableTargetGoal<Player> targetPlayerGoal;

    /**
     * Bounds of the random wait between combat voice lines: 300 plus a draw bounded by 300.
     */
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300;
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600;

    public SkollBoss(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!m_9236_().f_46443_) {
            setupEquipment();
            tickSpellCasting();
            ensureMana(100.0f, 1000.0f);
            tickAbyssalShroudParticles();
        }
    }

    /**
     * True while the ABYSSAL_SHROUD effect from MobEffectRegistry is on this entity.
     */
    public boolean hasAbyssalShroud() {
        return this.m_21023_(MobEffectRegistry.ABYSSAL_SHROUD.get());
    }

    /**
     * Runs on every other pass (f_19797_ even) while shrouded. It scatters 8 particles at random
     * angles on a 1.5-block ring, picks one of two particle types per point by a coin flip, then
     * adds a small burst at the body center.
     */
    private void tickAbyssalShroudParticles() {
        if (!hasAbyssalShroud()) {
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            if (this.f_19797_ % 2 == 0) {
                double radius = 1.5;
                for (int i = 0; i < 8; i++) {
                    double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                    // The height offset is a random draw times 2 minus 0.5, added to y + 1.0
                    // below.
                    double height = this.f_19796_.m_188500_() * 2.0 - 0.5;
                    double x = this.m_20185_() + Math.cos(angle) * radius;
                    double z = this.m_20189_() + Math.sin(angle) * radius;
                    double y = this.m_20186_() + 1.0 + height;

                    if (this.f_19796_.m_188499_()) {
                        serverLevel.m_8767_(
                            ParticleTypes.f_123762_,
                            x, y, z,
                            1, 0.1, 0.1, 0.1, 0.02
                        );
                    } else {
                        serverLevel.m_8767_(
                            ParticleTypes.f_123745_,
                            x, y, z,
                            1, 0.1, 0.1, 0.1, 0.01
                        );
                    }
                }

                serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    2, 0.3, 0.5, 0.3, 0.02
                );
            }
        }
    }

    /**
     * Removes the shroud and plays a sound and two particle bursts. m_6469_ calls this when magic
     * damage lands; if no shroud is present, nothing happens.
     */
    public void stripAbyssalShroud() {
        if (hasAbyssalShroud()) {
            this.m_21195_(MobEffectRegistry.ABYSSAL_SHROUD.get());

            this.m_9236_().m_5594_(
                null,
                this.m_20183_(),
                SoundEvents.f_11983_,
                SoundSource.HOSTILE,
                1.5f,
                0.5f
            );

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    30, 1.0, 1.0, 1.0, 0.1
                );
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    15, 0.8, 0.8, 0.8, 0.05
                );
            }
        }
    }

    /**
     * Gives the entity an enchanted main-hand item once per loaded instance and sets m_21409_ for
     * that slot to 0.0f.
     */
    private void setupEquipment() {
        if (equipmentSetup) {
            return;
        }
        equipmentSetup = true;

        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(Enchantments.f_44977_, 10);
        this.m_8061_(EquipmentSlot.MAINHAND, sword);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /**
     * Base attribute values registered for the entity type. f_22281_ starts at 12.0 here and is
     * raised to 18.0 by onTwinDied and reapplyEnragedBuffs.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22279_, 0.38F)
            .m_22268_(Attributes.f_22276_, 300.0D)
            .m_22268_(Attributes.f_22284_, 8.0D)
            .m_22268_(Attributes.f_22285_, 4.0D)
            .m_22268_(Attributes.f_22277_, 48.0D)
            .m_22268_(Attributes.f_22278_, 0.5D)
            .m_22268_(Attributes.f_22281_, 12.0D);
    }

    @Override
    protected BossConfigAttributes getConfiguredAttributes() {
        var c = ModConfig.COMMON.skoll;
        return BossConfigAttributes.of(
            c.maxHealth.get(),
            c.armor.get(),
            c.armorToughness.get(),
            c.knockbackResistance.get(),
            c.attackDamage.get(),
            c.movementSpeed.get()
        );
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return ModSounds.SKOLL_AMBIENT.get();
    }

    @Override
    @Nullable
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.SKOLL_HURT.get();
    }

    @Override
    @Nullable
    protected SoundEvent m_5592_() {
        return ModSounds.SKOLL_DEATH.get();
    }

    /**
     * Starts at 100, so the first combat line waits 100 active, targeting passes after the
     * cutscene. After each line it is reset to 300 plus a draw bounded by 300.
     */
    private int combatVoiceCooldownTicks = 100;

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTIVE, true);
        this.f_19804_.m_135372_(DATA_SPAWN_COMPLETE, false);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new CircularPatrolGoal(this, this::getArenaCenter, getPatrolMinRadius(), getPatrolMaxRadius(), PATROL_SPEED, true) {
            @Override
            public boolean m_8036_() {
                return isSpawnComplete() && super.m_8036_();
            }
        });

        this.meleeGoal = new DelayedMeleeAttackGoal(this, 1.2D, true, MELEE_DELAY_TICKS) {
            @Override
            public boolean m_8036_() {
                return isSpawnComplete() && isActive() && super.m_8036_();
            }
        };
        this.f_21345_.m_25352_(2, this.meleeGoal);

        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.hurtByTargetGoal = new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return isSpawnComplete() && isActive() && super.m_8036_();
            }
        };
        this.targetPlayerGoal = new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                return isSpawnComplete() && isActive() && super.m_8036_();
            }
        };
        // Retaliation at priority 1 is checked ahead of nearest-player targeting at 2.
        this.f_21346_.m_25352_(1, this.hurtByTargetGoal);
        this.f_21346_.m_25352_(2, this.targetPlayerGoal);
    }

    @Override
    protected float[] phaseAdvancePoints() {
        return PHASE_ADVANCE_POINTS;
    }

    @Override
    @Nullable
    protected Item getHeartDropItem() {
        return ModItems.SKOLL_HEART.get();
    }

    @Override
    protected int getBossExperienceReward() {
        return 200;
    }

    public boolean isSpawnComplete() {
        return this.f_19804_.m_135370_(DATA_SPAWN_COMPLETE);
    }

    public void setSpawnComplete(boolean complete) {
        this.f_19804_.m_135381_(DATA_SPAWN_COMPLETE, complete);
    }

    /**
     * Launches the leap once. The velocity is (0, 0, -1) scaled by 0.8 plus 0.6 upward, which
     * gives (0, 0.6, -0.8), and all three rotation setters face 180. The leap therefore always
     * heads along negative z, whatever lies around the spawn point.
     */
    private void startSpawnLeap() {
        if (spawnLeapStarted || isSpawnComplete()) {
            return;
        }
        spawnLeapStarted = true;
        spawnLeapTicks = SPAWN_LEAP_DURATION;

        Vec3 leapDirection = new Vec3(0, 0, -1).m_82541_();
        Vec3 leapVelocity = leapDirection.m_82490_(SPAWN_LEAP_SPEED).m_82520_(0, SPAWN_LEAP_HEIGHT, 0);
        this.m_20256_(leapVelocity);
        this.m_146922_(180);
        this.m_5616_(180);
        this.m_5618_(180);
    }

    /**
     * Runs on each pass until the leap completes; the first call only launches and returns. Later
     * calls count spawnLeapTicks down and finish once the horizontal distance from arenaCenter
     * reaches 8 or the count hits zero. Otherwise they damp horizontal motion by 0.98 while
     * m_20096_ is false and leave a particle trail.
     */
    private void tickSpawnLeap() {
        if (isSpawnComplete()) {
            return;
        }

        if (!spawnLeapStarted) {
            startSpawnLeap();
            return;
        }

        spawnLeapTicks--;

        // Check if we've traveled 8 blocks from arenaCenter
        if (arenaCenter != null) {
            double dx = this.m_20185_() - arenaCenter.m_123341_();
            double dz = this.m_20189_() - arenaCenter.m_123343_();
            // Horizontal distance only, so height gained from the 0.6 upward kick doesn't count
            // toward the 8 blocks.
            double distFromCenter = Math.sqrt(dx * dx + dz * dz);

            if (distFromCenter >= SPAWN_LEAP_DISTANCE || spawnLeapTicks <= 0) {
                completeSpawnLeap();
                return;
            }
        } else if (spawnLeapTicks <= 0) {
            completeSpawnLeap();
            return;
        }

        if (!this.m_20096_()) {
            Vec3 currentMotion = this.m_20184_();
            this.m_20334_(currentMotion.f_82479_ * 0.98, currentMotion.f_82480_, currentMotion.f_82481_ * 0.98);
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                2, 0.3, 0.2, 0.3, 0.02
            );
        }
    }

    /**
     * Marks the spawn complete, which unlocks goals, targeting and damage, and zeroes velocity so
     * the leap's momentum stops here.
     */
    private void completeSpawnLeap() {
        setSpawnComplete(true);
        this.m_20256_(Vec3.f_82478_);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                15, 0.5, 0.2, 0.5, 0.1
            );
        }
    }

    public boolean isActive() {
        return this.f_19804_.m_135370_(DATA_ACTIVE);
    }

    /**
     * The target is cleared on deactivation because m_6710_ then refuses any non-null target, so
     * the wolf stays passive until reactivated.
     */
    public void setActive(boolean active) {
        this.f_19804_.m_135381_(DATA_ACTIVE, active);
        if (!active) {
            this.m_6710_(null);
        }
    }

    /**
     * Skoll takes the opposite of its old flag and the twin takes Skoll's old value, so exactly
     * one wolf ends up active. Does nothing without a living twin. The sound and spiral play at
     * whichever wolf just became active, at pitch 0.6 for Skoll and 0.8 for the twin.
     */
    public void switchActiveState() {
        HatiBoss twin = getTwin();
        if (twin == null || !twin.m_6084_()) {
            return;
        }

        boolean wasActive = isActive();
        setActive(!wasActive);
        twin.setActive(wasActive);

        if (!wasActive) {
            this.m_9236_().m_5594_(
                null, this.m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 2.0F, 0.6F
            );
            spawnActivationSpiralParticles(this);
        } else {
            this.m_9236_().m_5594_(
                null, twin.m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 2.0F, 0.8F
            );
            spawnActivationSpiralParticles(twin);
        }
    }

    /**
     * Enrages Skoll if the twin disappears without its death reaching Skoll. It counts only while
     * Skoll is the inactive, landed, unenraged wolf and a player is within 128 blocks; every other
     * case resets the counter. After 60 consecutive counting passes it calls onTwinDied.
     */
    private void tickTwinWatchdog() {
        if (isEnraged()) {
            twinMissingTicks = 0;
            return;
        }

        if (isActive() || !isSpawnComplete()) {
            twinMissingTicks = 0;
            return;
        }

        if (this.m_9236_().m_45930_(this, TWIN_SEARCH_RADIUS) == null) {
            twinMissingTicks = 0;
            return;
        }

        if (hasLivingTwinNearby()) {
            twinMissingTicks = 0;
            return;
        }

        twinMissingTicks++;
        if (twinMissingTicks >= TWIN_MISSING_GRACE_TICKS) {
            twinMissingTicks = 0;
            onTwinDied();
        }
    }

    /**
     * Accepts the linked twin if it is alive; otherwise any living HatiBoss in a 128-block
     * inflated box. An unlinked Hati nearby therefore also keeps the watchdog quiet.
     */
    private boolean hasLivingTwinNearby() {
        HatiBoss twin = getTwin();
        if (twin != null && twin.m_6084_()) {
            return true;
        }

        net.minecraft.world.phys.AABB searchBox = this.m_20191_().m_82400_(TWIN_SEARCH_RADIUS);
        for (HatiBoss candidate : this.m_9236_().m_45976_(HatiBoss.class, searchBox)) {
            if (candidate != null && candidate.m_6084_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a three-turn helix of 36 points with radius 0.8, rising 3 blocks from the entity's
     * feet. Point i sits at angle i/36 × 6π and height i/36 × 3, so point 12 is one full turn up
     * at 1 block. Two bursts cap the top.
     */
    private void spawnActivationSpiralParticles(LivingEntity entity) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        double baseX = entity.m_20185_();
        double baseY = entity.m_20186_();
        double baseZ = entity.m_20189_();

        double radius = 0.8;
        int particlesPerRevolution = 12;
        double totalHeight = 3.0;
        int totalParticles = 36;

        for (int i = 0; i < totalParticles; i++) {
            double progress = (double) i / totalParticles;
            double angle = progress * Math.PI * 2 * 3;
            double height = progress * totalHeight;

            double x = baseX + Math.cos(angle) * radius;
            double z = baseZ + Math.sin(angle) * radius;
            double y = baseY + height;

            serverLevel.m_8767_(
                ParticleTypes.f_123810_,
                x, y, z,
                1,
                0.02, 0.02, 0.02,
                0.0
            );
        }

        serverLevel.m_8767_(
            ParticleTypes.f_123747_,
            baseX, baseY + totalHeight, baseZ,
            1, 0.0, 0.0, 0.0, 0.0
        );

        serverLevel.m_8767_(
            ParticleTypes.f_123810_,
            baseX, baseY + totalHeight, baseZ,
            10, 0.3, 0.2, 0.3, 0.05
        );
    }

    /**
     * Stores both the UUID for saving and the live reference. A null argument leaves the existing
     * link unchanged.
     */
    public void setTwin(HatiBoss twin) {
        if (twin != null) {
            this.twinUUID = twin.m_20148_();
            this.cachedTwin = twin;
        }
    }

    /**
     * Returns the cached twin if it is alive; otherwise looks the UUID up in the server level and
     * re-caches a living match. In every other case, including a non-server level, it clears the
     * cache and returns null. The UUID is kept, so later lookups can still succeed.
     */
    @Nullable
    public HatiBoss getTwin() {
        if (this.cachedTwin != null && this.cachedTwin.m_6084_()) {
            return this.cachedTwin;
        }

        if (this.twinUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.world.entity.Entity entity = serverLevel.m_8791_(this.twinUUID);
            if (entity instanceof HatiBoss hati && hati.m_6084_()) {
                this.cachedTwin = hati;
                return hati;
            }
        }

        this.cachedTwin = null;
        return null;
    }

    /**
     * Goes through getTwin, so checking also refreshes or clears the cached twin.
     */
    public boolean isTwinAlive() {
        return getTwin() != null;
    }

    /**
     * Links a twin once. A UUID already present, such as one loaded from a save, ends the attempt
     * without searching. Otherwise each pass looks for the nearest living HatiBoss within 24
     * blocks that has no twin; after 40 passes with no match it spawns a Hati beside Skoll. Once
     * attempted, the method never runs again, even if that spawn failed.
     */
    private void ensureTwinLinked() {
        if (this.autoPairAttempted) return;
        if (this.m_9236_().f_46443_) return;

        if (this.twinUUID != null) {
            this.autoPairAttempted = true;
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        net.minecraft.world.phys.AABB searchBox = this.m_20191_().m_82400_(AUTOPAIR_SEARCH_RADIUS);
        HatiBoss existingTwin = null;
        double bestDistSqr = Double.MAX_VALUE;
        for (HatiBoss candidate : this.m_9236_().m_45976_(HatiBoss.class, searchBox)) {
            if (candidate == null) continue;
            if (!candidate.m_6084_()) continue;
            // Skips candidates whose getTwin is already set, so a Hati linked elsewhere isn't
            // taken over.
            if (candidate.getTwin() != null) continue;
            double distSqr = candidate.m_20280_(this);
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                existingTwin = candidate;
            }
        }
        if (existingTwin != null) {
            this.autoPairAttempted = true;
            linkWithTwin(existingTwin);
            LOGGER.info("[TwinAutoPair] Skoll {} linked with existing Hati {} (dist {})",
                this.m_20148_(), existingTwin.m_20148_(), Math.sqrt(bestDistSqr));
            return;
        }

        // autoPairTicks only grows on passes where the search found nothing.
        if (++this.autoPairTicks < AUTOPAIR_FALLBACK_DELAY) return;
        this.autoPairAttempted = true;

        HatiBoss hati = ModEntityTypes.HATI.get().m_20615_(serverLevel);
        if (hati == null) {
            LOGGER.warn("[TwinAutoPair] Failed to create Hati for auto-pair with Skoll {}", this.m_20148_());
            return;
        }

        // Offsets along (cos yaw, sin yaw) of Skoll's yaw; at yaw 0 that places Hati 2.5 blocks
        // along +x.
        float yawRad = (float) Math.toRadians(this.m_146908_());
        double perpX = Math.cos(yawRad);
        double perpZ = Math.sin(yawRad);
        double spawnX = this.m_20185_() + perpX * AUTOPAIR_SPAWN_OFFSET;
        double spawnZ = this.m_20189_() + perpZ * AUTOPAIR_SPAWN_OFFSET;

        // Hati gets a random yaw and the same y as Skoll.
        hati.m_7678_(spawnX, this.m_20186_(), spawnZ, this.m_9236_().f_46441_.m_188501_() * 360.0F, 0.0F);
        hati.m_6518_(
            serverLevel,
            serverLevel.m_6436_(this.m_20183_()),
            MobSpawnType.MOB_SUMMONED,
            null,
            null
        );
        // Copies the skip-cutscene setting so both wolves treat the intro the same way.
        hati.setSkipCutscene(this.shouldSkipCutscene());
        serverLevel.m_7967_(hati);

        linkWithTwin(hati);
        LOGGER.info("[TwinAutoPair] Skoll {} auto-spawned Hati {} at {},{},{}",
            this.m_20148_(), hati.m_20148_(), spawnX, this.m_20186_(), spawnZ);
    }

    /**
     * Links in both directions, then shares the arena center and home position. Skoll's values
     * win; the twin's are adopted only when Skoll has none.
     */
    private void linkWithTwin(HatiBoss twin) {
        this.setTwin(twin);
        twin.setTwin(this);
        if (this.arenaCenter != null) {
            twin.setArenaCenter(this.arenaCenter);
        } else if (twin.getArenaCenter() != null) {
            this.setArenaCenter(twin.getArenaCenter());
        }

        if (this.getHomePos() != null) {
            twin.setHomePos(this.getHomePos());
        } else if (twin.getHomePos() != null) {
            this.setHomePos(twin.getHomePos());
        }
    }

    @Nullable
    public BlockPos getArenaCenter() {
        return this.arenaCenter;
    }

    public void setArenaCenter(BlockPos center) {
        this.arenaCenter = center;
    }

    /**
     * Returns whatever m_45930_ finds for this entity within range. It serves as the cutscene
     * trigger here.
     */
    @Override
    @Nullable
    public Player getNearestValidPlayer(double range) {
        return this.m_9236_().m_45930_(this, range);
    }

    /**
     * Runs at most once, and only where f_46443_ is false, because introCutscenePlayed is set
     * before anything else. With skipping on, the finish logic runs straight away instead of
     * creating a driver.
     */
    private void startCutscene() {
        if (introCutscenePlayed || this.m_9236_().f_46443_) {
            return;
        }
        introCutscenePlayed = true;

        if (shouldSkipCutscene()) {
            onCutsceneFinished();
            return;
        }

        cutsceneInitializer = new TwinWolfCutsceneInitializer(this);
        cutsceneInitializer.start();
    }

    /**
     * Makes Skoll the active wolf with a fresh switch timer and sets the twin inactive with
     * scheduleIntroVoice(80). It then posts SkollHatiSpawned on the Forge event bus; the twin
     * passed in may be null.
     */
    public void onCutsceneFinished() {
        cutsceneInitializer = null;
        broadcastVoiceLine(ModSounds.SKOLL_VOICE_INTRO.get());
        setActive(true);
        activeSwitchTimer = 0;

        HatiBoss twin = getTwin();
        if (twin != null) {
            twin.setActive(false);
            twin.scheduleIntroVoice(80);
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent.SkollHatiSpawned(this, getTwin(), serverLevel)
            );
        }
    }

    /**
     * True only while a started driver hasn't reported that it is finished.
     */
    public boolean isInIntroCutscene() {
        return cutsceneInitializer != null && !cutsceneInitializer.isFinished();
    }

    /**
     * True until the cutscene has been triggered, and for as long as it runs.
     */
    public boolean shouldBlockForCutscene() {
        return !introCutscenePlayed || isInIntroCutscene();
    }

    public boolean hasIntroCutscenePlayed() {
        return introCutscenePlayed;
    }

    public boolean isReturningHome() {
        return isReturningHome;
    }

    /**
     * Starts the jump home: resets the timeline, starts the 100-pass cooldown, drops the target
     * and plays a sound and particle burst.
     */
    private void startReturnSequence() {
        isReturningHome = true;
        returnSequenceTick = 0;
        returnCooldownTicks = RETURN_COOLDOWN;

        this.m_6710_(null);

        this.m_9236_().m_5594_(
            null, this.m_20183_(), SoundEvents.f_12620_, SoundSource.HOSTILE, 2.0F, 0.7F
        );

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                30, 1.5, 0.5, 1.5, 0.1
            );
        }
    }

    /**
     * Advances the jump one step per pass, driven by returnSequenceTick. Passes 1–20 rise; pass 21
     * snaps to 20 blocks above the middle of the center block. Passes 22–40 descend; for example,
     * pass 30 gives descendTick 10, which puts the wolf 10 blocks up. Pass 41 lands on the center,
     * passes 42–49 do nothing and pass 50 clears the flag. arenaCenter is set at the top of
     * m_8024_, so it is never null here.
     */
    private void tickReturnSequence() {
        returnSequenceTick++;

        if (returnSequenceTick <= RETURN_ASCEND_TICKS) {
            double progress = (double) returnSequenceTick / RETURN_ASCEND_TICKS;
            // Y is measured from arenaCenter, not from the starting height. A wolf standing 5
            // blocks above the center therefore moves to 1 block above it on pass 1, and x and z
            // stay put until pass 21.
            double targetY = arenaCenter.m_123342_() + RETURN_JUMP_HEIGHT * progress;
            this.m_6034_(this.m_20185_(), targetY, this.m_20189_());

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() - 1, this.m_20189_(),
                    3, 0.3, 0.3, 0.3, 0.02
                );
            }
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + 1) {
            this.m_6034_(arenaCenter.m_123341_() + 0.5, arenaCenter.m_123342_() + RETURN_JUMP_HEIGHT, arenaCenter.m_123343_() + 0.5);
            this.m_9236_().m_5594_(
                null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.8F
            );

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123760_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    20, 0.5, 1.0, 0.5, 0.1
                );
            }
        } else if (returnSequenceTick <= RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS) {
            int descendTick = returnSequenceTick - RETURN_ASCEND_TICKS;
            double progress = (double) descendTick / RETURN_DESCEND_TICKS;
            double targetY = arenaCenter.m_123342_() + RETURN_JUMP_HEIGHT * (1.0 - progress);
            this.m_6034_(arenaCenter.m_123341_() + 0.5, targetY, arenaCenter.m_123343_() + 0.5);

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                if (returnSequenceTick % 2 == 0) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123796_,
                        this.m_20185_(), this.m_20186_() - 1, this.m_20189_(),
                        3, 0.3, 0.3, 0.3, 0.05
                    );
                }
            }
        } else if (returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 1) {
            // Lands on the middle of the center block at its exact Y.
            this.m_6034_(arenaCenter.m_123341_() + 0.5, arenaCenter.m_123342_(), arenaCenter.m_123343_() + 0.5);
            this.m_9236_().m_5594_(
                null, this.m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 1.5F, 0.6F
            );

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    20, 1.0, 0.3, 1.0, 0.1
                );
            }
        } else if (returnSequenceTick >= RETURN_TOTAL_TICKS) {
            isReturningHome = false;
            returnSequenceTick = 0;
        }
    }

    public boolean isFiredashing() {
        return isFiredashing;
    }

    /**
     * Launches a dash at the target; it is refused while already dashing, while casting or without
     * a target. The velocity is the unit vector toward the target times 1.5, plus 0.3 upward, so a
     * target due east gives (1.5, 0.3, 0). The cooldown is set at launch, and SkollHatiLeap is
     * posted on the Forge event bus.
     */
    private void startFiredash(LivingEntity target) {
        if (isFiredashing || isCasting() || target == null) {
            return;
        }

        isFiredashing = true;
        firedashTicks = 0;
        firedashCooldownTicks = getFiredashCooldown();

        if (m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent.SkollHatiLeap(this, serverLevel, target)
            );
        }

        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        Vec3 dashVelocity = direction.m_82490_(FIREDASH_SPEED).m_82520_(0, 0.3, 0);
        this.m_20256_(dashVelocity);

        this.m_9236_().m_5594_(
            null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.8F
        );

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                20, 0.5, 0.3, 0.5, 0.1
            );
        }
    }

    /**
     * On even dash passes, places Blocks.f_50083_ at the feet when three things hold: the feet
     * block passes m_60795_, the block below passes m_60804_, and FTBRagnarokTags doesn't protect
     * the block below. The dash ends at 15 passes, or earlier once m_20096_ is true after pass 5.
     * The landing check therefore can't end it during its first five passes.
     */
    private void tickFiredash() {
        if (!isFiredashing) {
            return;
        }

        firedashTicks++;

        if (firedashTicks % 2 == 0) {
            BlockPos feet = this.m_20183_();
            BlockPos below = feet.m_7495_();

            if (this.m_9236_().m_8055_(feet).m_60795_() &&
                this.m_9236_().m_8055_(below).m_60804_(this.m_9236_(), below) &&
                !FTBRagnarokTags.isBossProtected(this.m_9236_().m_8055_(below))) {

                this.m_9236_().m_7731_(feet, Blocks.f_50083_.m_49966_(), 3);
            }
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                5, 0.2, 0.1, 0.2, 0.02
            );
        }

        if (firedashTicks >= FIREDASH_DURATION || (this.m_20096_() && firedashTicks > 5)) {
            endFiredash();
        }
    }

    private void endFiredash() {
        isFiredashing = false;
        firedashTicks = 0;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                15, 0.8, 0.2, 0.8, 0.05
            );
        }
    }

    /**
     * Sets the cooldown, then gives the target MobEffects.f_216964_ at amplifier 0 for 40 ticks
     * plus a draw bounded by 41, with a sound and particles at the target.
     */
    private void applyDarknessToTarget(LivingEntity target) {
        if (target == null) {
            return;
        }

        darknessCooldownTicks = getDarknessCooldown();

        int duration = 40 + this.f_19796_.m_188503_(41);
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, duration, 0, false, true));

        this.m_9236_().m_5594_(
            null, target.m_20183_(), SoundEvents.f_215776_, SoundSource.HOSTILE, 1.0F, 0.5F
        );

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_235898_,
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                15, 0.5, 0.5, 0.5, 0.05
            );
        }
    }

    /**
     * Casts ECHOING_STRIKES at a level rolled from config. The cooldown is set only when the
     * registry returns a spell, but the sound plays either way.
     */
    private void castEchoingStrikes() {
        if (isCasting()) {
            return;
        }

        AbstractSpell echoingStrikesSpell = SpellRegistry.ECHOING_STRIKES_SPELL.get();

        if (echoingStrikesSpell != null) {
            this.initiateCastSpell(echoingStrikesSpell, getSpellLevel(ModConfig.COMMON.skoll.echoingStrikes));
            echoingStrikesCooldownTicks = getEchoingStrikesCooldown();
        }

        this.m_9236_().m_5594_(
            null, this.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.5F, 0.7F
        );
    }

    /**
     * Casts ABYSSAL_SHROUD. It then sends every Player in a 50-block inflated box a bold 0x9933FF
     * translated warning through m_5661_ with the flag true.
     */
    private void castAbyssalShroud() {
        if (isCasting()) {
            return;
        }

        AbstractSpell abyssalShroudSpell = SpellRegistry.ABYSSAL_SHROUD_SPELL.get();

        if (abyssalShroudSpell != null) {
            this.initiateCastSpell(abyssalShroudSpell, getSpellLevel(ModConfig.COMMON.skoll.abyssalShroud));
            abyssalShroudCooldownTicks = getAbyssalShroudCooldown();

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                Component message = Component.m_237115_("ftbragnarok.skoll.abyssal_shroud_warning")
                    .m_130938_(style -> style.m_178520_(0x9933FF).m_131136_(true));

                for (Player player : serverLevel.m_45976_(
                    Player.class,
                    this.m_20191_().m_82400_(50.0)
                )) {
                    player.m_5661_(message, true);
                }
            }
        }
    }

    /**
     * Sets the cooldown first, even if the chosen spell turns out missing. It then picks by a draw
     * bounded by RANGED_SPELL_COUNT: 0 black hole, 1 acid orb, 2 blood needles, anything else fang
     * strike. Each spell's level is rolled from its own config before the wolf turns toward the
     * target and casts.
     */
    private void castRangedSpell(LivingEntity target) {
        if (isCasting() || target == null) {
            return;
        }

        rangedSpellCooldownTicks = getRangedSpellCooldown();

        int roll = this.f_19796_.m_188503_(RANGED_SPELL_COUNT);
        AbstractSpell spell;
        int spellLevel;

        switch (roll) {
            case 0:
                spell = SpellRegistry.BLACK_HOLE_SPELL.get();
                spellLevel = getSpellLevel(ModConfig.COMMON.skoll.blackHole);
                break;
            case 1:
                spell = SpellRegistry.ACID_ORB_SPELL.get();
                spellLevel = getSpellLevel(ModConfig.COMMON.skoll.acidOrb);
                break;
            case 2:
                spell = SpellRegistry.BLOOD_NEEDLES_SPELL.get();
                spellLevel = getSpellLevel(ModConfig.COMMON.skoll.bloodNeedles);
                break;
            default:
                spell = SpellRegistry.FANG_STRIKE_SPELL.get();
                spellLevel = getSpellLevel(ModConfig.COMMON.skoll.fangStrike);
        }

        if (spell != null) {
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            this.initiateCastSpell(spell, spellLevel);
        }
    }

    /**
     * Casts BLOOD_STEP after turning toward the target. The cooldown, particles and sound happen
     * even if the spell is missing.
     */
    private void performBloodStep(LivingEntity target) {
        if (isCasting() || target == null) {
            return;
        }

        bloodStepCooldownTicks = getBloodStepCooldown();

        AbstractSpell bloodStepSpell = SpellRegistry.BLOOD_STEP_SPELL.get();
        if (bloodStepSpell != null) {
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            this.initiateCastSpell(bloodStepSpell, getSpellLevel(ModConfig.COMMON.skoll.bloodStep));
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                25, 0.5, 1.0, 0.5, 0.1
            );
        }

        this.m_9236_().m_5594_(
            null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.6F
        );
    }

    /**
     * Fires at most one ability per pass, and only while active, landed, outside the cutscene and
     * return jump, and not casting; a dash in progress takes the whole pass. Checks run in fixed
     * priority on squared distance: blood step at 8–24 blocks, firedash at 6–20, echoing strikes
     * above half health on a 30% roll, shroud below 60% health on a 40% roll, darkness at 3–12,
     * and a ranged spell beyond 6.
     */
    private void tickAbilities() {
        if (!isActive() || !isSpawnComplete() || isInIntroCutscene() || isReturningHome || isCasting()) {
            return;
        }

        if (isFiredashing) {
            tickFiredash();
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Squared distance, the same measure that ensureTwinLinked takes the square root of for
        // its log.
        double distToTarget = this.m_20280_(target);

        // 64 and 576 are 8² and 24². A target 10 blocks away (100) gets blood step if it is ready;
        // otherwise it falls to firedash, whose range is 36–400.
        if (bloodStepCooldownTicks <= 0 && distToTarget > 64.0 && distToTarget < 576.0) {
            performBloodStep(target);
            return;
        }

        if (firedashCooldownTicks <= 0 && distToTarget > 36.0 && distToTarget < 400.0) {
            startFiredash(target);
            return;
        }

        // Between 50% and 60% of m_21233_ both the strikes check and the shroud check are
        // reachable; a failed 30% roll falls through to the shroud roll.
        if (echoingStrikesCooldownTicks <= 0 && this.m_21223_() > this.m_21233_() * 0.5f) {
            if (this.f_19796_.m_188501_() < 0.3f) {
                castEchoingStrikes();
                return;
            }
        }

        if (abyssalShroudCooldownTicks <= 0 && this.m_21223_() < this.m_21233_() * 0.6f) {
            if (this.f_19796_.m_188501_() < 0.4f) {
                castAbyssalShroud();
                return;
            }
        }

        // Darkness - close range debuff
        if (darknessCooldownTicks <= 0 && distToTarget > 9.0 && distToTarget < 144.0) {
            // Reached for a target 3–12 blocks out (squared 9–144), and only if nothing above
            // fired.
            applyDarknessToTarget(target);
            return;
        }

        // Ranged spell - medium range
        if (rangedSpellCooldownTicks <= 0 && distToTarget > 36.0) {
            // Beyond 6 blocks (squared 36), with no upper limit.
            castRangedSpell(target);
        }
    }

    @Override
    @Nullable
    protected ServerBossEvent createBossBar() {
        return null;
    }

    /**
     * Creates the yellow progress bar the first time it is needed, and only where f_46443_ is
     * false. Afterwards it returns whatever the field holds, which is null after death.
     */
    private ServerBossEvent getOrCreateCombinedBossBar() {
        if (!bossBarCreated && !this.m_9236_().f_46443_) {
            combinedBossBar = new ServerBossEvent(
                Component.m_237115_("entity.ftbragnarok.skoll_hati"),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
            );
            bossBarCreated = true;
        }
        return combinedBossBar;
    }

    /**
     * Sets progress to combined health over combined maximum. Skoll at 150/300 and Hati at 300/300
     * give 450/600 = 0.75. Without a living twin only Skoll's values count, and a maximum of zero
     * yields 0 instead of a division.
     */
    private void updateCombinedBossBar() {
        if (this.m_9236_().f_46443_ || combinedBossBar == null) {
            return;
        }

        float totalMaxHealth = this.m_21233_();
        float totalHealth = this.m_21223_();

        HatiBoss twin = getTwin();
        if (twin != null) {
            totalMaxHealth += twin.m_21233_();
            totalHealth += twin.m_21223_();
        }

        float percentage = totalMaxHealth > 0 ? (totalHealth / totalMaxHealth) : 0;
        combinedBossBar.m_142711_(percentage);
    }

    /**
     * Adds each of the level's players within 160 blocks, compared as 25600 squared, and removes
     * the rest. Membership thus follows distance, not only the m_6457_ and m_6452_ calls.
     */
    private void syncCombinedBossBarPlayers() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        double rangeSqr = 160.0 * 160.0;

        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20280_(this) <= rangeSqr) {
                combinedBossBar.m_6543_(player);
            } else {
                combinedBossBar.m_6539_(player);
            }
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        ServerBossEvent bar = getOrCreateCombinedBossBar();
        if (bar != null) {
            bar.m_6543_(player);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (combinedBossBar != null) {
            combinedBossBar.m_6539_(player);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        ensureTwinLinked();

        if (this.arenaCenter == null) {
            // The first pass records where the wolf stands before the leap; the spawn leap
            // measures its 8 blocks from this point.
            this.arenaCenter = this.m_20183_();
        }

        if (!isSpawnComplete()) {
            tickSpawnLeap();
            return;
        }

        // Triggers the intro once any player is within 48 blocks; it is skipped while m_21525_ is
        // true.
        if (!this.m_9236_().f_46443_ && !introCutscenePlayed && !this.m_21525_()) {
            Player nearestPlayer = getNearestValidPlayer(CUTSCENE_TRIGGER_RANGE);
            if (nearestPlayer != null) {
                startCutscene();
            }
        }

        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.tick();

            // Reads the field again after tick, so an initializer cleared in the meantime isn't
            // used.
            if (cutsceneInitializer != null && cutsceneInitializer.isFinished()) {
                onCutsceneFinished();
            }
        }

        if (isInIntroCutscene()) {
            return;
        }

        // Runs before the return checks, so a lost twin is still noticed while Skoll is away from
        // home.
        tickTwinWatchdog();

        // Counted down even during the jump home.
        if (returnCooldownTicks > 0) {
            returnCooldownTicks--;
        }

        if (isReturningHome) {
            tickReturnSequence();
            return;
        }

        // m_123331_ gives a squared block distance, which is compared against the squared config
        // radius.
        if (returnCooldownTicks <= 0 && arenaCenter != null) {
            double distSqr = this.m_20183_().m_123331_(arenaCenter);
            if (distSqr > getHomeRadiusSqr()) {
                startReturnSequence();
                return;
            }
        }

        // Cooldowns only tick down outside the cutscene and the return jump, so those pauses
        // lengthen them.
        if (firedashCooldownTicks > 0) {
            firedashCooldownTicks--;
        }
        if (darknessCooldownTicks > 0) {
            darknessCooldownTicks--;
        }
        if (echoingStrikesCooldownTicks > 0) {
            echoingStrikesCooldownTicks--;
        }
        if (abyssalShroudCooldownTicks > 0) {
            abyssalShroudCooldownTicks--;
        }
        if (rangedSpellCooldownTicks > 0) {
            rangedSpellCooldownTicks--;
        }
        if (bloodStepCooldownTicks > 0) {
            bloodStepCooldownTicks--;
        }

        tickAbilities();

        updateCombinedBossBar();

        // Once the bar exists, players are re-synced every 20 passes.
        if (combinedBossBar != null) {
            bossBarRefreshTimer++;
            if (bossBarRefreshTimer >= 20) {
                bossBarRefreshTimer = 0;
                syncCombinedBossBarPlayers();
            }
        }

        // The switch timer only runs while the twin lives, so after the twin's death Skoll stays
        // active.
        HatiBoss twin = getTwin();
        if (twin != null && twin.m_6084_()) {
            activeSwitchTimer++;
            if (activeSwitchTimer >= getActiveSwitchInterval()) {
                activeSwitchTimer = 0;
                switchActiveState();
            }
        }

        // Drops any target still held while inactive.
        if (!isActive() && this.m_5448_() != null) {
            this.m_6710_(null);
        }

        // Combat lines count down only while Skoll is active and has a target after the intro.
        if (introCutscenePlayed && isActive() && this.m_5448_() != null) {
            if (combatVoiceCooldownTicks > 0) {
                combatVoiceCooldownTicks--;
            } else {
                broadcastVoiceLineIfIdle(ModSounds.SKOLL_VOICE_COMBAT.get());
                combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN +
                    this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (bypassesBossInvulnerability(source)) {
            return super.m_6469_(source, amount);
        }

        if (!isActive()) {
            return false;
        }

        if (!isSpawnComplete()) {
            return false;
        }

        if (isMagicDamage(source) && hasAbyssalShroud()) {
            stripAbyssalShroud();
        }

        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        if (bypassesBossInvulnerability(source)) {
            return super.m_6673_(source);
        }

        if (!isActive()) {
            return true;
        }

        if (!isSpawnComplete()) {
            return true;
        }

        return super.m_6673_(source);
    }

    /**
     * True for sources tagged DamageTypeTags.f_268738_ or for which m_19390_ returns true.
     */
    private static boolean bypassesBossInvulnerability(DamageSource source) {
        return source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_) || source.m_19390_();
    }

    @Override
    public boolean m_142066_() {
        return isActive() && isSpawnComplete() && super.m_142066_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        if (!this.m_9236_().f_46443_) {
            broadcastVoiceLine(ModSounds.SKOLL_VOICE_DEATH.get());
        }

        super.m_6667_(source);

        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.forceStop();
            cutsceneInitializer = null;
        }

        HatiBoss twin = getTwin();
        if (twin != null && twin.m_6084_()) {
            twin.onTwinDied();
            broadcastVoiceLine(ModSounds.SKOLL_TWIN_DEATH.get());
        }

        if (combinedBossBar != null) {
            combinedBossBar.m_7706_();
            combinedBossBar = null;
        }
    }

    /**
     * Enrage entry point, called by the watchdog and public for the twin. It forces Skoll active,
     * sets the enraged flag, plays the voice line and passes 6000L to the server level's m_8615_.
     * It then adds four effects with Integer.MAX_VALUE duration at amplifier 1 and sets f_22281_
     * to 18.0 through m_22100_, with particles and a sound.
     */
    public void onTwinDied() {
        setActive(true);
        setEnraged(true);

        broadcastVoiceLine(ModSounds.SKOLL_VOICE_ENRAGED.get());

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8615_(6000L);
        }

        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 1, false, true));

        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(18.0);
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                50, 1.0, 1.0, 1.0, 0.1
            );

            serverLevel.m_8767_(
                ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                30, 1.0, 1.0, 1.0, 0.05
            );
        }

        this.m_9236_().m_5594_(
            null, this.m_20183_(), SoundEvents.f_12620_, SoundSource.HOSTILE, 3.0F, 0.5F
        );
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(DATA_ENRAGED);
    }

    public void setEnraged(boolean enraged) {
        this.f_19804_.m_135381_(DATA_ENRAGED, enraged);
    }

    /**
     * Returns 1.2 while enraged and 1.0 otherwise.
     */
    public float getScaleMultiplier() {
        return isEnraged() ? ENRAGED_SCALE : 1.0F;
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        boolean result = super.m_7327_(target);

        if (result && isEnraged() && target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
        }

        return result;
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount);

        if (source.m_7639_() instanceof Player player) {
            recordThreat(player, amount);
        }

        HatiBoss twin = getTwin();
        if (twin != null && twin.m_6084_() && twin.m_5448_() == null && twin.isActive()) {
            if (source.m_7639_() instanceof Player player) {
                twin.m_6710_(player);
            }
        }
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        if (!isActive() || !isSpawnComplete()) {
            if (target != null) {
                return;
            }
        }
        super.m_6710_(target);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        if (twinUUID != null) {
            compound.m_128362_("TwinUUID", twinUUID);
        }
        if (arenaCenter != null) {
            compound.m_128405_("ArenaCenterX", arenaCenter.m_123341_());
            compound.m_128405_("ArenaCenterY", arenaCenter.m_123342_());
            compound.m_128405_("ArenaCenterZ", arenaCenter.m_123343_());
        }
        compound.m_128379_("Active", isActive());
        compound.m_128379_("SpawnComplete", isSpawnComplete());
        compound.m_128405_("ActiveSwitchTimer", activeSwitchTimer);
        compound.m_128379_("IntroCutscenePlayed", introCutscenePlayed);
        compound.m_128379_("Enraged", isEnraged());

        compound.m_128379_("IsReturningHome", isReturningHome);
        compound.m_128405_("ReturnSequenceTick", returnSequenceTick);
        compound.m_128405_("ReturnCooldownTicks", returnCooldownTicks);
        compound.m_128405_("FiredashCooldown", firedashCooldownTicks);
        compound.m_128405_("DarknessCooldown", darknessCooldownTicks);
        compound.m_128405_("EchoingStrikesCooldown", echoingStrikesCooldownTicks);
        compound.m_128405_("AbyssalShroudCooldown", abyssalShroudCooldownTicks);
        compound.m_128405_("RangedSpellCooldown", rangedSpellCooldownTicks);
        compound.m_128405_("BloodStepCooldown", bloodStepCooldownTicks);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128403_("TwinUUID")) {
            twinUUID = compound.m_128342_("TwinUUID");
        }
        if (compound.m_128441_("ArenaCenterX")) {
            arenaCenter = new BlockPos(
                compound.m_128451_("ArenaCenterX"),
                compound.m_128451_("ArenaCenterY"),
                compound.m_128451_("ArenaCenterZ")
            );
        }
        // Loading false through setActive also clears the target.
        if (compound.m_128441_("Active")) {
            setActive(compound.m_128471_("Active"));
        }
        if (compound.m_128441_("SpawnComplete")) {
            setSpawnComplete(compound.m_128471_("SpawnComplete"));
            // A saved false makes the next pass relaunch the leap, while a saved true stops it
            // from launching again.
            spawnLeapStarted = compound.m_128471_("SpawnComplete");
        }
        activeSwitchTimer = compound.m_128451_("ActiveSwitchTimer");
        introCutscenePlayed = compound.m_128471_("IntroCutscenePlayed");

        // A save can only turn enrage on, never off, and when it does the effects and attribute
        // value are reapplied.
        if (compound.m_128471_("Enraged")) {
            setEnraged(true);
            reapplyEnragedBuffs();
        }

        isReturningHome = compound.m_128471_("IsReturningHome");
        returnSequenceTick = compound.m_128451_("ReturnSequenceTick");
        returnCooldownTicks = compound.m_128451_("ReturnCooldownTicks");
        firedashCooldownTicks = compound.m_128451_("FiredashCooldown");
        darknessCooldownTicks = compound.m_128451_("DarknessCooldown");
        echoingStrikesCooldownTicks = compound.m_128451_("EchoingStrikesCooldown");
        abyssalShroudCooldownTicks = compound.m_128451_("AbyssalShroudCooldown");
        rangedSpellCooldownTicks = compound.m_128451_("RangedSpellCooldown");
        bloodStepCooldownTicks = compound.m_128451_("BloodStepCooldown");
    }

    /**
     * Restores onTwinDied's four effects and the 18.0 attribute value, without its voice line,
     * m_8615_ call, particles or sound.
     */
    private void reapplyEnragedBuffs() {
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 1, false, true));

        if (this.m_21051_(Attributes.f_22281_) != null) {
            this.m_21051_(Attributes.f_22281_).m_22100_(18.0);
        }
    }

    /**
     * During the spawn leap the run loop plays whatever the motion. Afterwards, moving plays run
     * when m_165925_ of the motion exceeds 0.01 and walk otherwise, and standing plays idle.
     */
    private PlayState walkRunState(AnimationState<SkollBoss> event) {
        if (!isSpawnComplete()) {
            event.setAnimation(RUN_ANIM);
            return PlayState.CONTINUE;
        }

        if (event.isMoving()) {
            if (this.m_20184_().m_165925_() > 0.01) {
                event.setAnimation(RUN_ANIM);
            } else {
                event.setAnimation(WALK_ANIM);
            }
        } else {
            event.setAnimation(IDLE_ANIM);
        }
        return PlayState.CONTINUE;
    }

    /**
     * Plays the bite while f_20911_ is set on the active, landed wolf. Otherwise it resets the
     * controller, so the next attack starts the clip from the beginning, and stops.
     */
    private PlayState attackState(AnimationState<SkollBoss> event) {
        if (this.f_20911_ && isActive() && isSpawnComplete()) {
            event.setAnimation(BITE_ATTACK_ANIM);
            return PlayState.CONTINUE;
        }
        event.getController().forceAnimationReset();
        return PlayState.STOP;
    }

    /**
     * Plays the howl while casting, gated the same way as the bite.
     */
    private PlayState castState(AnimationState<SkollBoss> event) {
        if (this.isCasting() && isActive() && isSpawnComplete()) {
            event.setAnimation(HOWL_ANIM);
            return PlayState.CONTINUE;
        }
        event.getController().forceAnimationReset();
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "Walk/Run", 10, this::walkRunState));
        controllers.add(new AnimationController<>(this, "Attack", 5, this::attackState));
        controllers.add(new AnimationController<>(this, "Cast", 5, this::castState));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

}
