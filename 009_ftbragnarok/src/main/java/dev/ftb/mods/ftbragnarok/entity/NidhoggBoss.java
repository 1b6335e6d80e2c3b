/*
 * Implements the Nidhogg boss: a large flying multipart dragon whose server step runs, in order,
 * delayed tasks, the intro cutscene, a one-shot entry breath, arena flybys, enrage, cooldown
 * countdowns, the decay aura, soul collection and herald tracking. A goal selector then picks
 * among the many inner attack goals, which share state with the server step through plain fields
 * on the boss: countdown counters, the grabbed entity, the death mark and the tracked UUID lists.
 * The cutscene, entry approach and flyby each return early from the server step, so combat logic
 * and cooldown countdowns never run alongside them, and every ability goal checks the same
 * readiness flags before starting. Each phase advance summons herald adds that make the boss
 * refuse all damage until they die. NidhoggMoveControl steers toward targets chosen by
 * NidhoggFlightAI, and selected state, including herald UUIDs, is saved to NBT so the shield
 * survives a reload.
 */
package dev.ftb.mods.ftbragnarok.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.github.alexthe666.iceandfire.entity.EntityMutlipartPart;
import com.github.alexthe666.iceandfire.entity.EntitySlowPart;
import com.github.alexthe666.iceandfire.entity.util.EntityUtil;
import com.github.alexthe666.iceandfire.entity.util.IMultipartEntity;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.NidhoggCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nidhogg boss: a flying multipart dragon with phase-gated abilities, spell casting
 * and herald dragon adds that make it invulnerable while they live.
 */
public class NidhoggBoss extends SpellCastingBossMob implements IAnimatedEntity, IMultipartEntity {

    /**
     * All log output goes through this one named logger: per-hit and per-check traces are logged
     * at debug level, and lifecycle events such as phases, herald waves, the cutscene and flybys
     * are logged at info.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("ftbragnarok/nidhogg");

    // === BOSS CONFIG HELPERS (from ModConfig.COMMON.nidhogg.*) ===

    private static double getHomeRadiusConfig() { return ModConfig.COMMON.nidhogg.homeRadius.get(); }
    /**
     * Each helper reads the config value at call time instead of caching it. The ability cooldowns
     * are copied into the boss's countdown fields when a goal starts or stops, so a changed value
     * only affects the next use of that ability.
     */
    private static int getFireBreathCooldown() { return ModConfig.COMMON.nidhogg.fireBreathCooldown.get(); }
    private static int getDiveAttackCooldown() { return ModConfig.COMMON.nidhogg.diveAttackCooldown.get(); }
    private static int getTailSlamCooldown() { return ModConfig.COMMON.nidhogg.tailSlamCooldown.get(); }
    private static int getWingBlastCooldown() { return ModConfig.COMMON.nidhogg.wingBlastCooldown.get(); }
    private static int getCorpseSummonCooldown() { return ModConfig.COMMON.nidhogg.corpseSummonCooldown.get(); }
    private static int getHelfireRainCooldown() { return ModConfig.COMMON.nidhogg.helfireRainCooldown.get(); }
    private static int getGroundPoundCooldown() { return ModConfig.COMMON.nidhogg.groundPoundCooldown.get(); }
    private static double getEnrageHealthThreshold() { return ModConfig.COMMON.nidhogg.enrageHealthThreshold.get(); }
    private static int getEnrageArmorBonus() { return ModConfig.COMMON.nidhogg.enrageArmorBonus.get(); }
    private static int getEnrageToughnessBonus() { return ModConfig.COMMON.nidhogg.enrageToughnessBonus.get(); }

    // === BASE STAT CONFIG HELPERS (populate via BossConfigAttributes) ===

    private static double getConfigMaxHealth() { return ModConfig.COMMON.nidhogg.maxHealth.get(); }
    /**
     * These base stats reach the shared boss code only through getConfiguredAttributes; the
     * literal numbers in createAttributes are the registration defaults and are a separate source.
     */
    private static double getConfigArmor() { return ModConfig.COMMON.nidhogg.armor.get(); }
    private static double getConfigArmorToughness() { return ModConfig.COMMON.nidhogg.armorToughness.get(); }
    private static double getConfigKnockbackResistance() { return ModConfig.COMMON.nidhogg.knockbackResistance.get(); }
    private static double getConfigAttackDamage() { return ModConfig.COMMON.nidhogg.attackDamage.get(); }
    private static double getConfigMovementSpeed() { return ModConfig.COMMON.nidhogg.movementSpeed.get(); }
    private static double getAbilityDamageMultiplier() { return ModConfig.COMMON.nidhogg.abilityDamageMultiplier.get(); }

    /**
     * Bundles the six configured stats in the order they are passed to BossConfigAttributes.of:
     * max health, armor, armor toughness, knockback resistance, attack damage and movement speed.
     */
    @Override
    protected RagnarokBossMob.BossConfigAttributes getConfiguredAttributes() {
        return RagnarokBossMob.BossConfigAttributes.of(
                getConfigMaxHealth(),
                getConfigArmor(),
                getConfigArmorToughness(),
                getConfigKnockbackResistance(),
                getConfigAttackDamage(),
                getConfigMovementSpeed()
        );
    }

    /**
     * Outgoing damage multiplier, read from the configured ability damage multiplier.
     */
    @Override
    public float getOutgoingDamageMultiplier() {
        return (float) getAbilityDamageMultiplier();
    }

    // Home radius - uses config; the squared form is used for per-tick containment checks.
    private static double getHomeRadiusSqr() {
        // Squaring once lets callers compare against squared distances without a square root. For
        // example, a 100-block radius gives 10000, and the flyby trigger in m_8024_ scales this by
        // 0.9² = 0.81.
        return getHomeRadiusConfig() * getHomeRadiusConfig();
    }

    @Override
    public double getHomeRadius() {
        return getHomeRadiusConfig();
    }

    // === ANIMATIONS ===
    public static final Animation ANIMATION_BITE = Animation.create(20);
    /**
     * The argument to each Animation.create is the clip length in ticks. These six clips are the
     * ones listed by getAnimations and sent through AnimationHandler messages throughout the
     * class.
     */
    public static final Animation ANIMATION_BREATH = Animation.create(40);
    public static final Animation ANIMATION_ROAR = Animation.create(50);
    public static final Animation ANIMATION_TAILWHACK = Animation.create(25);
    public static final Animation ANIMATION_WINGBLAST = Animation.create(30);
    public static final Animation ANIMATION_TACKLE = Animation.create(35);
    /**
     * Frame counter for currentAnimation. The Citadel animation handler reads and writes it
     * through getAnimationTick and setAnimationTick, and setAnimation resets it to 0 when the clip
     * changes.
     */
    private int animationTick;
    /**
     * Starts as NO_ANIMATION from the IAnimatedEntity interface, so getAnimation returns a value
     * even before any clip has been sent.
     */
    private Animation currentAnimation = NO_ANIMATION;

    // Movement AI - NidhoggFlightAI selects the flight target and air/ground mode.
    private NidhoggFlightAI flightAI;

    /**
     * Returns the flight AI controller, or null if none is set.
     */
    @Nullable
    public NidhoggFlightAI getFlightAI() {
        // Assigned once in the constructor and never reassigned in this class. Callers such as
        // NidhoggMoveControl still null-check the result before use.
        return flightAI;
    }

    // === SYNCED DATA ===
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.<Float>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135029_);
    /**
     * Each key is registered against NidhoggBoss and gets its default in m_8097_. The server
     * writes them through the setters below, and both sides read the synced value.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> BREATHING_FIRE = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> HOVERING = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DIVING = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    /**
     * Set by startArenaFlyby and cleared by endArenaFlyby. While it is true, m_8024_ only advances
     * the flyby, NidhoggMoveControl does nothing, and every ability goal below refuses to start or
     * continue.
     */
    private static final EntityDataAccessor<Boolean> RETURNING_HOME = SynchedEntityData.<Boolean>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.<Integer>m_135353_(NidhoggBoss.class, EntityDataSerializers.f_135028_);

    // === ABILITIES ===
    private int spellCooldownTicks = 0;

    // === SPELL LEVELS (config-based) ===
    private static int getDevourLevel() { return ModConfig.COMMON.nidhogg.devourLevel.get(); }
    /**
     * Spell levels are looked up one per spell by NidhoggSpellGoal.getSpellLevel at the moment of
     * casting, so a config change applies to the next cast.
     */
    private static int getBlackHoleLevel() { return ModConfig.COMMON.nidhogg.blackHoleLevel.get(); }
    private static int getDragonBreathLevel() { return ModConfig.COMMON.nidhogg.dragonBreathLevel.get(); }
    private static int getBurningDashLevel() { return ModConfig.COMMON.nidhogg.burningDashLevel.get(); }
    private static int getFireBreathSpellLevel() { return ModConfig.COMMON.nidhogg.fireBreathSpellLevel.get(); }
    private static int getHeatSurgeLevel() { return ModConfig.COMMON.nidhogg.heatSurgeLevel.get(); }
    private static int getHasteLevel() { return ModConfig.COMMON.nidhogg.hasteLevel.get(); }
    private static int getSunbeamLevel() { return ModConfig.COMMON.nidhogg.sunbeamLevel.get(); }
    private static int getBlightLevel() { return ModConfig.COMMON.nidhogg.blightLevel.get(); }
    /**
     * initiateCastSpell copies this into spellCooldownTicks after each cast. m_8024_ counts that
     * counter down, and canCastSpell refuses until it reaches 0.
     */
    private static int getSpellCastCooldown() { return ModConfig.COMMON.nidhogg.spellCastCooldown.get(); }

    // Health fractions at which the boss advances to the next phase.
    private static final float[] PHASE_ADVANCE_POINTS = {0.75F, 0.5F, 0.25F};

    // === ANIMATION CYCLES ===
    public float flyProgress;
    /**
     * flyProgress (above) moves by 0.1 per tick in m_8119_ and is clamped to the range 0 to 1. A
     * full switch between ground and air therefore takes ten ticks.
     */
    public float hoverProgress;
    public float diveProgress;
    /**
     * Only one counter advances at a time: flightCycle moves while flying and holds its value on
     * the ground, and walkCycle does the reverse. Each wraps at its own length.
     */
    public int flightCycle = 0;
    public int walkCycle = 0;

    /**
     * Pose count times hold ticks gives the cycle lengths used in m_8119_: 6 × 10 = 60 for
     * flightCycle and 4 × 10 = 40 for walkCycle. If one constant changes, the modulus in m_8119_
     * must change with it, or the counters will wrap mid-pose.
     */
    public static final int FLIGHT_POSE_COUNT = 6;
    public static final int WALK_POSE_COUNT = 4;
    public static final int POSE_HOLD_TICKS = 10;
    private int flightTicks = 0;
    private int hoverTicks = 0;
    private Vec3 flightTarget = null;

    // === MULTIPART SYSTEM ===
    private static final int PART_HEAD = 0;
    /**
     * Slot indices into bodyParts. initializeBodyParts fills slots 0 to 9 in this order, and
     * PART_COUNT sizes the array, so adding a part needs both a new index and a larger count.
     */
    private static final int PART_NECK = 1;
    private static final int PART_WING_R_UPPER = 2;
    private static final int PART_WING_R_LOWER = 3;
    private static final int PART_WING_L_UPPER = 4;
    private static final int PART_WING_L_LOWER = 5;
    private static final int PART_TAIL_1 = 6;
    private static final int PART_TAIL_2 = 7;
    private static final int PART_TAIL_3 = 8;
    private static final int PART_TAIL_4 = 9;
    private static final int PART_COUNT = 10;

    /**
     * The ten part entities belong to this boss. initializeBodyParts creates them and adds them to
     * the server level, onUpdateParts moves them each tick, and clearParts discards them and nulls
     * their slots.
     */
    private EntityMutlipartPart[] bodyParts = new EntityMutlipartPart[PART_COUNT];
    /**
     * Set by initializeBodyParts and cleared by clearParts. m_8119_ uses it to choose between
     * building the parts and checking whether the scale has moved.
     */
    private boolean partsInitialized = false;
    /**
     * The Nidhogg scale the current parts were built for. -1 is a sentinel that no real scale
     * matches. Once parts exist, a difference over 0.01 triggers a rebuild: 1.0 to 1.5 rebuilds,
     * while 1.0 to 1.005 does not.
     */
    private float lastPartsScale = -1.0F;

    // === COMBAT COOLDOWNS ===
    private static final int MELEE_ATTACK_COOLDOWN_TICKS = 20;
    /**
     * Starts one full cooldown in the past so the first bite can land at once. At tick count 0, 0
     * − (−20) = 20, which meets the 20-tick gate in NidhoggMeleeGoal.
     */
    private int lastMeleeAttackTick = -MELEE_ATTACK_COOLDOWN_TICKS;
    /**
     * Countdown fields: m_8024_ lowers each by one per step down to 0, and an ability may start
     * only at 0. Goals reload them from config, some in m_8056_ and some in m_8041_, so for the
     * latter the wait begins only after the ability ends. These counters are not saved, so they
     * read 0 after a reload.
     */
    private int fireBreathCooldownTicks = 0;
    private int diveAttackCooldownTicks = 0;
    private int tailSlamCooldownTicks = 0;
    private int wingBlastCooldownTicks = 0;
    private int corpseSummonCooldownTicks = 0;
    private int helfireRainCooldownTicks = 0;
    private int groundPoundCooldownTicks = 0;

    // Arena flyby — boss flies across the arena instead of turning back when it nears
    // the home boundary, finishing the pass on the opposite side.
    @Nullable
    private Vec3 flybyTarget;
    /**
     * Remaining steps of the current pass. tickArenaFlyby ends the flyby when this reaches 0, even
     * if the boss never came near the center.
     */
    private int flybyTicks = 0;
    private static final int FLYBY_MAX_TICKS = 200; // ~10 seconds at 20 TPS
    /**
     * Squared release distance. The flyby ends once the boss is within 20 blocks (20² = 400) of
     * the raised home center, which happens before it reaches flybyTarget, 20 blocks past that
     * same center.
     */
    private static final double FLYBY_RELEASE_DIST_SQR = 400.0; // 20 blocks from center
    /**
     * Compared in squared form, so the effective trigger radius is homeRadius × 0.9. Distance is
     * measured from the home block to the boss's block position.
     */
    private static final double ARC_FLYBY_TRIGGER_FRACTION = 0.9; // trigger flyby at 90% of home radius

    // Yggdrasil-themed cooldowns
    private int rootAttackCooldownTicks = 0;
    /**
     * Reloaded from each goal's own COOLDOWN constant rather than from config: root attack 300,
     * corruption zone 400, soul devour 350, grab 500 and shadow clone 600 ticks.
     */
    private int corruptionZoneCooldownTicks = 0;
    private int soulDevourCooldownTicks = 0;
    private int grabAttackCooldownTicks = 0;
    private int shadowCloneCooldownTicks = 0;

    // Death mark / void breath / apocalypse cooldowns
    private int deathMarkCooldownTicks = 0;
    /**
     * Reloaded from goal constants as well: death mark 400, void breath 300 and apocalypse 800
     * ticks. Apocalypse and void breath set theirs in m_8041_, so the wait counts from when the
     * ability ends.
     */
    private int voidBreathCooldownTicks = 0;
    private int apocalypseCooldownTicks = 0;

    // Death mark tracking
    private UUID deathMarkedPlayer = null;
    /**
     * Ticks left on the current mark. m_8024_ counts it down, clears deathMarkedPlayer when it
     * reaches 0, and draws the mark particles on every other tick. tickDeathMarkParticles zeroes
     * it early if the marked player is gone or dead.
     */
    private int deathMarkDuration = 0;
    /**
     * Also used as the duration of both effects applied in markPlayerForDeath, so the effects and
     * the mark start together.
     */
    private static final int DEATH_MARK_DURATION = 200; // 10 seconds

    // Grab attack tracking
    private LivingEntity grabbedEntity = null;
    /**
     * grabbedEntity (above) is shared with GrabAndDropGoal and is non-null only during a carry,
     * which is how the goal refuses a second grab. grabTicks counts that carry down from
     * GRAB_DURATION.
     */
    private int grabTicks = 0;

    // Apocalypse state
    private boolean apocalypseWarningActive = false;
    private int apocalypseChargeTicks = 0;

    // Shadow clones
    private final List<UUID> shadowCloneIds = new ArrayList<>();

    // Corruption zone pulses and root eruptions, each run once this boss's tick count reaches
    // the task's tick (the server's own queue runs its tasks as soon as it has time).
    private final List<TickTask> delayedTasks = new ArrayList<>();

    // Decay aura tracking
    private int decayAuraTickCounter = 0;

    // === DRAGON ADDS SYSTEM ===
    // Tracked dragon adds. Pruned in areDragonAddsAlive() via serverLevel lookup:
    // non-resolvable or dead UUIDs are removed lazily so stale references don't accumulate.
    private final List<UUID> summonedDragonIds = new ArrayList<>();
    /**
     * Herald shield flag. It is set after each summon wave. areDragonAddsAlive clears it when no
     * tracked herald is left alive, and sets it again if it finds live adds while the flag is
     * false. It also gates tickHeraldGuidance and the optional config pauses on soul collection
     * and minion spawning.
     */
    private boolean dragonsActive = false;

    // === MINIONS SYSTEM ===
    // Tracks Nidhogg-summoned minions from CorpseSummonGoal. Used for the living cap,
    // phase-advance cleanup and soul-collection filtering.
    private final Set<UUID> spawnedMinionIds = new HashSet<>();

    // === SOUL COLLECTION SYSTEM ===
    // Tracks UUIDs of mobs that have already been collected for heal credit, so we don't
    // re-process a corpse over subsequent ticks.
    private final Set<UUID> collectedSoulIds = new HashSet<>();

    // === ENRAGE SETTINGS ===
    // Enrage threshold is a fraction of max health (0.25 → enrages at 25% HP).
    private static final float ENRAGE_HEALTH_THRESHOLD = 0.25F;
    private static final int ENRAGE_ARMOR_BONUS = 15;
    private static final int ENRAGE_TOUGHNESS_BONUS = 10;

    // === INTRO CUTSCENE ===
    private boolean introCutscenePlayed = false;
    /**
     * While true, m_8024_ only ticks the cutscene and returns, m_6469_ refuses every hit, and the
     * move control and the goals stand down. Only onCutsceneFinished clears it.
     */
    private boolean isInIntroCutscene = false;
    /**
     * Created in startIntroCutscene and set back to null by tickCutscene once it reports finished.
     * m_6667_ force-stops it if it is still running when the boss dies.
     */
    private NidhoggCutsceneInitializer cutsceneInitializer;
    /**
     * A player within this range starts the cutscene. The entry charge and its retarget search use
     * three times this value, 120 blocks.
     */
    private static final double CUTSCENE_TRIGGER_RANGE = 40.0; // Trigger when player within 40 blocks

    // === ENTRY ATTACK ===
    // Ticks remaining in the post-cutscene entry-attack phase. While > 0, the boss does a single
    // fire-breathing chase toward the nearest player before handing off to normal combat.
    private int entryApproachTicks = 0;
    /**
     * Step budget for the entry chase. At ENTRY_APPROACH_SPEED of 1.1 blocks per step, the boss
     * covers at most about 154 blocks before the approach is cut off.
     */
    private static final int ENTRY_APPROACH_MAX_TICKS = 140;
    private static final double ENTRY_APPROACH_FINISH_DIST = 14.0;
    /**
     * Precomputed square (14² = 196) so tickEntryApproach can compare dist * dist directly. The
     * chase ends once the boss is within 14 blocks of the target's mid-height point.
     */
    private static final double ENTRY_APPROACH_FINISH_DIST_SQR = ENTRY_APPROACH_FINISH_DIST * ENTRY_APPROACH_FINISH_DIST;
    private static final double ENTRY_APPROACH_SPEED = 1.1;
    private static final double ENTRY_BREATH_RANGE = 22.0;
    private static final float ENTRY_BREATH_DAMAGE = 8.0F;

    // === VOICE LINE SYSTEM ===
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300;
    /**
     * Bounds for the wait after a combat voice line. m_8024_ sets 300 plus a random 0 to 299, so
     * successive lines are 300 to 599 ticks apart at the least.
     */
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600;
    private int combatVoiceCooldown = 0;

    // Render size in blocks at scale 1.0.
    public static final float NIDHOGG_BASE_RENDER_SIZE = 30.0F;

    // Herald-of-Destruction constants.
    private static final int HERALD_GLOW_REFRESH_TICKS = 200;
    /**
     * The glow lasts 600 ticks but is reapplied every 200, so a living herald never loses it
     * between refreshes. Guidance messages also go out every 200 ticks, to players within 120
     * blocks of the boss's bounding box.
     */
    private static final int HERALD_GLOW_DURATION_TICKS = 600;
    private static final int HERALD_GUIDANCE_INTERVAL_TICKS = 200;
    private static final double HERALD_GUIDANCE_RANGE = 120.0;

    // ============================================================
    // CONSTRUCTOR
    // ============================================================
    public NidhoggBoss(EntityType<? extends NidhoggBoss> entityType, Level level) {
        super(entityType, level);
        // The flight AI is created before the custom move control, and both exist before the first
        // tick. NidhoggMoveControl replaces the move control the superclass constructor set up.
        this.flightAI = new NidhoggFlightAI(this);
        this.f_21342_ = new NidhoggMoveControl(this);
        this.m_20242_(true);
        this.f_19811_ = true;
    }

    /**
     * Registration defaults built on top of the Monster base attributes, with each slot named by
     * its trailing comment. The configured stats are supplied separately through
     * getConfiguredAttributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.3) // MOVEMENT_SPEED
                .m_22268_(Attributes.f_22280_, 0.6) // FLYING_SPEED
                .m_22268_(Attributes.f_22276_, 2000.0) // MAX_HEALTH
                .m_22268_(Attributes.f_22284_, 28.0) // ARMOR
                .m_22268_(Attributes.f_22285_, 22.0) // ARMOR_TOUGHNESS
                .m_22268_(Attributes.f_22277_, 64.0) // FOLLOW_RANGE
                .m_22268_(Attributes.f_22278_, 1.0)  // KNOCKBACK_RESISTANCE
                .m_22268_(Attributes.f_22281_, 35.0)   // ATTACK_DAMAGE
                .m_22268_(Attributes.f_22282_, 3.0); // ATTACK_KNOCKBACK
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each synced key is registered with its default after the superclass's own keys. The boss
        // starts at scale 1.0, flying, not breathing fire, not enraged, not on a flyby, with
        // variant 0.
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(FLYING, true);  // Start flying
        this.f_19804_.m_135372_(BREATHING_FIRE, false);
        this.f_19804_.m_135372_(HOVERING, false);
        this.f_19804_.m_135372_(DIVING, false);
        this.f_19804_.m_135372_(ENRAGED, false);
        this.f_19804_.m_135372_(RETURNING_HOME, false);
        this.f_19804_.m_135372_(VARIANT, 0);
    }


    public float getNidhoggScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public void setNidhoggScale(float scale) {
        // Writing the synced scale is followed by a dimension refresh, so m_6972_ picks up the new
        // fire-dragon scale. The body parts are rebuilt separately, on the next server tick after
        // m_8119_ sees the scale differ from lastPartsScale.
        this.f_19804_.m_135381_(SCALE, scale);
        this.m_6210_(); // Recalculate dimensions
    }

    /**
     * Actual render size: 30 blocks tall at scale 1.0.
     */
    public float getRenderSize() {
        // Example: scale 1.0 gives 30 blocks and scale 0.5 gives 15.
        return NIDHOGG_BASE_RENDER_SIZE * this.getNidhoggScale();
    }

    /**
     * I&F dragon scale used for the hitbox and body parts, capped at 7.0.
     */
    public float getFireDragonScale() {
        // Render size × 0.35 equals 10.5 × scale, so any scale above about 0.667 hits the 7.0 cap.
        // Scale 0.5 gives 5.25, while scales 1.0 and 2.0 both give 7.0. Both the hitbox and every
        // body-part size are derived from this value.
        return Math.min(7.0F, this.getRenderSize() * 0.35F);
    }

    /** Render size / 3. */
    public float getVisualScale() {
        // Example: scale 1.0 gives 30 / 3 = 10, and scale 2.0 gives 20.
        return this.getRenderSize() / 3.0F;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Multiplies the superclass dimensions for the pose by the capped fire-dragon scale. At
        // scale 1.0 or more the base box is therefore seven times larger in each dimension.
        return super.m_6972_(pose).m_20388_(this.getFireDragonScale());
    }


    @Override
    public boolean m_6094_() {
        // Together with the empty collision-push override below, this stops both pushing and
        // entity collisions from moving the boss.
        return false; // Never pushable
    }

    // Intentional no-op so entity collisions never push Nidhogg.
    @Override
    protected void m_7324_(Entity other) {
        // No-op: never apply entity-collision pushes to Nidhogg.
    }

    /**
     * Synced. m_8024_ sets it to mirror the flight AI's selected air or ground mode. m_8119_ reads
     * it for animation, and the dive and ground-pound goals read it to require air or ground.
     */
    public boolean isFlying() {
        return this.f_19804_.m_135370_(FLYING);
    }

    public void setFlying(boolean flying) {
        this.f_19804_.m_135381_(FLYING, flying);
    }

    /**
     * Synced. Set at the start of the entry approach and of void breath, and cleared when each of
     * them ends.
     */
    public boolean isBreathingFire() {
        return this.f_19804_.m_135370_(BREATHING_FIRE);
    }

    public void setBreathingFire(boolean breathing) {
        this.f_19804_.m_135381_(BREATHING_FIRE, breathing);
    }

    public boolean isHovering() {
        return this.f_19804_.m_135370_(HOVERING);
    }

    public void setHovering(boolean hovering) {
        this.f_19804_.m_135381_(HOVERING, hovering);
    }

    public boolean isDiving() {
        return this.f_19804_.m_135370_(DIVING);
    }

    public void setDiving(boolean diving) {
        this.f_19804_.m_135381_(DIVING, diving);
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(ENRAGED);
    }

    public void setEnraged(boolean enraged) {
        // The previous value is read before writing, so the roar, animation and buffs fire only on
        // a false-to-true change. Setting false changes only the flag and leaves the raised armor
        // values in place.
        boolean wasEnraged = this.isEnraged();
        this.f_19804_.m_135381_(ENRAGED, enraged);

        if (enraged && !wasEnraged) {
            this.m_9236_().m_5594_(null, this.m_20183_(), this.getRoarSound(), SoundSource.HOSTILE, 2.0F, 0.5F);
            AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
            this.reapplyEnragedBuffs();
        }
    }

    /**
     * True while Nidhogg is mid-arena-flyby. Synched entity data so the client can see it;
     * set and cleared by the flyby start/end methods below.
     */
    public boolean isReturningHome() {
        return this.f_19804_.m_135370_(RETURNING_HOME);
    }

    public void setReturningHome(boolean returning) {
        this.f_19804_.m_135381_(RETURNING_HOME, returning);
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    public void setVariant(int variant) {
        this.f_19804_.m_135381_(VARIANT, variant);
    }

    @Nullable
    @Override
    protected ServerBossEvent createBossBar() {
        // A red, progress-style bar whose title is the Nidhogg translation key.
        return new ServerBossEvent(
                Component.m_237115_("entity.ftbragnarok.nidhogg"),
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS
        );
    }

    // ============================================================
    // AI GOALS
    // ============================================================
    @Override
    protected PathNavigation m_6037_(Level level) {
        // Flying navigation serves the pathing done by MeleeAttackGoal. Its requested positions
        // only drive the boss when the flight AI supplies no target, because NidhoggMoveControl
        // otherwise steers on its own.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    /**
     * Goals are ordered by their priority numbers, not by the order of registration, which is why
     * the spell goal at priority 4 can be added last. Goals registered without control flags, such
     * as corpse summon, helfire rain, death mark, root attack, corruption zone and shadow clones,
     * claim nothing, so they can run alongside the movement goals.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // At priority 1 with MOVE, LOOK and JUMP, apocalypse outranks every other goal here except
        // the priority-0 FloatGoal, so melee, dives and breath cannot preempt a charge in
        // progress.
        this.f_21345_.m_25352_(1, new ApocalypseGoal(this));       // phase 4 signature
        this.f_21345_.m_25352_(2, new NidhoggMeleeGoal(this));
        this.f_21345_.m_25352_(3, new VoidBreathGoal(this));       // phase 4 signature
        this.f_21345_.m_25352_(4, new DiveAttackGoal(this));       // airborne
        this.f_21345_.m_25352_(4, new GrabAndDropGoal(this));
        this.f_21345_.m_25352_(5, new TailSlamGoal(this));         // close range
        this.f_21345_.m_25352_(5, new WingBlastGoal(this));
        this.f_21345_.m_25352_(5, new DeathMarkGoal(this));
        this.f_21345_.m_25352_(6, new YggdrasilRootGoal(this));
        this.f_21345_.m_25352_(6, new SoulDevourGoal(this));       // sustain
        this.f_21345_.m_25352_(7, new CorpseSummonGoal(this));
        this.f_21345_.m_25352_(7, new CorruptionZoneGoal(this));
        this.f_21345_.m_25352_(8, new HelfireRainGoal(this));      // phase 3+
        this.f_21345_.m_25352_(8, new ShadowCloneGoal(this));      // phase 3+
        this.f_21345_.m_25352_(9, new GroundPoundGoal(this));
        this.f_21345_.m_25352_(4, new NidhoggSpellGoal(this));     // spell casting
        this.f_21345_.m_25352_(12, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(13, new RandomLookAroundGoal(this));

        // Target goals: retaliation comes first, then the death-marked player, then the nearest
        // player. Because the death-mark target goal sits above the nearest-player goal, it can
        // take over targeting whenever a marked player is within 50 blocks.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new DeathMarkedTargetGoal(this)); // Force target death-marked player
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ============================================================
    // TICK
    // ============================================================
    @Override
    public void m_8119_() {
        super.m_8119_();

        // Spell casting tick — only on server side
        if (!this.m_9236_().f_46443_) {
            this.tickSpellCasting();
        }

        // Animation update on BOTH sides.
        AnimationHandler.INSTANCE.updateAnimations(this);

        // Body parts are built server-side and rebuilt whenever the scale changes.
        if (!this.m_9236_().f_46443_) {
            // Parts are built on the first server tick rather than in the constructor. They are
            // rebuilt whenever the scale drifts more than 0.01 from lastPartsScale, because each
            // part's size is fixed from getFireDragonScale when the part is constructed.
            float currentScale = this.getNidhoggScale();
            if (!this.partsInitialized) {
                this.initializeBodyParts();
            } else if (Math.abs(currentScale - this.lastPartsScale) > 0.01F) {
                // Scale changed — destroy and recreate parts with new I&F scale
                LOGGER.debug("[Multipart] scale changed {} -> {}, rebuilding segments",
                        this.lastPartsScale, currentScale);
                // The old parts must be discarded first, since initializeBodyParts overwrites
                // every slot and adds fresh entities to the level.
                this.clearParts();
                this.initializeBodyParts();
            }
        }

        // Keep part positions in sync with the body.
        if (this.partsInitialized) {
            // partsInitialized is set only inside the server branch above, so in this class the
            // parts are moved only on the server.
            this.onUpdateParts();
        }

        // Update animation cycles on both sides.
        if (this.isFlying()) {
            // Example: ten ticks after take-off flyProgress reaches 1.0, and ten ticks after
            // landing it is back at 0.
            flyProgress = Math.min(flyProgress + 0.1F, 1.0F);
        } else {
            flyProgress = Math.max(flyProgress - 0.1F, 0.0F);
        }

        if (this.isFlying()) {
            flightCycle = (flightCycle + 1) % 60;
        } else {
            walkCycle = (walkCycle + 1) % 40;
        }

        // Wing flap sound
        if (!this.m_9236_().f_46443_ && isFlying() && this.f_19797_ % 40 == 0) {
            // A flap sound plays every 40 ticks while flying, with pitch randomised between 0.9
            // and 1.1. If the dragon sound lookup returns null, nothing plays.
            SoundEvent flap = NidhoggSounds.dragonFlight();
            if (flap != null) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        flap, SoundSource.HOSTILE, 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
            }
        }

        // Particles
        if (this.m_9236_().f_46443_ && f_19796_.m_188503_(10) == 0) {
            // Client-only ambient particles appear on about one tick in ten, scattered within ±1.5
            // blocks horizontally and up to 2 blocks above the boss position.
            Vec3 pos = this.m_20182_();
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    pos.f_82479_ + (f_19796_.m_188500_() - 0.5) * 3,
                    pos.f_82480_ + f_19796_.m_188500_() * 2,
                    pos.f_82481_ + (f_19796_.m_188500_() - 0.5) * 3,
                    0, 0.05, 0);
        }
    }

    // ============================================================
    // SERVER TICK
    // ============================================================
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Called on every step before the flyby logic, which reads homePos and skips the trigger
        // entirely while it is still null.
        initHomePos(); // capture spawn position on first tick

        // Iterates over a copy because due tasks are removed from delayedTasks inside the loop,
        // which would break direct iteration. A task keyed at tick T runs on the first step whose
        // tick count is T or more.
        for (TickTask task : new ArrayList<>(delayedTasks)) {
            if (task.m_136254_() <= this.f_19797_) {
                delayedTasks.remove(task);
                task.run();
            }
        }

        // The cutscene starts at most once per boss: only while it has neither played nor started,
        // and only once a player comes within 40 blocks.
        if (!this.introCutscenePlayed && !this.isInIntroCutscene) {
            Player nearestPlayer = this.m_9236_().m_45930_(this, CUTSCENE_TRIGGER_RANGE);
            if (nearestPlayer != null) {
                this.startIntroCutscene();
            }
        }

        // If in cutscene, only update cutscene state
        if (this.isInIntroCutscene) {
            // The early returns set a strict order: cutscene, then entry approach, then an active
            // flyby. While any of them runs, the enrage check, every cooldown countdown, the
            // auras, herald checks and voice lines are all paused.
            this.tickCutscene();
            return;
        }

        // Entry attack — one-shot chase toward the target after the cutscene ends. Skips
        // the arena-flyby/enrage/regular-AI logic below until the approach ends.
        if (this.entryApproachTicks > 0) {
            this.tickEntryApproach();
            return;
        }

        // Arena flyby — if boss is currently on a flyby pass, continue it and skip normal AI.
        if (this.isReturningHome()) {
            this.tickArenaFlyby();
            return;
        }

        // Arena flyby trigger — if boss drifts past 90% of the home radius, start a flyby
        // pass instead of reversing course.
        if (this.homePos != null) {
            // Example: with a 100-block home radius, triggerSqr is 10000 × 0.81 = 8100, so a flyby
            // starts once the boss's block is more than 90 blocks from home.
            double distSqrFromHome = this.m_20183_().m_123331_(this.homePos);
            double triggerSqr = getHomeRadiusSqr() * (ARC_FLYBY_TRIGGER_FRACTION * ARC_FLYBY_TRIGGER_FRACTION);
            if (distSqrFromHome > triggerSqr) {
                this.startArenaFlyby();
                return;
            }
        }

        // Uses the fixed 25% fraction: with 2000 max health the boss enrages at 500 health or
        // less. The isEnraged guard makes the log entry and the screech happen only once.
        if (!this.isEnraged() && this.m_21223_() / this.m_21233_() <= ENRAGE_HEALTH_THRESHOLD) {
            this.setEnraged(true);
            LOGGER.info("[Enrage] threshold crossed at hp {}/{} — Nidhogg is now enraged",
                    this.m_21223_(), this.m_21233_());
            this.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE4.get()); // Enraged screech
        }

        // Drive flight selection, then mirror the selected air/ground mode to the flying flag.
        if (this.flightAI != null) {
            // The flight AI receives the current target on every step. Its selected mode is
            // written to the synced FLYING flag only when it differs, so the same value is not
            // rewritten every step.
            this.flightAI.update(this.m_5448_());
            boolean planeAir = this.flightAI.isSelectedAir();
            if (planeAir != this.isFlying()) {
                this.setFlying(planeAir);
            }
        }

        // Throttled heartbeat for debugging during combat, once per 5 seconds at DEBUG.
        if ((this.f_19797_ % 100) == 0) {
            LivingEntity tgt = this.m_5448_();
            LOGGER.debug("[Heartbeat] phase={} hp={}/{} dragonsActive={} addsTracked={} target={} attack={} pos={},{},{}",
                    phase, this.m_21223_(), this.m_21233_(), dragonsActive, summonedDragonIds.size(),
                    tgt == null ? "<none>" : tgt.m_7755_().getString(),
                    flightAI == null ? "<none>" : flightAI.getSelectedAttack(),
                    this.m_20185_(), this.m_20186_(), this.m_20189_());
        }

        // Re-apply the enraged buffs every 5 seconds while enraged.
        if (this.isEnraged() && (this.f_19797_ % 100) == 0) {
            // The enrage effects last 100 ticks and are renewed here on tick counts divisible by
            // 100, so they are kept up for as long as the boss stays enraged.
            this.reapplyEnragedBuffs();
        }

        // Ability cooldown ticking, clamped to zero.
        if (this.fireBreathCooldownTicks > 0) this.fireBreathCooldownTicks--;
        if (this.diveAttackCooldownTicks > 0) this.diveAttackCooldownTicks--;
        if (this.tailSlamCooldownTicks > 0) this.tailSlamCooldownTicks--;
        if (this.wingBlastCooldownTicks > 0) this.wingBlastCooldownTicks--;
        if (this.corpseSummonCooldownTicks > 0) this.corpseSummonCooldownTicks--;
        if (this.helfireRainCooldownTicks > 0) this.helfireRainCooldownTicks--;
        if (this.groundPoundCooldownTicks > 0) this.groundPoundCooldownTicks--;

        // Combat voice-line cooldown ticking.
        if (this.combatVoiceCooldown > 0) this.combatVoiceCooldown--;

        // Yggdrasil cooldowns
        if (this.rootAttackCooldownTicks > 0) this.rootAttackCooldownTicks--;
        if (this.corruptionZoneCooldownTicks > 0) this.corruptionZoneCooldownTicks--;
        if (this.soulDevourCooldownTicks > 0) this.soulDevourCooldownTicks--;
        if (this.grabAttackCooldownTicks > 0) this.grabAttackCooldownTicks--;
        if (this.shadowCloneCooldownTicks > 0) this.shadowCloneCooldownTicks--;

        // Death mark / void breath / apocalypse / spell cooldowns
        if (this.deathMarkCooldownTicks > 0) this.deathMarkCooldownTicks--;
        if (this.voidBreathCooldownTicks > 0) this.voidBreathCooldownTicks--;
        if (this.apocalypseCooldownTicks > 0) this.apocalypseCooldownTicks--;
        if (this.spellCooldownTicks > 0) this.spellCooldownTicks--;

        // Death mark duration ticking
        if (this.deathMarkDuration > 0) {
            // When the countdown reaches 0 the mark ends. On the remaining ticks the particle ring
            // is drawn, and that call may itself end the mark early if the marked player is gone.
            this.deathMarkDuration--;
            if (this.deathMarkDuration <= 0) {
                this.deathMarkedPlayer = null;
            } else {
                this.tickDeathMarkParticles();
            }
        }

        // Decay aura (phase 2+ always-on, passive)
        if (this.phase >= 2) {
            // Runs on every step from phase 2 onward. tickDecayAura keeps its own 20-call counter,
            // so the effect pulses once per second.
            this.tickDecayAura();
        }

        // Soul collection — heals from nearby corpses, each processed once.
        this.tickSoulCollection();

        // Check dragon add status periodically
        if (dragonsActive && this.f_19797_ % 20 == 0) {
            // Checked every 20 ticks while the shield is up, so dragonsActive clears and the slain
            // message goes out within a second of the last herald dying, even if nobody hits the
            // boss.
            this.areDragonAddsAlive();
        }

        // Herald of Destruction — periodic guidance + glow refresh while adds are live.
        if (this.dragonsActive) {
            // Called on every step while the shield is up; the glow and message intervals are
            // checked inside.
            this.tickHeraldGuidance();
        }

        // Combat voice lines
        if (combatVoiceCooldown <= 0 && this.m_5448_() != null && f_19796_.m_188503_(100) == 0) {
            // Once the cooldown is over and a target exists, each step has a 1-in-100 chance, so a
            // line plays on average about 100 ticks after it becomes eligible.
            this.broadcastVoiceLineIfIdle(ModSounds.NIDHOGG_VOICE_COMBAT.get());
            combatVoiceCooldown = COMBAT_VOICE_COOLDOWN_MIN + f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
        }
    }

    // ============================================================
    // PHASE SYSTEM
    // ============================================================

    @Override
    protected float[] phaseAdvancePoints() {
        // Three advance points give four phases. The advances into phases 2, 3 and 4 follow these
        // fractions, and onPhaseAdvanced treats phase length + 1 = 4 as the final phase.
        return PHASE_ADVANCE_POINTS;
    }

    /**
     * The heart item and the 400 experience points are handed to the shared boss drop code.
     */
    @Override protected Item getHeartDropItem() { return ModItems.DESTRUCTION_HEART.get(); }
    @Override protected int getBossExperienceReward() { return 400; }

    /**
     * Receives the phase just entered. It roars, plays the voice line for phases 2 to 4,
     * optionally despawns tracked minions, and on the server shows particles and summons a herald
     * wave, clearing minions before the new wave arrives.
     */
    @Override
    protected void onPhaseAdvanced(int newPhase) {
        LOGGER.info("[Phase] advanced to phase {} at hp {}/{} ({}%)",
                newPhase, this.m_21223_(), this.m_21233_(), (int)(this.m_21223_() / this.m_21233_() * 100));
        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);

        // Phase-specific voice line (phases 2/3/4)
        switch (newPhase) {
            case 2 -> this.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE2.get());
            case 3 -> this.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE3.get());
            case 4 -> this.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE4.get());
            default -> { }
        }

        // Clear lingering tracked minions on phase advance so each phase starts clean.
        if (Boolean.TRUE.equals(ModConfig.COMMON.nidhogg.clearMinionsOnPhaseAdvance.get())) {
            // Clearing happens before the herald wave, so the living-minion count for the new
            // phase starts from an empty set.
            this.clearTrackedMinions();
        }

        // Phase transition particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                    50, 2.0, 1.0, 2.0, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                    30, 2.0, 1.0, 2.0, 0.1);

            // Summon dragon adds at this phase advance, unless this is the final phase and
            // the config disables herald summoning there.
            boolean isFinalPhase = newPhase >= phaseAdvancePoints().length + 1;
            // With three advance points the final phase is 4. The wave there is skipped only when
            // dragonAddsSpawnInFinalPhase is false; phases 2 and 3 always get a summon call.
            if (isFinalPhase && !Boolean.TRUE.equals(ModConfig.COMMON.nidhogg.dragonAddsSpawnInFinalPhase.get())) {
                LOGGER.info("[Phase] final phase reached — skipping herald summon per config (dragonAddsSpawnInFinalPhase=false)");
            } else {
                this.summonDragonAdds(serverLevel);
            }
        }
    }

    // ============================================================
    // DRAGON ADDS SYSTEM
    // ============================================================

    /**
     * Spawns a ring of herald fire dragons around Nidhogg (falling back to blazes if the
     * fire dragon cannot be spawned) and marks the adds as active.
     */
    private void summonDragonAdds(ServerLevel serverLevel) {
        // Prunes first, so UUIDs from earlier waves that died or unloaded stop counting. Survivors
        // stay tracked alongside the new wave and keep the shield up until all of them are dead.
        int priorCount = summonedDragonIds.size();
        summonedDragonIds.removeIf(uuid -> {
            Entity existing = serverLevel.m_8791_(uuid);
            return existing == null || !existing.m_6084_();
        });
        int afterPrune = summonedDragonIds.size();
        LOGGER.info("[DragonAdds] summoning wave: pruned {} stale UUIDs (prior={}, remaining={})",
                priorCount - afterPrune, priorCount, afterPrune);

        // The announcement goes to players within 50 blocks of the boss's box. It is sent before
        // the count check, so it appears even when dragonAddsPerPhase is 0.
        for (Player p : serverLevel.m_45976_(Player.class, this.m_20191_().m_82400_(50))) {
            p.m_5661_(Component.m_237115_("ftbragnarok.nidhogg.summon_dragons")
                    .m_130938_(s -> s.m_178520_(0xFF4400).m_131136_(true)), true);
        }

        // Negative config values are clamped to 0. Zero skips spawning entirely and leaves
        // dragonsActive as it was.
        int dragonAddCount = Math.max(0, ModConfig.COMMON.nidhogg.dragonAddsPerPhase.get());
        if (dragonAddCount == 0) {
            LOGGER.info("[DragonAdds] dragonAddsPerPhase=0 — skipping summon entirely");
            return;
        }

        for (int i = 0; i < dragonAddCount; i++) {
            // Even spacing plus jitter: with three adds the base angles are 0°, 120° and 240°,
            // each shifted by up to 0.5 rad (about 29°). The radius is a random 15 to 25 blocks,
            // and each add spawns 10 blocks above the boss.
            double angle = Math.PI * 2 / dragonAddCount * i + this.f_19796_.m_188500_() * 0.5;
            double radius = 15.0 + this.f_19796_.m_188500_() * 10.0;
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            double y = this.m_20186_() + 10.0;
            try {
                // The fire-dragon type is resolved by registry name on each pass. If it is
                // missing, or creating the entity returns null, that slot spawns nothing; only an
                // exception thrown inside the try leads to the blaze.
                EntityType<?> dragonType = ForgeRegistries.ENTITY_TYPES.getValue(
                        new ResourceLocation("iceandfire", "fire_dragon"));
                if (dragonType != null) {
                    Entity dragon = dragonType.m_20615_(serverLevel);
                    if (dragon != null) {
                        dragon.m_6034_(x, y, z);
                        if (dragon instanceof EntityDragonBase dragonBase) {
                            // Age is set and aging frozen only when the created entity really is a
                            // dragon base, and before it is added to the level.
                            dragonBase.setAgeInDays(125);
                            dragonBase.setAgingDisabled(true);
                        }
                        // This persistent tag marks the entity as a herald, so soul collection
                        // excludes its corpse even once its UUID has been pruned from
                        // summonedDragonIds.
                        dragon.getPersistentData().m_128379_("ftbragnarok_herald", true);
                        if (dragon instanceof LivingEntity living) {
                            living.m_6593_(Component.m_237115_("entity.ftbragnarok.herald_of_destruction")
                                    .m_130938_(s -> s.m_178520_(0xFF4400).m_131136_(true)));
                            living.m_20340_(true);
                            applyHeraldGlow(living);
                        }
                        // The entity is added to the level before its UUID is tracked.
                        // areDragonAddsAlive later resolves that UUID through the server level to
                        // test whether it is alive.
                        serverLevel.m_7967_(dragon);
                        summonedDragonIds.add(dragon.m_20148_());
                        LOGGER.info("[DragonAdds] spawned herald UUID={} type={} at {},{},{}",
                                dragon.m_20148_(), dragon.m_6095_(), x, y, z);
                        serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z, 50, 2.0, 2.0, 2.0, 0.2);
                        serverLevel.m_8767_(ParticleTypes.f_123745_, x, y, z, 30, 2.0, 2.0, 2.0, 0.1);
                    }
                }
            } catch (Exception e) {
                // The fallback blaze gets the same herald tag, name, glow and tracking as a dragon
                // would, so it shields the boss in exactly the same way.
                LOGGER.warn("[DragonAdds] fire_dragon spawn failed, falling back to blaze: {}", e.toString());
                Blaze blaze = EntityType.f_20551_.m_20615_(serverLevel);
                if (blaze != null) {
                    blaze.m_6034_(x, y, z);
                    blaze.getPersistentData().m_128379_("ftbragnarok_herald", true);
                    blaze.m_6593_(Component.m_237115_("entity.ftbragnarok.herald_of_destruction")
                            .m_130938_(s -> s.m_178520_(0xFF4400).m_131136_(true)));
                    blaze.m_20340_(true);
                    applyHeraldGlow(blaze);
                    serverLevel.m_7967_(blaze);
                    summonedDragonIds.add(blaze.m_20148_());
                    LOGGER.info("[DragonAdds] spawned fallback blaze UUID={}", blaze.m_20148_());
                }
            }
        }

        // Set even if every slot in the loop spawned nothing. With nothing tracked, the next
        // areDragonAddsAlive call clears the flag again without a broadcast.
        dragonsActive = true;
        LOGGER.info("[DragonAdds] wave complete; {} total tracked UUID(s), dragonsActive=true",
                summonedDragonIds.size());
        this.m_9236_().m_5594_(null, this.m_20183_(), this.getRoarSound(), SoundSource.HOSTILE, 3.0F, 0.6F);
    }

    /**
     * Immunity gate — Nidhogg rejects fire damage, damage during the intro cutscene, and all
     * damage while any tracked herald is alive. {@link #areDragonAddsAlive()} also prunes dead
     * adds, so the first hit after the last herald dies goes through.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The fire check comes first and does not depend on heralds, so fire-tagged damage is
        // refused in every phase, including after all heralds are dead.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            LOGGER.debug("[Damage] rejected: source is fire ({}) amount={}",
                    source.m_19385_(), amount);
            return false;
        }
        if (this.isInIntroCutscene) {
            LOGGER.debug("[Damage] rejected: in cutscene amount={}", amount);
            return false;
        }
        // A refused hit shows ten particles two blocks above the boss as feedback that the shield
        // is up.
        if (this.areDragonAddsAlive()) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123808_,
                        this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                        10, 1.0, 1.0, 1.0, 0.1);
            }
            LOGGER.debug("[Damage] rejected: {} dragon add(s) still alive; attacker={} amount={}",
                    summonedDragonIds.size(),
                    source.m_7639_() != null ? source.m_7639_().m_7755_().getString() : "<none>",
                    amount);
            return false;
        }
        LOGGER.debug("[Damage] accepted: attacker={} amount={} hp={}/{}",
                source.m_7639_() != null ? source.m_7639_().m_7755_().getString() : "<none>",
                amount, this.m_21223_(), this.m_21233_());
        return super.m_6469_(source, amount);
    }

    /**
     * Records threat for players whose damage was actually applied.
     */
    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // Threat is recorded after the superclass has applied the damage, using the amount passed
        // in. Only hits whose causing entity is a player count toward it.
        super.m_6475_(source, amount);
        if (source.m_7639_() instanceof Player player) {
            recordThreat(player, amount);
        }
    }

    /**
     * Tracker of active heralds. Prunes dead/despawned UUIDs and flips
     * {@code dragonsActive} off (firing the "dragons slain" broadcast) once the last
     * herald dies.
     */
    private boolean areDragonAddsAlive() {
        // Off the server nothing can be resolved, so this reports no live adds and never refuses
        // damage on that side.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return false;
        int trackedBefore = summonedDragonIds.size();
        // An empty list with the flag still set happens after a wave that spawned nothing, or
        // after a reload with no saved UUIDs. The flag is cleared quietly, without the slain
        // broadcast.
        if (trackedBefore == 0) {
            if (dragonsActive) {
                LOGGER.debug("[DragonAdds] no tracked UUIDs; clearing dragonsActive");
                dragonsActive = false;
            }
            return false;
        }

        int aliveCount = 0;
        int removedCount = 0;
        // An explicit iterator lets entries be removed while scanning. UUIDs that no longer
        // resolve, for example because the entity despawned or its chunk is unloaded, are dropped
        // along with dead entities.
        Iterator<UUID> iter = summonedDragonIds.iterator();
        while (iter.hasNext()) {
            UUID uuid = iter.next();
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity == null) {
                iter.remove();
                removedCount++;
                LOGGER.debug("[DragonAdds] UUID {} not resolvable (despawned / unloaded) — dropped", uuid);
                continue;
            }
            if (!entity.m_6084_()) {
                iter.remove();
                removedCount++;
                LOGGER.debug("[DragonAdds] UUID {} ({}) is dead — dropped", uuid, entity.m_6095_());
                continue;
            }
            aliveCount++;
        }

        boolean addsAlive = aliveCount > 0;
        // Flag transitions: if the flag is true and no add survives, the shield ends and players
        // within 50 blocks are told. If the flag is false while adds are alive, the shield is set
        // again.
        if (dragonsActive && !addsAlive) {
            LOGGER.info("[DragonAdds] last add killed — clearing dragonsActive (tracked before={}, removed={})",
                    trackedBefore, removedCount);
            dragonsActive = false;
            for (Player p : serverLevel.m_45976_(Player.class, this.m_20191_().m_82400_(50))) {
                p.m_5661_(Component.m_237115_("ftbragnarok.nidhogg.dragons_slain")
                        .m_130938_(s -> s.m_178520_(0x00FF00)), true);
            }
        } else if (!dragonsActive && addsAlive) {
            // Safety valve — re-arm immunity if adds are alive but the flag was cleared.
            LOGGER.warn("[DragonAdds] {} add(s) alive but dragonsActive was false — re-enabling immunity", aliveCount);
            dragonsActive = true;
        }
        LOGGER.debug("[DragonAdds] check: alive={} tracked={} dragonsActive={}",
                aliveCount, summonedDragonIds.size(), dragonsActive);
        return addsAlive;
    }

    // ============================================================
    // INTRO CUTSCENE
    // ============================================================
    private void startIntroCutscene() {
        if (this.introCutscenePlayed) return;

        // When the cutscene is to be skipped, go straight to the post-cutscene setup.
        if (shouldSkipCutscene()) {
            // Skipping still marks the intro as played and runs onCutsceneFinished, so the entry
            // charge and the spawn event happen exactly as they would after a real cutscene.
            LOGGER.info("[Cutscene] SkipCutscene flag set — bypassing intro and entering combat");
            this.introCutscenePlayed = true;
            this.isInIntroCutscene = false;
            this.onCutsceneFinished();
            return;
        }

        // The flag is set before the initializer starts, so damage is already refused and m_8024_
        // takes the cutscene branch from the next step on.
        this.isInIntroCutscene = true;
        LOGGER.info("[Cutscene] intro starting at {},{},{}",
                this.m_20185_(), this.m_20186_(), this.m_20189_());

        this.cutsceneInitializer = new NidhoggCutsceneInitializer(this);
        this.cutsceneInitializer.start();

        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
    }

    private void tickCutscene() {
        // Once the initializer reports finished it is dropped. Later steps here then do nothing
        // until onCutsceneFinished clears isInIntroCutscene.
        if (this.cutsceneInitializer != null) {
            this.cutsceneInitializer.tick();
            if (this.cutsceneInitializer.isFinished()) {
                this.cutsceneInitializer = null;
            }
        }
    }

    /**
     * Public exit from the intro. It clears the cutscene flag, stops all motion, starts the entry
     * charge at the nearest living player within 120 blocks on the server, and posts the spawn
     * event. The skip path in startIntroCutscene also comes through here.
     */
    public void onCutsceneFinished() {
        this.isInIntroCutscene = false;
        this.introCutscenePlayed = true;
        LOGGER.info("[Cutscene] intro finished; entering entry fire-breath approach");
        // Velocity is zeroed so no motion from the cutscene carries into the entry chase.
        this.m_20256_(Vec3.f_82478_);

        // Entry fire-breath attack — boss swoops toward the nearest player within 120 blocks
        // before normal combat AI takes over.
        if (!this.m_9236_().f_46443_) {
            Player nearest = this.m_9236_().m_45930_(this, CUTSCENE_TRIGGER_RANGE * 3);
            if (nearest != null && nearest.m_6084_()) {
                this.m_6710_(nearest);
                // Loading the budget is what makes isPerformingEntryAttack true and sends the
                // following server steps into tickEntryApproach.
                this.entryApproachTicks = ENTRY_APPROACH_MAX_TICKS;
                this.setBreathingFire(true);
                AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_BREATH);
                this.m_9236_().m_5594_(null, this.m_20183_(), this.getBreathSound(),
                        SoundSource.HOSTILE, 2.0F, 0.8F);
                LOGGER.info("[Entry] charging target {} at dist {}",
                        nearest.m_7755_().getString(), this.m_20270_(nearest));
            } else {
                LOGGER.warn("[Entry] no nearby player to target after cutscene; skipping approach");
            }
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Posted on the server whether or not a player was found for the entry charge.
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.NidhoggSpawned(this, serverLevel));
        }
    }

    public boolean isInIntroCutscene() {
        return isInIntroCutscene;
    }

    /**
     * True while the entry-attack phase is active — used by AI goals to back off so nothing
     * else reroutes the boss mid-breath.
     */
    public boolean isPerformingEntryAttack() {
        // Read by NidhoggMoveControl, by every ability goal and by isReadyForCombat, so the breath
        // chase is never interrupted.
        return entryApproachTicks > 0;
    }

    /**
     * Server-tick driver for the entry breath. Flies the boss straight at the target at a fixed
     * speed. Ends when the boss reaches close range, the target is gone, or the tick budget runs out.
     */
    private void tickEntryApproach() {
        // The budget is spent before any check, so the approach ends by budget no more than 140
        // steps after it began.
        entryApproachTicks--;

        LivingEntity target = this.m_5448_();
        // The retarget uses the same 120-block search as the initial charge. If no player is
        // found, target keeps its old value, and only a null target ends the approach below.
        if (target == null || !target.m_6084_()) {
            // Retarget — in case the target disconnected or died mid-approach.
            Player nearest = this.m_9236_().m_45930_(this, CUTSCENE_TRIGGER_RANGE * 3);
            if (nearest != null && nearest.m_6084_()) {
                this.m_6710_(nearest);
                target = nearest;
            }
        }

        if (target == null) {
            endEntryApproach();
            return;
        }

        Vec3 selfPos = this.m_20182_();
        // The aim point is the target's mid-height, so the 14-block finish distance is measured to
        // the middle of the body rather than to the feet.
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 toTarget = targetPos.m_82546_(selfPos);
        double dist = toTarget.m_82553_();

        if (dist > 0.1) {
            // Velocity is set outright on each step, not blended, giving a straight line at 1.1
            // blocks per step. Within 0.1 blocks of the aim point, no velocity is written at all.
            Vec3 velocity = toTarget.m_82541_().m_82490_(ENTRY_APPROACH_SPEED);
            this.m_20256_(velocity);

            if (velocity.m_165925_() > 0.0001) {
                // Yaw from the velocity direction: moving along +Z (x 0, z 1) gives atan2(1, 0) =
                // 90°, minus 90 = 0°. Moving along +X gives 0° − 90 = −90°.
                float yaw = (float) (Math.atan2(velocity.f_82481_, velocity.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                this.m_146922_(yaw);
                this.m_5618_(yaw);
            }
        }

        this.m_21563_().m_24960_(target, 60.0F, 60.0F);

        // Keep the breath animation playing throughout the approach.
        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_BREATH);

        // End the approach when close enough OR when the budget runs out.
        if (dist * dist < ENTRY_APPROACH_FINISH_DIST_SQR || entryApproachTicks <= 0) {
            endEntryApproach();
        }
    }

    /**
     * Shared exit for the approach. Zeroing the counter sends m_8024_ back to its normal branches
     * on the next step, and the fire-breath cooldown is raised to at least 40 without shortening a
     * longer one.
     */
    private void endEntryApproach() {
        LOGGER.info("[Entry] approach ending — handing off to normal combat AI");
        this.entryApproachTicks = 0;
        this.setBreathingFire(false);
        // Stop the residual velocity.
        this.m_20256_(Vec3.f_82478_);
        // Hold off the next fire breath for at least 40 ticks.
        this.fireBreathCooldownTicks = Math.max(this.fireBreathCooldownTicks, 40);
    }

    // ============================================================
    // ARENA FLYBY — Nidhogg passes through the arena instead of turning back
    // ============================================================

    /**
     * Start an arena flyby: pick a target point past the home center, opposite the boss's
     * current position, flag the boss as "returning home" via synched data, and let the server
     * tick advance it along the pass. Called from {@code m_8024_} when the boss drifts past
     * {@link #ARC_FLYBY_TRIGGER_FRACTION} of the home radius.
     */
    private void startArenaFlyby() {
        // No flyby starts without a home. Otherwise the synced flag and the full 200-step budget
        // are set before the target is computed.
        if (this.homePos == null) return;
        this.setReturningHome(true);
        this.flybyTicks = FLYBY_MAX_TICKS;

        Vec3 bossPos = this.m_20182_();
        // The flyby center is derived from homePos and raised 5 blocks, matching the center used
        // in tickArenaFlyby.
        Vec3 center = Vec3.m_82512_(this.homePos).m_82520_(0, 5, 0);
        Vec3 outward = bossPos.m_82546_(center);
        double outwardDist = outward.m_82553_();
        // Unit vector from the center to the boss; if the boss is within 0.01 of the center, +X is
        // used instead to avoid dividing by zero. Example: a boss at center + (90, 0, 0) gives
        // direction (1, 0, 0) and a target at center − (20, 0, 0).
        Vec3 outwardDir = outwardDist > 0.01 ? outward.m_82490_(1.0 / outwardDist) : new Vec3(1, 0, 0);
        // Target 20 blocks past the home center, on the far side from the boss.
        this.flybyTarget = center.m_82546_(outwardDir.m_82490_(20.0));

        // The roar and sound mark the start of each pass.
        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
        this.m_9236_().m_5594_(null, this.m_20183_(), this.getRoarSound(), SoundSource.HOSTILE, 2.0F, 0.8F);
        LOGGER.info("[Flyby] started — boss at {}, home {}, target {}",
                bossPos, this.homePos, this.flybyTarget);
    }

    /**
     * Server-tick driver for an active flyby. Steers toward {@link #flybyTarget}
     * with a soft turn, and ends when the boss has come close to the original center,
     * or when the flyby times out.
     */
    private void tickArenaFlyby() {
        // The budget is lowered before the check, so a flyby gets at most 199 steering steps after
        // it starts.
        this.flybyTicks--;

        if (this.flybyTarget == null || this.homePos == null || this.flybyTicks <= 0) {
            endArenaFlyby();
            return;
        }

        Vec3 bossPos = this.m_20182_();
        Vec3 center = Vec3.m_82512_(this.homePos).m_82520_(0, 5, 0);
        // Exit condition — the boss is within FLYBY_RELEASE_DIST_SQR of the home center.
        double centerDistSqr = bossPos.m_82557_(center);
        // Example: a pass that starts 90 blocks out ends after crossing about 70 blocks, as soon
        // as the boss is inside 20 blocks, short of flybyTarget.
        if (centerDistSqr < FLYBY_RELEASE_DIST_SQR) {
            LOGGER.info("[Flyby] completed — passed center at dist {}", Math.sqrt(centerDistSqr));
            endArenaFlyby();
            return;
        }

        // Steer toward the target, blended with current momentum so turns are gradual.
        Vec3 toTarget = this.flybyTarget.m_82546_(bossPos);
        double toTargetLen = toTarget.m_82553_();
        if (toTargetLen > 0.01) {
            // Desired speed is 0.9 blocks per step, blended 85/15 with the current velocity. From
            // rest, the speed toward the target is 0.15 × 0.9 = 0.135 after one step and about 80%
            // of 0.9 after ten, because 1 − 0.85¹⁰ ≈ 0.80.
            Vec3 desired = toTarget.m_82490_(1.0 / toTargetLen).m_82490_(0.9);
            Vec3 blended = this.m_20184_().m_82490_(0.85).m_82549_(desired.m_82490_(0.15));
            this.m_20256_(blended);

            // Body yaw/pitch follow travel direction.
            if (blended.m_165925_() > 1.0e-4) {
                float yaw = (float) (Math.atan2(blended.f_82481_, blended.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                this.m_146922_(yaw);
                this.m_5618_(yaw);
                this.m_5616_(yaw);
            }
            // Pitch is minus atan2 of the vertical speed over the blended vector's horizontal
            // length. Unlike NidhoggMoveControl, both yaw and pitch are set directly here, with no
            // turn-rate limit.
            float pitch = (float) (-Math.atan2(blended.f_82480_, blended.m_165924_()) * (180.0 / Math.PI));
            this.m_146926_(pitch);
        }

        // Trail particles every third tick.
        if (this.m_9236_() instanceof ServerLevel serverLevel && (this.flybyTicks % 3) == 0) {
            // flybyTicks % 3 == 0 gives a trail burst on every third step of the pass.
            serverLevel.m_8767_(ParticleTypes.f_123744_, bossPos.f_82479_, bossPos.f_82480_ + 1.5, bossPos.f_82481_,
                    4, 1.0, 0.5, 1.0, 0.02);
        }
    }

    /**
     * Clears the synced flag so the goals and the move control resume, and forgets the target and
     * the budget. Normal combat returns on the next m_8024_ step.
     */
    private void endArenaFlyby() {
        this.setReturningHome(false);
        this.flybyTarget = null;
        this.flybyTicks = 0;
    }

    /**
     * Clean up on death — stop any in-progress intro cutscene, play the death voice line,
     * run the normal death handling, then clear the boss bar.
     */
    @Override
    public void m_6667_(DamageSource source) {
        // A running cutscene is force-stopped first, then the death screech plays before the
        // superclass death handling, and the bar is cleared last.
        LOGGER.info("[Death] Nidhogg slain by {}; phase={} dragonsActive={} addsTracked={}",
                source.m_7639_() != null ? source.m_7639_().m_7755_().getString() : "<none>",
                phase, dragonsActive, summonedDragonIds.size());
        if (this.cutsceneInitializer != null && !this.cutsceneInitializer.isFinished()) {
            this.cutsceneInitializer.forceStop();
        }
        this.playVoiceLine(ModSounds.NIDHOGG_VOICE_DEATH.get()); // Death screech
        super.m_6667_(source);
        // Force-clear the boss bar so it fades on death.
        var bar = this.getBossBar();
        if (bar != null) bar.m_7706_();
    }

    // ============================================================
    // ENRAGE — buff application
    // ============================================================

    /**
     * Applies the enraged-state buffs: armor and armor toughness set to the configured
     * base plus the enrage bonuses, and short regeneration, strength and fire resistance effects.
     */
    private void reapplyEnragedBuffs() {
        // Armor and toughness base values are set from config plus the enrage bonus rather than
        // added to the current base, so repeated calls never stack. For example, armor 28 with a
        // bonus of 15 stays at 43 however often this runs.
        Objects.requireNonNull(this.m_21051_(Attributes.f_22284_)).m_22100_(getConfigArmor() + getEnrageArmorBonus());
        Objects.requireNonNull(this.m_21051_(Attributes.f_22285_)).m_22100_(getConfigArmorToughness() + getEnrageToughnessBonus());

        // Refresh regen so it doesn't drop off. Amplifier read from config.
        int regenAmplifier = ModConfig.COMMON.nidhogg.enrageRegenAmplifier.get();
        // Each effect lasts 100 ticks, matching the 100-tick refresh in m_8024_. Regeneration uses
        // the configured amplifier, the second effect a fixed amplifier of 2 and the third
        // amplifier 0, all created with ambient and visible set to false.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, regenAmplifier, false, false));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 2, false, false));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0, false, false));
    }

    private void playVoiceLine(SoundEvent sound) {
        this.broadcastVoiceLine(sound);
    }

    @Override
    public int getPhase() {
        return phase;
    }

    // ============================================================
    // DECAY AURA (phase 2+, passive) — withers nearby players
    // ============================================================
    private void tickDecayAura() {
        // The counter gives one pulse per 20 calls. It is not saved, so after a reload the count
        // starts again from 0.
        decayAuraTickCounter++;
        if (decayAuraTickCounter < 20) return;
        decayAuraTickCounter = 0;

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // The radius grows with phase: 10 blocks in phase 2, 12 in phase 3 and 14 in phase 4,
        // added around the boss's whole bounding box.
        double auraRadius = 6.0 + phase * 2;
        AABB auraBox = this.m_20191_().m_82400_(auraRadius);

        // Decay particle ring
        for (int i = 0; i < 360; i += 30) {
            // Twelve particle points, 30° apart, rotated by twice the tick count, so the ring
            // turns 40° between pulses.
            double rad = Math.toRadians(i + f_19797_ * 2);
            double x = this.m_20185_() + Math.cos(rad) * auraRadius;
            double z = this.m_20189_() + Math.sin(rad) * auraRadius;
            serverLevel.m_8767_(ParticleTypes.f_123746_, x, this.m_20186_() + 1, z, 2, 0.3, 0.3, 0.3, 0.01);
        }

        // Apply wither to players in the aura
        for (Player player : serverLevel.m_45976_(Player.class, auraBox)) {
            if (player.m_5833_() || player.m_7500_()) continue;
            // The amplifier is phase − 1, capped at 2: phase 2 gives 1, phases 3 and 4 give 2. The
            // 60-tick effect is renewed every 20 ticks, so it holds for as long as a player stays
            // inside.
            int witherLevel = Math.min(phase - 1, 2);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, witherLevel, false, true));

            // Decay particles on affected player
            serverLevel.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1,
                    player.m_20189_(), 3, 0.3, 0.5, 0.3, 0.01);
        }
    }

    // ============================================================
    // DEATH MARK TICK — renders ominous particles above the marked player
    // ============================================================
    private void tickDeathMarkParticles() {
        if (this.deathMarkedPlayer == null) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // The marked player is looked up by UUID on each step. If the player is gone or dead, the
        // mark ends at once, which also lets DeathMarkGoal mark someone new.
        Player marked = serverLevel.m_46003_(this.deathMarkedPlayer);
        if (marked == null || !marked.m_6084_()) {
            this.deathMarkedPlayer = null;
            this.deathMarkDuration = 0;
            return;
        }
        // Ring of particles rotating above the player's head
        double offset = (this.f_19797_ * 0.1);
        // Four points 90° apart, 1.5 blocks out and 2.5 blocks above the player, turning 0.1 rad
        // per tick.
        for (int i = 0; i < 4; i++) {
            double angle = offset + (Math.PI * 2 * i / 4);
            double x = marked.m_20185_() + Math.cos(angle) * 1.5;
            double z = marked.m_20189_() + Math.sin(angle) * 1.5;
            serverLevel.m_8767_(ParticleTypes.f_235898_, x, marked.m_20186_() + 2.5, z,
                    1, 0.0, -0.1, 0.0, 0.02);
        }
        // Particle burst around their head once per second
        if ((this.f_19797_ % 20) == 0) {
            // An extra burst plays when the tick count is a multiple of 20.
            serverLevel.m_8767_(ParticleTypes.f_123746_, marked.m_20185_(), marked.m_20186_() + 2, marked.m_20189_(),
                    5, 0.5, 0.5, 0.5, 0.05);
        }
    }

    // ============================================================
    // HERALD OF DESTRUCTION — glow + tactical guidance
    // ============================================================
    private void applyHeraldGlow(LivingEntity herald) {
        // Glow that gets re-applied by tickHeraldGuidance on the refresh interval.
        // With refresh < duration the effect never drops between refreshes.
        herald.m_7292_(new MobEffectInstance(MobEffects.f_19619_, HERALD_GLOW_DURATION_TICKS, 0, false, false, false));
    }

    /**
     * Periodic tick work tied to live heralds: keep their glow fresh and send each nearby player
     * an action-bar line with the compass direction and distance to the closest living herald.
     */
    private void tickHeraldGuidance() {
        // Server only. The glow refresh and the waypoint messages both use a 200-tick interval,
        // but they are checked separately, so either constant can change on its own.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Refresh glow for each living herald on cadence.
        if ((this.f_19797_ % HERALD_GLOW_REFRESH_TICKS) == 0) {
            // Iterates the tracked UUIDs without pruning. Entities that no longer resolve, or are
            // dead, are simply skipped here, and removal is left to areDragonAddsAlive.
            for (UUID id : summonedDragonIds) {
                Entity e = serverLevel.m_8791_(id);
                if (e instanceof LivingEntity herald && herald.m_6084_()) {
                    applyHeraldGlow(herald);
                }
            }
        }

        // Compass-style waypoint for every player in range.
        if ((this.f_19797_ % HERALD_GUIDANCE_INTERVAL_TICKS) != 0) return;
        // Living heralds are resolved once per guidance tick and then reused for every player;
        // with none alive, no messages are sent.
        List<LivingEntity> heralds = new ArrayList<>();
        for (UUID id : summonedDragonIds) {
            Entity e = serverLevel.m_8791_(id);
            if (e instanceof LivingEntity herald && herald.m_6084_()) heralds.add(herald);
        }
        if (heralds.isEmpty()) return;

        // For each player within 120 blocks, the nearest herald by squared distance is chosen. Its
        // distance is square-rooted and truncated to whole blocks for the message, so 30.9 blocks
        // shows as 30.
        for (Player player : serverLevel.m_45976_(Player.class, this.m_20191_().m_82400_(HERALD_GUIDANCE_RANGE))) {
            LivingEntity nearest = null;
            double nearestSqr = Double.MAX_VALUE;
            for (LivingEntity herald : heralds) {
                double dSqr = player.m_20280_(herald);
                if (dSqr < nearestSqr) {
                    nearestSqr = dSqr;
                    nearest = herald;
                }
            }
            if (nearest == null) continue;
            String compass = compassDirectionFromTo(player.m_20182_(), nearest.m_20182_());
            int distance = (int) Math.sqrt(nearestSqr);
            player.m_5661_(Component.m_237110_("ftbragnarok.nidhogg.herald_waypoint", compass, distance)
                    .m_130938_(s -> s.m_178520_(0xFFAA00).m_131136_(true)), true);
        }
    }

    /**
     * Example: dx = 10 and dz = −10 give atan2(10, 10) = 45°, index 1, "NE". Each direction covers
     * a 45° sector centered on it.
     */
    private static String compassDirectionFromTo(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        // The angle is measured clockwise from north (−Z): atan2(dx, −dz) gives 0° for north and
        // 90° for east (+X).
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        // Negative angles on the west side are shifted into 0 to 360, so −90° becomes 270°, which
        // is index 6, "W". An angle of 350° rounds to 7.78 → 8, and % 8 folds it back to 0, "N".
        if (angle < 0) angle += 360.0;
        String[] dirs = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
        int index = (int) Math.round(angle / 45.0) % 8;
        return dirs[index];
    }

    // ============================================================
    // MINIONS — cap enforcement + phase-advance clear + soul collection
    // ============================================================

    /**
     * Returns the number of tracked minions that still exist in the world. Also prunes dead /
     * despawned UUIDs out of {@link #spawnedMinionIds} so the set doesn't leak stale entries.
     */
    private int countLivingTrackedMinions() {
        // Off the server the set is returned unpruned, since only the server level is queried to
        // resolve UUIDs.
        if (spawnedMinionIds.isEmpty()) return 0;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return spawnedMinionIds.size();
        int alive = 0;
        Iterator<UUID> it = spawnedMinionIds.iterator();
        while (it.hasNext()) {
            // Minions that no longer resolve, or are dead, are pruned while counting, so the
            // living cap counts only minions that are actually present.
            Entity e = serverLevel.m_8791_(it.next());
            if (e == null || !e.m_6084_()) {
                it.remove();
                continue;
            }
            alive++;
        }
        return alive;
    }

    /**
     * Despawn every tracked minion (called on phase advance when the
     * clearMinionsOnPhaseAdvance config is true).
     * Uses {@link Entity#m_146870_()} rather than damage so the minions don't die as corpses.
     */
    private void clearTrackedMinions() {
        if (spawnedMinionIds.isEmpty()) return;
        // Off the server the IDs are simply forgotten, with nothing despawned.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            spawnedMinionIds.clear();
            return;
        }
        int removed = 0;
        for (UUID id : spawnedMinionIds) {
            Entity e = serverLevel.m_8791_(id);
            if (e != null && e.m_6084_()) {
                if (e instanceof LivingEntity living) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_, living.m_20185_(), living.m_20186_() + 1,
                            living.m_20189_(), 6, 0.3, 0.5, 0.3, 0.05);
                }
                e.m_146870_();
                removed++;
            }
        }
        // The set is emptied in one call after the loop, because removing entries inside the
        // for-each loop would throw ConcurrentModificationException.
        spawnedMinionIds.clear();
        LOGGER.info("[Minions] cleared {} tracked minion(s) on phase advance", removed);
    }

    /**
     * Server-tick soul collection. Each non-player corpse within 20 blocks heals Nidhogg by a
     * configured fraction of the corpse's max health (capped per corpse) and draws a particle
     * trail from the corpse to Nidhogg. Disabled when either heal setting is zero or less.
     */
    private void tickSoulCollection() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Optionally paused while heralds are alive.
        if (Boolean.TRUE.equals(ModConfig.COMMON.nidhogg.soulCollectionPausedWhileHeraldsAlive.get())
                && dragonsActive) {
            return;
        }

        float healFraction = ModConfig.COMMON.nidhogg.soulCollectionHealFraction.get().floatValue();
        float healPerCorpseCap = ModConfig.COMMON.nidhogg.soulCollectionHealPerCorpseCap.get().floatValue();
        if (healFraction <= 0.0F || healPerCorpseCap <= 0.0F) return;

        // Selects which corpses count. With trackedOnly set, only this boss's own summoned minions
        // heal it; otherwise any non-player corpse except those minions does. The two modes never
        // overlap.
        boolean trackedOnly = Boolean.TRUE.equals(ModConfig.COMMON.nidhogg.soulCollectionTrackedMinionsOnly.get());
        AABB collectBox = this.m_20191_().m_82400_(20.0);
        // A corpse qualifies when it passes the dying check within 20 blocks of the boss's box,
        // has not been processed yet, and is not a herald, whether it is matched by tracked UUID
        // or by persistent tag.
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, collectBox,
                e -> e != this
                        && e.m_21224_()
                        && !(e instanceof Player)
                        && !collectedSoulIds.contains(e.m_20148_())      // skip already processed
                        && !summonedDragonIds.contains(e.m_20148_())      // never collect our own heralds
                        && !e.getPersistentData().m_128471_("ftbragnarok_herald")
                        && (trackedOnly
                            ? spawnedMinionIds.contains(e.m_20148_())     // strict: only tracked minions
                            : !spawnedMinionIds.contains(e.m_20148_())));  // default: any non-minion

        for (LivingEntity dead : nearby) {
            // Marked as processed before healing, so a corpse that lingers for several ticks heals
            // the boss only once.
            collectedSoulIds.add(dead.m_20148_());

            // Heal: fraction of corpse maxHP, hard-capped per corpse.
            float healAmount = Math.min(dead.m_21233_() * healFraction, healPerCorpseCap);
            // Example: with healFraction 0.1 and a cap of 20, a corpse with 20 max health heals 2,
            // while one with 300 max health heals min(30, 20) = 20.
            this.m_5634_(healAmount);

            // Soul-particle trail from the corpse up to Nidhogg.
            Vec3 from = dead.m_20182_().m_82520_(0, 1, 0);
            Vec3 to = this.m_20182_().m_82520_(0, 2, 0);
            // Ten particles are spaced along the line from one block above the corpse to two above
            // the boss, at t = 0, 0.1 … 0.9, so the last one stops short of the boss. A
            // zero-length line is skipped so a zero vector is never normalised.
            double dist = from.m_82554_(to);
            if (dist > 0.001) {
                Vec3 dir = to.m_82546_(from).m_82541_();
                for (int i = 0; i < 10; i++) {
                    double t = i / 10.0;
                    double x = from.f_82479_ + dir.f_82479_ * t * dist;
                    double y = from.f_82480_ + dir.f_82480_ * t * dist;
                    double z = from.f_82481_ + dir.f_82481_ * t * dist;
                    serverLevel.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.1, 0.1, 0.1, 0.02);
                }
            }

            // Feedback sound on Nidhogg.
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0F, 0.8F);
        }

        // Clean the processed-set every 128 ticks so UUIDs of despawned entities don't accumulate.
        if ((this.f_19797_ & 127) == 0 && !collectedSoulIds.isEmpty()) {
            // f_19797_ & 127 is zero every 128 ticks. Only IDs that no longer resolve in the level
            // are dropped, so a corpse still present keeps its entry and cannot heal the boss
            // twice.
            collectedSoulIds.removeIf(id -> serverLevel.m_8791_(id) == null);
        }
    }

    /**
     * Returns the currently death-marked player, if present in the world.
     * Used by {@code DeathMarkedTargetGoal} to force-target them when in range.
     */
    @Nullable
    public Player getDeathMarkedPlayer() {
        // Returns null off the server, or when the UUID no longer resolves to a player in this
        // level.
        if (this.deathMarkedPlayer == null) return null;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        return serverLevel.m_46003_(this.deathMarkedPlayer);
    }

    // ============================================================
    // DEATH MARK HELPER
    // ============================================================
    public void markPlayerForDeath(Player player) {
        // Replaces any existing mark and restarts the 200-tick countdown. The two effects use the
        // same 200-tick duration, and ending the mark early through death or absence does not
        // remove them.
        this.deathMarkedPlayer = player.m_20148_();
        this.deathMarkDuration = DEATH_MARK_DURATION;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Apply visual mark effect
            serverLevel.m_8767_(ParticleTypes.f_235898_, player.m_20185_(),
                    player.m_20186_() + 2, player.m_20189_(), 30, 1.0, 1.0, 1.0, 0.1);

            m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215762_,
                    SoundSource.HOSTILE, 2.0F, 0.5F);
        }

        // Nerf the marked player
        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, DEATH_MARK_DURATION, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19590_, DEATH_MARK_DURATION, 2, false, true));
    }

    /**
     * Returns whether Nidhogg is ready to engage in combat (intro played, not in cutscene,
     * not on a flyby, not in the entry attack).
     */
    public boolean isReadyForCombat() {
        return this.introCutscenePlayed && !this.isInIntroCutscene && !this.isReturningHome() && !this.isPerformingEntryAttack();
    }

    // ============================================================
    // CORRUPTION ZONE — Creates a damaging zone at location
    // ============================================================
    public void createCorruptionZone(BlockPos center, int radius, int duration) {
        // Schedules one pulse every 10 ticks for the given duration: a duration of 100 gives
        // pulses at offsets 0, 10 … 90, ten in all. Each pulse deals 4 damage and a 40-tick effect
        // to every living entity in the box except Nidhogg bosses.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        for (int tick = 0; tick < duration; tick += 10) {
            final int currentTick = tick;
            // Tasks are keyed to this boss's tick count and run from m_8024_. They exist only in
            // memory and are not written by m_7380_, so a reload drops any pulses still pending.
            delayedTasks.add(new TickTask(this.f_19797_ + currentTick, () -> {
                if (this.m_213877_()) return;

                // The box is the center block grown by the radius on every axis, so a radius-3
                // zone is a 7-block cube that reaches 3 blocks above and below the ground block.
                AABB zoneBox = new AABB(center).m_82400_(radius);
                for (LivingEntity entity : serverLevel.m_45976_(LivingEntity.class, zoneBox)) {
                    if (entity == this || entity instanceof NidhoggBoss) continue;

                    entity.m_6469_(m_269291_().m_269251_(), 4.0F);
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true));
                }

                // Corruption particles
                for (int i = 0; i < 20; i++) {
                    // Twenty particles are scattered over a disc of the zone's radius, half a
                    // block above the center block.
                    double angle = f_19796_.m_188500_() * Math.PI * 2;
                    double r = f_19796_.m_188500_() * radius;
                    double x = center.m_123341_() + Math.cos(angle) * r;
                    double z = center.m_123343_() + Math.sin(angle) * r;
                    serverLevel.m_8767_(ParticleTypes.f_123745_, x, center.m_123342_() + 0.5, z,
                            1, 0.2, 0.1, 0.2, 0.01);
                }
            }));
        }
    }

    // ============================================================
    // SUMMON YGGDRASIL ROOTS — Creates root traps around a position
    // ============================================================
    public void summonYggdrasilRoots(BlockPos center, int count) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Each root lands at its own random angle, 3 to 11 blocks out, with the offset truncated
        // toward zero to whole blocks, and gets its own eruption 20 ticks later.
        for (int i = 0; i < count; i++) {
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            double radius = 3.0 + f_19796_.m_188500_() * 8.0;
            int x = center.m_123341_() + (int) (Math.cos(angle) * radius);
            int z = center.m_123343_() + (int) (Math.sin(angle) * radius);

            BlockPos groundPos = new BlockPos(x, center.m_123342_(), z);

            // Find ground level
            while (groundPos.m_123342_() > m_9236_().m_141937_() && m_9236_().m_8055_(groundPos).m_60795_()) {
                groundPos = groundPos.m_7495_();
            }
            // The downward scan stops at ground or at the world's minimum height, and stepping up
            // one block places the root on top. If the start block already fails the scan test,
            // the root lands one block above it.
            groundPos = groundPos.m_7494_(); // Place on top

            // Root emerge particles
            BlockPos rootPos = groundPos;
            // Warning particles appear at once, and the damage follows 20 ticks later, which gives
            // players a second to step off the spot.
            serverLevel.m_8767_(ParticleTypes.f_123784_,
                    rootPos.m_123341_() + 0.5, rootPos.m_123342_(), rootPos.m_123343_() + 0.5,
                    10, 0.5, 0.1, 0.5, 0.02);

            // Schedule root eruption
            delayedTasks.add(new TickTask(this.f_19797_ + 20, () -> {
                if (this.m_213877_()) return;

                // Root damage and effect
                for (int h = 0; h < 3; h++) {
                    serverLevel.m_8767_(ParticleTypes.f_123784_,
                            rootPos.m_123341_() + 0.5, rootPos.m_123342_() + h, rootPos.m_123343_() + 0.5,
                            5, 0.3, 0.3, 0.3, 0.01);
                }

                serverLevel.m_8767_(ParticleTypes.f_235900_,
                        rootPos.m_123341_() + 0.5, rootPos.m_123342_() + 1, rootPos.m_123343_() + 0.5,
                        10, 0.5, 0.5, 0.5, 0.05);

                m_9236_().m_5594_(null, rootPos, SoundEvents.f_215735_,
                        SoundSource.HOSTILE, 1.0F, 0.7F);

                // Damage and root players in range
                AABB rootBox = new AABB(rootPos).m_82400_(1.5);
                // Only players are hit, within 1.5 blocks of the root block in every direction: 8
                // damage plus two effects of 60 and 100 ticks.
                for (Player player : serverLevel.m_45976_(Player.class, rootBox)) {
                    player.m_6469_(m_269291_().m_269374_(this), 8.0F);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, true));
                }
            }));
        }
    }

    // ============================================================
    // NBT SAVE/LOAD
    // ============================================================
    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves scale, phase, the intro flag, enrage, variant and the herald state. Ability
        // cooldowns, the death mark, the minion, soul and clone sets and pending delayed tasks are
        // not written, so they start at zero or empty after a reload.
        super.m_7380_(tag);
        tag.m_128350_("NidhoggScale", this.getNidhoggScale());
        tag.m_128405_("Phase", phase);

        tag.m_128379_("IntroCutscenePlayed", this.introCutscenePlayed);
        tag.m_128379_("Enraged", this.isEnraged());
        tag.m_128405_("Variant", this.getVariant());
        // Living heralds keep shielding the boss after a reload.
        ListTag heralds = new ListTag();
        // Herald UUIDs are stored as strings in a list tag and parsed back with UUID.fromString in
        // m_7378_.
        summonedDragonIds.forEach(id -> heralds.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("Heralds", heralds);
        tag.m_128379_("DragonsActive", dragonsActive);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Example: a saved scale of 5.0 becomes 1.0 and is logged, while 1.5 is kept as is. The
        // setter refreshes dimensions, and the parts rebuild on the next server tick.
        if (tag.m_128441_("NidhoggScale")) {
            float saved = tag.m_128457_("NidhoggScale");
            // Scales outside [0.5, 2.0] (including NaN) are treated as legacy values and reset to 1.0.
            float clamped = (saved >= 0.5F && saved <= 2.0F) ? saved : 1.0F;
            if (clamped != saved) {
                LOGGER.info("[Migrate] legacy NidhoggScale={} out of [0.5, 2.0]; resetting to 1.0", saved);
            }
            this.setNidhoggScale(clamped);
        }

        if (tag.m_128441_("Phase")) phase = tag.m_128451_("Phase");
        if (tag.m_128441_("IntroCutscenePlayed")) this.introCutscenePlayed = tag.m_128471_("IntroCutscenePlayed");
        // setEnraged takes its false-to-true path here, so loading an enraged boss replays the
        // roar and the animation and reapplies the buffs.
        if (tag.m_128441_("Enraged")) this.setEnraged(tag.m_128471_("Enraged"));
        if (tag.m_128441_("Variant")) this.setVariant(tag.m_128451_("Variant"));
        ListTag heralds = tag.m_128437_("Heralds", 8);
        // Loaded UUIDs are appended to the existing list. areDragonAddsAlive later drops any that
        // do not resolve once the world is running.
        for (int i = 0; i < heralds.size(); i++) summonedDragonIds.add(UUID.fromString(heralds.m_128778_(i)));
        // A missing DragonsActive key reads as false. areDragonAddsAlive sets the flag again if
        // the listed heralds turn out to be alive.
        dragonsActive = tag.m_128471_("DragonsActive");

        // Legacy migration: older saves stored the home position under HomeX/Y/Z. Use those
        // only if the newer HomePosX tag is absent.
        if (!tag.m_128441_("HomePosX") && tag.m_128441_("HomeX")) {
            this.homePos = new BlockPos(
                    tag.m_128451_("HomeX"),
                    tag.m_128451_("HomeY"),
                    tag.m_128451_("HomeZ"));
        }
    }

    // ============================================================
    // ANIMATION (IAnimatedEntity)
    // ============================================================
    public int getAnimationTick() {
        return this.animationTick;
    }

    public void setAnimationTick(int tick) {
        this.animationTick = tick;
    }

    public Animation getAnimation() {
        return this.currentAnimation;
    }

    public void setAnimation(Animation animation) {
        this.currentAnimation = animation;
        // Changing the clip restarts it from frame 0.
        this.setAnimationTick(0);
    }

    /**
     * Builds a new array on each call, with the clips in a fixed order.
     */
    public Animation[] getAnimations() {
        return new Animation[] { ANIMATION_BITE, ANIMATION_BREATH, ANIMATION_ROAR, ANIMATION_TAILWHACK,
                ANIMATION_WINGBLAST, ANIMATION_TACKLE };
    }

    // ============================================================
    // MULTIPART PARTS
    // ============================================================
    public Entity[] getMultipartEntities() {
        // Returns the live part array, so callers see null slots while parts are cleared or not
        // yet built.
        return this.bodyParts;
    }

    public EntityMutlipartPart[] getBodyParts() {
        return this.bodyParts;
    }

    private void initializeBodyParts() {
        // Every size and offset is a multiple of the capped fire-dragon scale. At the cap of 7.0,
        // the head's radius argument is 1.55 × 7 = 10.85, its y offset 4.2, its width 3.5 and its
        // height 2.45.
        float scale = this.getFireDragonScale();
        LOGGER.info("[Multipart] initializing I&F fire-dragon body parts at scale {} (fire dragon scale), nidhogg scale {}, render size {}",
                scale, this.getNidhoggScale(), this.getRenderSize());

        // Parts: (parent, radius, yaw offset, y offset, width, height, damage multiplier)
        this.bodyParts[PART_HEAD] = new EntitySlowPart(this, 1.55F * scale, 0.0F, 0.6F * scale, 0.5F * scale,
                0.35F * scale, 1.5F);
        // Positive radii place the head and neck ahead of the body. The wings use yaw offsets of
        // ±90° and ±100° for the two sides, with the lower wing segments further out (1.4 against
        // 1.0).
        this.bodyParts[PART_NECK] = new EntitySlowPart(this, 0.85F * scale, 0.0F, 0.7F * scale, 0.5F * scale,
                0.2F * scale, 1.0F);
        this.bodyParts[PART_WING_R_UPPER] = new EntitySlowPart(this, 1.0F * scale, 90.0F, 0.5F * scale, 0.85F * scale,
                0.3F * scale, 0.5F);
        this.bodyParts[PART_WING_R_LOWER] = new EntitySlowPart(this, 1.4F * scale, 100.0F, 0.3F * scale, 0.85F * scale,
                0.2F * scale, 0.5F);
        this.bodyParts[PART_WING_L_UPPER] = new EntitySlowPart(this, 1.0F * scale, -90.0F, 0.5F * scale, 0.85F * scale,
                0.3F * scale, 0.5F);
        this.bodyParts[PART_WING_L_LOWER] = new EntitySlowPart(this, 1.4F * scale, -100.0F, 0.3F * scale, 0.85F * scale,
                0.2F * scale, 0.5F);
        // Negative radii run the four tail segments behind the body, each further back and lower
        // than the last: from −0.75 to −1.95 times the scale, with y offsets from 0.6 down to
        // 0.25.
        this.bodyParts[PART_TAIL_1] = new EntitySlowPart(this, -0.75F * scale, 0.0F, 0.6F * scale, 0.35F * scale,
                0.35F * scale, 1.0F);
        this.bodyParts[PART_TAIL_2] = new EntitySlowPart(this, -1.15F * scale, 0.0F, 0.45F * scale, 0.35F * scale,
                0.35F * scale, 1.0F);
        this.bodyParts[PART_TAIL_3] = new EntitySlowPart(this, -1.5F * scale, 0.0F, 0.35F * scale, 0.35F * scale,
                0.35F * scale, 1.0F);
        // Damage multipliers are 1.5 for the head and the tail tip, 1.0 for the neck and the inner
        // tail segments, and 0.5 for all four wing parts.
        this.bodyParts[PART_TAIL_4] = new EntitySlowPart(this, -1.95F * scale, 0.0F, 0.25F * scale, 0.45F * scale,
                0.3F * scale, 1.5F);

        // The parent is set again on each non-null part after construction.
        for (EntityMutlipartPart part : this.bodyParts) {
            if (part != null) {
                part.setParent(this);
            }
        }

        // Parts are added to the level as separate entities only on the server, each placed at the
        // boss position first. The result of each add is only logged.
        if (!this.m_9236_().f_46443_) {
            for (int i = 0; i < this.bodyParts.length; i++) {
                EntityMutlipartPart part = this.bodyParts[i];
                if (part != null) {
                    part.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                    boolean added = this.m_9236_().m_7967_(part);
                    LOGGER.info("[Multipart] spawned part[{}] uuid={} addedOK={} bbox={}",
                            i, part.m_20148_(), added, part.m_20191_());
                }
            }
        }

        this.partsInitialized = true;
        // Records which scale these parts match, so m_8119_ rebuilds only when the synced scale
        // moves by more than 0.01.
        this.lastPartsScale = this.getNidhoggScale();
    }

    public void onUpdateParts() {
        for (EntityMutlipartPart part : this.bodyParts) {
            if (part != null) {
                // Positioning of each part is delegated to Ice and Fire's EntityUtil.updatePart,
                // with this boss as the parent.
                EntityUtil.updatePart(part, this);
            }
        }
    }

    public void clearParts() {
        for (int i = 0; i < this.bodyParts.length; i++) {
            if (this.bodyParts[i] != null) {
                // Each part is removed with the DISCARDED reason and its slot nulled. The
                // initialized flag then drops, so a later server tick would build a fresh set.
                this.bodyParts[i].m_142687_(Entity.RemovalReason.DISCARDED);
                this.bodyParts[i] = null;
            }
        }
        this.partsInitialized = false;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The parts are separate entities in the level, so they are removed before the boss
        // itself.
        this.clearParts();
        super.m_142687_(reason);
    }

    // ============================================================
    // SOUNDS — prefer I&F fire dragon sounds, fall back to our own / vanilla
    // ============================================================
    @Override
    protected SoundEvent m_7515_() {
        // Each sound getter prefers the Ice and Fire fire-dragon sound and falls back to this
        // mod's sound, or to a vanilla one, when the lookup returns null.
        SoundEvent iaf = NidhoggSounds.fireDragonIdle();
        return iaf != null ? iaf : ModSounds.NIDHOGG_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        SoundEvent iaf = NidhoggSounds.fireDragonHurt();
        return iaf != null ? iaf : ModSounds.NIDHOGG_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        SoundEvent iaf = NidhoggSounds.fireDragonDeath();
        return iaf != null ? iaf : ModSounds.NIDHOGG_DEATH.get();
    }

    public SoundEvent getRoarSound() {
        SoundEvent iaf = NidhoggSounds.fireDragonRoar();
        return iaf != null ? iaf : SoundEvents.f_11894_;
    }

    public SoundEvent getBreathSound() {
        SoundEvent iaf = NidhoggSounds.fireDragonBreath();
        return iaf != null ? iaf : SoundEvents.f_11896_;
    }

    // ============================================================
    // SPELL CASTING
    // ============================================================
    @Override
    protected float getDefaultMana() {
        // A 10000-mana pool for the spell-casting superclass. How often the boss casts is set here
        // by spellCooldownTicks and by the spell goal's own castCooldown.
        return 10000.0F;
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        super.initiateCastSpell(spell, spellLevel);
        // The cooldown is set after the superclass call, from config. m_8024_ counts it down, and
        // canCastSpell reads it.
        this.spellCooldownTicks = getSpellCastCooldown();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                    15, 1.0, 1.0, 1.0, 0.1);
        }
    }

    public boolean canCastSpell() {
        // All three must hold: the cooldown has reached 0, no cast is in progress, and the boss is
        // ready for combat.
        return this.spellCooldownTicks <= 0 && !this.isCasting() && this.isReadyForCombat();
    }

    /**
     * Nidhogg's flight driver. When the flight AI supplies a target, steers toward it at a
     * fixed cruise speed blended into the current velocity, and turns body yaw/pitch toward
     * the travel direction at a limited rate. Otherwise defers to the vanilla flying controller.
     * Does nothing during the cutscene, the entry attack or a flyby.
     */
    private static class NidhoggMoveControl extends FlyingMoveControl {
        private final NidhoggBoss dragon;
        /**
         * Target speed in blocks per step. With the 85/15 blend, velocity converges on it
         * gradually, reaching about 80% of it ten steps after starting from rest.
         */
        private static final double CRUISE_SPEED = 0.55;

        public NidhoggMoveControl(NidhoggBoss dragon) {
            super(dragon, 20, true);
            this.dragon = dragon;
        }

        @Override
        public void m_8126_() {
            // Cutscene / entry approach / flyby have their own drivers.
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) {
                return;
            }
            // Without a flight-AI target, the inherited flying control drives the boss toward
            // whatever position the navigation requested.
            Vec3 flightTarget = dragon.getFlightAI() != null ? dragon.getFlightAI().getFlightTarget() : null;
            if (flightTarget == null) {
                super.m_8126_();
                return;
            }
            Vec3 toTarget = flightTarget.m_82546_(dragon.m_20182_());
            double dist = toTarget.m_82553_();

            if (dist < 0.5) {
                // Arrived — bleed off momentum.
                dragon.m_20256_(dragon.m_20184_().m_82490_(0.5));
                return;
            }

            // Direction × cruise speed, blended into current velocity so turns are gradual.
            Vec3 desired = toTarget.m_82490_(1.0 / dist).m_82490_(CRUISE_SPEED);
            // Same blend as the flyby: 85% of the current velocity plus 15% of the desired one.
            // With a fixed target the velocity settles at exactly the desired speed, because v =
            // 0.85v + 0.15d gives v = d.
            Vec3 blended = dragon.m_20184_().m_82490_(0.85)
                    .m_82549_(desired.m_82490_(0.15));
            dragon.m_20256_(blended);

            // Below the 1.0e-4 threshold the heading is left unchanged, so near-zero motion never
            // produces an arbitrary atan2 direction.
            if (blended.m_165925_() > 1.0e-4) {
                float yaw = (float) (Math.atan2(blended.f_82481_, blended.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                // Yaw steps toward the travel heading through NidhoggFlightAI.approachDegrees with
                // a step of 6, and pitch through approach with a step of 4. The body therefore
                // turns gradually, on top of the lag from the velocity blend.
                float newYaw = NidhoggFlightAI.approachDegrees(dragon.m_146908_(), yaw, 6.0F);
                dragon.m_146922_(newYaw);
                dragon.m_5618_(newYaw);
            }
            float pitch = (float) (-Math.atan2(blended.f_82480_, blended.m_165924_()) * (180.0 / Math.PI));
            dragon.m_146926_(NidhoggFlightAI.approach(dragon.m_146909_(), pitch, 4.0F));
        }
    }

    // === BASIC ATTACK ===

    private static class NidhoggMeleeGoal extends MeleeAttackGoal {
        private final NidhoggBoss dragon;

        public NidhoggMeleeGoal(NidhoggBoss dragon) {
            // Speed modifier 1.0, and true so the goal keeps following a target it cannot see, as
            // MeleeAttackGoal's constructor defines.
            super(dragon, 1.0, true);
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            LivingEntity target = dragon.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // Only melee when the target is within 8 blocks.
            double distSqr = dragon.m_20280_(target);
            if (distSqr > 64.0) return false;
            return super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            LivingEntity target = dragon.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // Drop out of this goal when the target leaves melee range.
            double distSqr = dragon.m_20280_(target);
            if (distSqr > 64.0) return false;
            return super.m_8045_();
        }

        @Override
        protected void m_6739_(LivingEntity target, double distToSqr) {
            // The superclass distance limit decides whether the target is in reach. The boss's own
            // 20-tick gate then decides whether a bite actually happens.
            if (distToSqr <= m_6639_(target)) {
                int cooldownTicks = NidhoggBoss.MELEE_ATTACK_COOLDOWN_TICKS;
                // Example: after a bite at tick 100, the next can land at tick 120 or later. The
                // goal's own reset call comes first, so its inherited timer stays in step with
                // this gate.
                if (dragon.f_19797_ - dragon.lastMeleeAttackTick >= cooldownTicks) {
                    this.m_25563_();
                    dragon.lastMeleeAttackTick = dragon.f_19797_;
                    AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_BITE);
                    dragon.m_7327_(target);
                }
            }
        }
    }

    // === DIVE ATTACK ===

    private static class DiveAttackGoal extends Goal {
        private final NidhoggBoss dragon;
        /**
         * Counts the dive down from 40. On impact it is set to 0, and the decrement at the end of
         * the tick takes it to −1, so m_8045_ ends the goal.
         */
        private int diveTicks = 0;

        public DiveAttackGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.diveAttackCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            if (!dragon.isFlying()) return false;
            LivingEntity target = dragon.m_5448_();
            if (target == null) return false;
            double dist = dragon.m_20280_(target);
            // Starts only when the target is 10 to 25 blocks away (100 ≤ distSqr ≤ 625) and the
            // boss is more than 5 blocks above it, while flying and off cooldown.
            return dist >= 100 && dist <= 625 && dragon.m_20186_() > target.m_20186_() + 5;
        }

        @Override
        public void m_8056_() {
            diveTicks = 40;
            dragon.setDiving(true);
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_TACKLE);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11893_,
                    SoundSource.HOSTILE, 2.0F, 1.2F);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = dragon.m_5448_();
            if (target != null) {
                // Dive towards target
                Vec3 targetPos = target.m_20182_();
                // Velocity is replaced, not blended, with a vector of 1.8 blocks per step toward
                // the target's position on every tick, so the dive follows a moving target.
                Vec3 dir = targetPos.m_82546_(dragon.m_20182_()).m_82541_().m_82490_(1.8);
                dragon.m_20256_(dir);

                dragon.m_21563_().m_24960_(target, 60.0F, 60.0F);

                // Particle trail while diving
                if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = dragon.m_20182_();
                    for (int i = 0; i < 3; i++) {
                        double offsetX = (dragon.f_19796_.m_188500_() - 0.5) * 4;
                        double offsetZ = (dragon.f_19796_.m_188500_() - 0.5) * 4;
                        serverLevel.m_8767_(ParticleTypes.f_123745_,
                                pos.f_82479_ + offsetX, pos.f_82480_ + 1, pos.f_82481_ + offsetZ,
                                1, 0.2, 0.2, 0.2, 0.02);
                        serverLevel.m_8767_(ParticleTypes.f_123762_,
                                pos.f_82479_ + offsetX, pos.f_82480_ + 1, pos.f_82481_ + offsetZ,
                                1, 0.3, 0.3, 0.3, 0.01);
                    }
                    // Trail behind the body (opposite of dive direction)
                    Vec3 behind = pos.m_82546_(dir.m_82541_().m_82490_(3));
                    // The trail point is 3 blocks back along the dive direction.
                    serverLevel.m_8767_(ParticleTypes.f_123796_,
                            behind.f_82479_, behind.f_82480_, behind.f_82481_,
                            2, 0.5, 0.5, 0.5, 0.01);
                }

                // Hit check
                if (dragon.m_20280_(target) < 16) {
                    // A hit lands within 4 blocks (16 squared). Damage is 15 + 5 × phase, for
                    // example 35 in phase 4, and the target also gets 0.8 of the dive vector, 1.44
                    // blocks per step, added to its motion.
                    float damage = 15.0F + (dragon.getPhase() * 5);
                    target.m_6469_(dragon.m_269291_().m_269333_(dragon), damage);
                    target.m_20256_(target.m_20184_().m_82549_(dir.m_82490_(0.8)));

                    // Shockwave on impact — particle ring + AoE damage + knockback
                    if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                        Vec3 impactPos = target.m_20182_();
                        // Impact burst
                        serverLevel.m_8767_(ParticleTypes.f_123812_, impactPos.f_82479_, impactPos.f_82480_ + 1, impactPos.f_82481_,
                                1, 0, 0, 0, 0);
                        // Expanding shockwave ring (horizontal)
                        for (int i = 0; i < 360; i += 20) {
                            double rad = Math.toRadians(i);
                            for (int r = 1; r <= 4; r++) {
                                serverLevel.m_8767_(ParticleTypes.f_123745_,
                                        impactPos.f_82479_ + Math.cos(rad) * r, impactPos.f_82480_ + 0.5, impactPos.f_82481_ + Math.sin(rad) * r,
                                        1, 0.1, 0.1, 0.1, 0.02);
                            }
                        }
                        // AoE damage to nearby entities
                        AABB shockwaveBox = new AABB(impactPos.f_82479_ - 4, impactPos.f_82480_ - 1, impactPos.f_82481_ - 4,
                                impactPos.f_82479_ + 4, impactPos.f_82480_ + 3, impactPos.f_82481_ + 4);
                        // The shockwave box spans ±4 blocks horizontally and runs from 1 below to
                        // 3 above the impact point. Every other living entity inside takes half
                        // damage, 17.5 in phase 4, and is pushed 1.5 horizontally away from the
                        // impact and 0.5 up.
                        for (LivingEntity entity : serverLevel.m_45976_(LivingEntity.class, shockwaveBox)) {
                            if (entity != dragon && entity != target) {
                                entity.m_6469_(dragon.m_269291_().m_269333_(dragon), damage * 0.5F);
                                Vec3 knockback = entity.m_20182_().m_82546_(impactPos).m_82541_().m_82490_(1.5);
                                entity.m_20256_(entity.m_20184_().m_82520_(knockback.f_82479_, 0.5, knockback.f_82481_));
                            }
                        }
                    }

                    dragon.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_,
                            SoundSource.HOSTILE, 2.0F, 0.7F);
                    diveTicks = 0;
                }
            }

            diveTicks--;
        }

        @Override
        public boolean m_8045_() {
            return diveTicks > 0 && dragon.m_5448_() != null;
        }

        @Override
        public void m_8041_() {
            dragon.setDiving(false);
            // The cooldown is loaded when the goal stops, so it counts from the end of the dive
            // whether the dive hit, ran out or lost its target.
            dragon.diveAttackCooldownTicks = getDiveAttackCooldown();
        }
    }

    // === TAIL SLAM ===

    private static class TailSlamGoal extends Goal {
        private final NidhoggBoss dragon;

        public TailSlamGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.tailSlamCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;

            LivingEntity target = dragon.m_5448_();
            if (target == null) return false;

            double dist = dragon.m_20280_(target);
            return dist <= 36; // 6 blocks
        }

        @Override
        public void m_8056_() {
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_TAILWHACK);
            // One-shot goal: the cooldown, animation and damage all happen in m_8056_, and m_8045_
            // returns false, so the goal ends right after starting.
            dragon.tailSlamCooldownTicks = getTailSlamCooldown();

            // Point 5 blocks out along the body yaw
            Vec3 tailPos = dragon.m_20182_().m_82520_(
                    -Math.sin(Math.toRadians(dragon.m_146908_())) * 5,
                    1,
                    Math.cos(Math.toRadians(dragon.m_146908_())) * 5
            );

            // With yaw 0 the point lies 5 blocks along +Z from the boss (−sin 0 = 0, cos 0 = 1)
            // and 1 block up. The hit box around it is 6 × 4 × 6 blocks, from 1 below to 3 above
            // that point.
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123813_,
                        tailPos.f_82479_, tailPos.f_82480_, tailPos.f_82481_,
                        3, 1.0, 0.5, 1.0, 0.0);

                AABB tailBox = new AABB(
                        tailPos.f_82479_ - 3, tailPos.f_82480_ - 1, tailPos.f_82481_ - 3,
                        tailPos.f_82479_ + 3, tailPos.f_82480_ + 3, tailPos.f_82481_ + 3
                );

                for (LivingEntity entity : dragon.m_9236_().m_45976_(LivingEntity.class, tailBox)) {
                    if (entity != dragon) {
                        entity.m_6469_(dragon.m_269291_().m_269333_(dragon), 12.0F);
                        // The knockback direction is taken from the boss position, not from the
                        // tail point: 2 blocks horizontally plus 0.5 up, applied after 12 damage.
                        Vec3 knockback = entity.m_20182_().m_82546_(dragon.m_20182_()).m_82541_().m_82490_(2.0);
                        entity.m_20256_(entity.m_20184_().m_82520_(knockback.f_82479_, 0.5, knockback.f_82481_));
                    }
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    // === WING BLAST ===

    private static class WingBlastGoal extends Goal {
        private final NidhoggBoss dragon;

        public WingBlastGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.wingBlastCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;

            List<Player> nearbyPlayers = dragon.m_9236_().m_6443_(Player.class,
                    dragon.m_20191_().m_82400_(8.0), p -> p.m_6084_() && !p.m_5833_());
            // Past the cooldown and state gates, two or more living non-spectator players within 8
            // blocks always qualify. Exactly one player qualifies on a 1-in-3 roll per check.
            return nearbyPlayers.size() >= 2 || (nearbyPlayers.size() >= 1 && dragon.f_19796_.m_188503_(3) == 0);
        }

        @Override
        public void m_8056_() {
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_WINGBLAST);
            dragon.wingBlastCooldownTicks = getWingBlastCooldown();

            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11893_,
                    SoundSource.HOSTILE, 2.0F, 0.6F);

            // Push everyone away
            AABB blastBox = dragon.m_20191_().m_82400_(10.0);
            // The push reaches 10 blocks, beyond the 8-block trigger check, so anyone inside is
            // moved 3 horizontally outward and 1 up and takes 5 damage.
            for (LivingEntity entity : dragon.m_9236_().m_45976_(LivingEntity.class, blastBox)) {
                if (entity != dragon) {
                    Vec3 pushDir = entity.m_20182_().m_82546_(dragon.m_20182_()).m_82541_().m_82490_(3.0);
                    entity.m_20256_(entity.m_20184_().m_82520_(pushDir.f_82479_, 1.0, pushDir.f_82481_));
                    entity.m_6469_(dragon.m_269291_().m_269333_(dragon), 5.0F);
                }
            }

            // Particle ring
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = dragon.m_20182_();
                for (int i = 0; i < 360; i += 30) {
                    double rad = Math.toRadians(i);
                    serverLevel.m_8767_(ParticleTypes.f_123796_,
                            pos.f_82479_ + Math.cos(rad) * 5, pos.f_82480_ + 2, pos.f_82481_ + Math.sin(rad) * 5,
                            5, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    // === CORPSE SUMMON ===

    private static class CorpseSummonGoal extends Goal {
        private final NidhoggBoss dragon;

        public CorpseSummonGoal(NidhoggBoss dragon) {
            // No control flags are set, so summoning never blocks the movement or look goals.
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.corpseSummonCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            if (dragon.getPhase() < 2) return false;
            if (dragon.m_5448_() == null) return false;

            // Optionally pause minion spawning while any Herald is alive.
            if (Boolean.TRUE.equals(ModConfig.COMMON.nidhogg.minionSpawningPausedWhileHeraldsAlive.get())
                    && dragon.dragonsActive) {
                return false;
            }

            // RNG gate — a gate of 0 or less disables summoning; checked before the tracked-minions scan.
            double gate = ModConfig.COMMON.nidhogg.minionSpawnRngGate.get();
            // Example: a gate of 0.25 passes when the random double is below 0.25, which is about
            // one check in four.
            if (gate <= 0.0 || dragon.f_19796_.m_188500_() >= gate) {
                return false;
            }

            // Counting also prunes dead minions, so slots freed by kills become available again.
            return dragon.countLivingTrackedMinions() < ModConfig.COMMON.nidhogg.minionLivingCap.get();
        }

        @Override
        public void m_8056_() {
            dragon.corpseSummonCooldownTicks = getCorpseSummonCooldown();
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12563_,
                    SoundSource.HOSTILE, 1.5F, 0.8F);

            // The cooldown, roar and sound come before the server check, so the cooldown is spent
            // even on a pass that summons nothing.
            if (!(dragon.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Top-up logic: spawn the configured base + per-phase count, limited to the free
            // slots under the living cap.
            int cap = ModConfig.COMMON.nidhogg.minionLivingCap.get();
            int baseCount = ModConfig.COMMON.nidhogg.minionBaseCount.get();
            int perPhase = ModConfig.COMMON.nidhogg.minionPerPhaseCount.get();
            // Example: base 2 and per-phase 1 in phase 3 request 2 + 1 × 2 = 4. With a cap of 6
            // and 3 alive there are 3 free slots, so 3 minions spawn.
            int requested = baseCount + perPhase * Math.max(0, dragon.getPhase() - 1);
            int alive = dragon.countLivingTrackedMinions();
            int slots = Math.max(0, cap - alive);
            int summonCount = Math.min(requested, slots);
            if (summonCount <= 0) return;

            for (int i = 0; i < summonCount; i++) {
                double angle = dragon.f_19796_.m_188500_() * Math.PI * 2;
                double radius = 5.0 + dragon.f_19796_.m_188500_() * 10.0;
                double x = dragon.m_20185_() + Math.cos(angle) * radius;
                double z = dragon.m_20189_() + Math.sin(angle) * radius;
                double y = dragon.m_20186_();
                BlockPos groundPos = BlockPos.m_274561_(x, y, z);
                while (groundPos.m_123342_() > serverLevel.m_141937_() && serverLevel.m_8055_(groundPos).m_60795_()) {
                    groundPos = groundPos.m_7495_();
                }
                groundPos = groundPos.m_7494_();

                // Phase 3 and later summon wither skeletons, the same type used for the shadow
                // clones; earlier phases use the other entity type named here.
                EntityType<?> minionType = dragon.getPhase() >= 3 ? EntityType.f_20497_ : EntityType.f_20501_;
                Entity minion = minionType.m_20615_(serverLevel);
                if (minion != null) {
                    minion.m_6034_(groundPos.m_123341_() + 0.5, groundPos.m_123342_(), groundPos.m_123343_() + 0.5);
                    serverLevel.m_7967_(minion);
                    // Track UUID for the living cap, phase-advance cleanup and soul collection.
                    dragon.spawnedMinionIds.add(minion.m_20148_());
                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                            minion.m_20185_(), minion.m_20186_() + 1, minion.m_20189_(),
                            10, 0.5, 0.5, 0.5, 0.05);
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    // === HELFIRE RAIN ===

    private static class HelfireRainGoal extends Goal {
        private final NidhoggBoss dragon;
        private int rainTicks = 0;
        /**
         * The rain lasts 100 steps. m_8037_ tests rainTicks before decrementing it, so strikes
         * fall at values 99, 96 … 3, which is thirty-three waves.
         */
        private static final int RAIN_DURATION = 100;

        public HelfireRainGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.helfireRainCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            if (dragon.getPhase() < 3) return false;
            // Even with the cooldown over, phase 3 or later and a target present, starting still
            // needs a 1-in-10 roll per check.
            return dragon.m_5448_() != null && dragon.f_19796_.m_188503_(10) == 0;
        }

        @Override
        public void m_8056_() {
            rainTicks = RAIN_DURATION;
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), dragon.getRoarSound(),
                    SoundSource.HOSTILE, 2.0F, 0.6F);
        }

        @Override
        public void m_8037_() {
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                // Particles falling from sky
                if (rainTicks % 2 == 0) {
                    // Decorative sky particles on even values: five per burst, within 25 blocks
                    // horizontally and 25 to 35 blocks above the boss.
                    Vec3 pos = dragon.m_20182_();
                    for (int i = 0; i < 5; i++) {
                        double angle = dragon.f_19796_.m_188500_() * Math.PI * 2;
                        double radius = dragon.f_19796_.m_188500_() * 25;
                        serverLevel.m_8767_(ParticleTypes.f_123762_,
                                pos.f_82479_ + Math.cos(angle) * radius, pos.f_82480_ + 25 + dragon.f_19796_.m_188500_() * 10,
                                pos.f_82481_ + Math.sin(angle) * radius, 1, 0.5, 0.5, 0.5, 0.01);
                    }
                }

                // Strike random locations
                if (rainTicks % 3 == 0) {
                    // Each wave has 2 + phase strikes, five in phase 3 and six in phase 4, each
                    // landing 5 to 25 blocks from the boss.
                    int meteorCount = 2 + dragon.getPhase();
                    for (int i = 0; i < meteorCount; i++) {
                        double angle = dragon.f_19796_.m_188500_() * Math.PI * 2;
                        double radius = dragon.f_19796_.m_188500_() * 20 + 5;
                        double x = dragon.m_20185_() + Math.cos(angle) * radius;
                        double z = dragon.m_20189_() + Math.sin(angle) * radius;

                        // Visual fall
                        double y = dragon.m_20186_() + 25;
                        // The falling column is twenty particle steps, from 25 down to 6 blocks
                        // above the boss, with an extra particle every fourth step. It is drawn
                        // all at once rather than animated over several ticks.
                        for (int h = 0; h < 20; h++) {
                            double fallY = y - h;
                            serverLevel.m_8767_(ParticleTypes.f_123745_,
                                    x, fallY, z, 1, 0.2, 0.2, 0.2, 0.01);
                            if (h % 4 == 0) {
                                serverLevel.m_8767_(ParticleTypes.f_123744_,
                                        x, fallY, z, 1, 0.3, 0.3, 0.3, 0.02);
                            }
                        }

                        // Impact
                        BlockPos impactPos = BlockPos.m_274561_(x, dragon.m_20186_(), z);
                        while (impactPos.m_123342_() > serverLevel.m_141937_() && serverLevel.m_8055_(impactPos).m_60795_()) {
                            impactPos = impactPos.m_7495_();
                        }
                        impactPos = impactPos.m_7494_();

                        serverLevel.m_8767_(ParticleTypes.f_123813_,
                                impactPos.m_123341_() + 0.5, impactPos.m_123342_() + 0.5, impactPos.m_123343_() + 0.5,
                                1, 0.0, 0.0, 0.0, 0.0);
                        serverLevel.m_8767_(ParticleTypes.f_123756_,
                                impactPos.m_123341_() + 0.5, impactPos.m_123342_() + 0.5, impactPos.m_123343_() + 0.5,
                                5, 1.0, 0.5, 1.0, 0.02);

                        // Damage
                        AABB impactBox = new AABB(impactPos).m_82400_(2.5);
                        for (LivingEntity entity : serverLevel.m_45976_(LivingEntity.class, impactBox)) {
                            if (entity != dragon && !(entity instanceof NidhoggBoss)) {
                                // Each living entity within 2.5 blocks of the impact block, except
                                // any Nidhogg, takes 5 + phase damage (9 in phase 4) and is set
                                // alight with the argument 3 + phase.
                                float damage = 5.0F + dragon.getPhase();
                                entity.m_6469_(dragon.m_269291_().m_269387_(), damage);
                                entity.m_20254_(3 + dragon.getPhase());
                            }
                        }
                    }

                    // The sound plays on about one wave in three.
                    if (dragon.f_19796_.m_188503_(3) == 0) {
                        dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11928_,
                                SoundSource.HOSTILE, 1.0F, 0.5F);
                    }
                }
            }

            rainTicks--;
        }

        @Override
        public boolean m_8045_() { return rainTicks > 0; }

        @Override
        public void m_8041_() {
            // The cooldown starts when the rain ends or is interrupted.
            dragon.helfireRainCooldownTicks = getHelfireRainCooldown();
        }
    }

    // === GROUND POUND ===

    private static class GroundPoundGoal extends Goal {
        private final NidhoggBoss dragon;

        public GroundPoundGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.groundPoundCooldownTicks > 0) return false;
            if (dragon.isInIntroCutscene() || dragon.isReturningHome() || dragon.isPerformingEntryAttack()) return false;
            if (dragon.isFlying()) return false; // Must be on ground
            LivingEntity target = dragon.m_5448_();
            // A ground-only slam, used when the target is within 10 blocks (100 squared).
            return target != null && dragon.m_20280_(target) <= 100;
        }

        @Override
        public void m_8056_() {
            dragon.groundPoundCooldownTicks = getGroundPoundCooldown();
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 2.0F, 0.8F);

            // Shockwave
            AABB slamBox = dragon.m_20191_().m_82400_(8.0);
            // The 8-block inflated box keeps its horizontal extent, but its vertical range is
            // replaced with 1 below to 3 above the boss's y position, so high targets are not hit.
            slamBox = new AABB(slamBox.f_82288_, dragon.m_20186_() - 1, slamBox.f_82290_,
                    slamBox.f_82291_, dragon.m_20186_() + 3, slamBox.f_82293_);

            for (LivingEntity entity : dragon.m_9236_().m_45976_(LivingEntity.class, slamBox)) {
                if (entity != dragon) {
                    // 10 damage, plus 0.8 upward motion and no horizontal push.
                    entity.m_6469_(dragon.m_269291_().m_269333_(dragon), 10.0F);
                    entity.m_20256_(entity.m_20184_().m_82520_(0, 0.8, 0));
                }
            }

            // Ground cracks
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = dragon.m_20182_();
                // Crack particles in twenty-four spokes 15° apart, one per block out to 8 blocks.
                for (int i = 0; i < 360; i += 15) {
                    double rad = Math.toRadians(i);
                    for (int r = 1; r <= 8; r++) {
                        serverLevel.m_8767_(ParticleTypes.f_123813_,
                                pos.f_82479_ + Math.cos(rad) * r, pos.f_82480_ + 0.5, pos.f_82481_ + Math.sin(rad) * r,
                                1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    // === DEATH MARK GOAL ===

    /**
     * Nidhogg marks a random nearby player, weakening and highlighting them for the mark's
     * duration. The boss will also target the marked player.
     */
    private static class DeathMarkGoal extends Goal {
        private final NidhoggBoss dragon;
        private static final int COOLDOWN = 400;

        public DeathMarkGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.deathMarkCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            // Only one mark at a time: while deathMarkedPlayer is set, no new mark starts, even
            // when the cooldown is over.
            if (dragon.deathMarkedPlayer != null) return false; // Already marked someone

            List<Player> nearbyPlayers = dragon.m_9236_().m_6443_(Player.class,
                    dragon.m_20191_().m_82400_(30.0), p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());

            // If at least one player within 30 blocks of the box passes the three filters, the
            // mark starts on a 1-in-8 roll.
            return nearbyPlayers.size() >= 1 && dragon.f_19796_.m_188503_(8) == 0;
        }

        @Override
        public void m_8056_() {
            dragon.deathMarkCooldownTicks = COOLDOWN;

            // Candidates are gathered again at start, because the set may differ from the one seen
            // at the check. If the list is now empty, the cooldown is still spent and no one is
            // marked.
            List<Player> candidates = dragon.m_9236_().m_6443_(Player.class,
                    dragon.m_20191_().m_82400_(30.0), p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());

            if (candidates.isEmpty()) return;
            Player chosen = candidates.get(dragon.f_19796_.m_188503_(candidates.size()));

            dragon.markPlayerForDeath(chosen);

            // Announce
            dragon.broadcastVoiceLineIfIdle(ModSounds.NIDHOGG_VOICE_COMBAT.get());
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    /**
     * When a death-marked player is within 50 blocks, Nidhogg targets them.
     */
    private static class DeathMarkedTargetGoal extends Goal {
        private final NidhoggBoss dragon;

        public DeathMarkedTargetGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            // Uses only the TARGET flag, so it runs among the target goals without touching
            // movement or look.
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            Player marked = dragon.getDeathMarkedPlayer();
            if (marked == null || !marked.m_6084_()) return false;
            double distSqr = dragon.m_20280_(marked);
            // Rechecked through m_8045_ on every evaluation: the goal holds while the marked
            // player is alive within 50 blocks and the mark lasts.
            return distSqr <= 2500; // 50 blocks
        }

        @Override
        public void m_8056_() {
            Player marked = dragon.getDeathMarkedPlayer();
            if (marked != null) {
                dragon.m_6710_(marked);
            }
        }

        @Override
        public boolean m_8045_() { return m_8036_(); }
    }

    // ============================================================
    // YGGDRASIL ABILITY GOALS
    // ============================================================

    /**
     * Root Attack — spawns root traps around the target, damaging and slowing players.
     * More roots per activation in later phases.
     */
    private static class YggdrasilRootGoal extends Goal {
        private final NidhoggBoss dragon;
        private static final int COOLDOWN = 300;

        public YggdrasilRootGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.rootAttackCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            // A 1-in-6 roll per check, once off the 300-tick cooldown and with a target.
            return dragon.m_5448_() != null && dragon.f_19796_.m_188503_(6) == 0;
        }

        @Override
        public void m_8056_() {
            dragon.rootAttackCooldownTicks = COOLDOWN;
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_215740_,
                    SoundSource.HOSTILE, 2.0F, 0.5F);

            LivingEntity target = dragon.m_5448_();
            if (target != null) {
                // Summon roots around target position
                int rootCount = 5 + dragon.getPhase() * 2;
                // Roots are centered on the target's block: 5 + 2 × phase roots, for example 7 in
                // phase 1 and 13 in phase 4.
                dragon.summonYggdrasilRoots(target.m_20183_(), rootCount);
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    /**
     * Corruption Zone — creates lingering damage zones around Nidhogg.
     * Phase 2+. More zones at higher phases.
     */
    private static class CorruptionZoneGoal extends Goal {
        private final NidhoggBoss dragon;
        private static final int COOLDOWN = 400;

        public CorruptionZoneGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.corruptionZoneCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            if (dragon.getPhase() < 2) return false;
            return dragon.m_5448_() != null && dragon.f_19796_.m_188503_(10) == 0;
        }

        @Override
        public void m_8056_() {
            dragon.corruptionZoneCooldownTicks = COOLDOWN;
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12563_,
                    SoundSource.HOSTILE, 1.0F, 1.2F);

            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                // 2 + phase zones per cast, for example four in phase 2, each 5 to 20 blocks from
                // the boss and dropped to ground in the same way as the roots.
                int zoneCount = 2 + dragon.getPhase();
                for (int i = 0; i < zoneCount; i++) {
                    double angle = dragon.f_19796_.m_188500_() * Math.PI * 2;
                    double radius = 5.0 + dragon.f_19796_.m_188500_() * 15.0;
                    int x = (int) (dragon.m_20185_() + Math.cos(angle) * radius);
                    int z = (int) (dragon.m_20189_() + Math.sin(angle) * radius);

                    BlockPos groundPos = new BlockPos(x, (int) dragon.m_20186_(), z);
                    while (groundPos.m_123342_() > serverLevel.m_141937_() && serverLevel.m_8055_(groundPos).m_60795_()) {
                        groundPos = groundPos.m_7495_();
                    }
                    groundPos = groundPos.m_7494_();

                    int zoneRadius = 3 + dragon.f_19796_.m_188503_(2);
                    // Zone radius is 3 or 4. Duration 100 + 30 × phase gives 160 ticks in phase 2,
                    // which is sixteen pulses at 10-tick spacing.
                    int zoneDuration = 100 + dragon.getPhase() * 30;
                    dragon.createCorruptionZone(groundPos, zoneRadius, zoneDuration);

                    serverLevel.m_8767_(ParticleTypes.f_235900_,
                            groundPos.m_123341_() + 0.5, groundPos.m_123342_() + 0.5, groundPos.m_123343_() + 0.5,
                            20, zoneRadius, 0.5, zoneRadius, 0.1);
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    /**
     * Soul Devour — channels a drain on the target, damaging and debuffing it while healing Nidhogg.
     */
    private static class SoulDevourGoal extends Goal {
        private final NidhoggBoss dragon;
        private int devourTicks = 0;
        private static final int DEVOUR_DURATION = 60;
        private static final int COOLDOWN = 350;
        /**
         * The victim is captured at start and kept for the whole channel, even if the boss changes
         * target meanwhile.
         */
        private LivingEntity devourTarget;

        public SoulDevourGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.soulDevourCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            LivingEntity target = dragon.m_5448_();
            if (target == null) return false;
            double dist = dragon.m_20280_(target);
            // Starts between 4 and 15 blocks (16 to 225 squared) on a 1-in-8 roll. Once running,
            // m_8045_ lets the target move out to 20 blocks (400) before the channel breaks.
            return dist <= 225 && dist >= 16 && dragon.f_19796_.m_188503_(8) == 0;
        }

        @Override
        public void m_8056_() {
            devourTicks = DEVOUR_DURATION;
            devourTarget = dragon.m_5448_();
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_BREATH);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_215771_,
                    SoundSource.HOSTILE, 1.5F, 0.3F);
        }

        @Override
        public void m_8037_() {
            // A lost or dead target zeroes the timer, so m_8045_ ends the goal at its next check.
            if (devourTarget == null || !devourTarget.m_6084_()) {
                devourTicks = 0;
                return;
            }

            dragon.m_21563_().m_24960_(devourTarget, 30.0F, 30.0F);

            // Drain particles between target and Nidhogg
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 targetPos = devourTarget.m_20182_().m_82520_(0, 1, 0);
                Vec3 dragonPos = dragon.m_146892_();
                Vec3 dir = dragonPos.m_82546_(targetPos).m_82541_();
                for (int i = 0; i < 5; i++) {
                    double t = dragon.f_19796_.m_188500_();
                    // Five particles at random points on the segment from one block above the
                    // target toward dragonPos.
                    double x = targetPos.f_82479_ + dir.f_82479_ * t * targetPos.m_82554_(dragonPos);
                    double y = targetPos.f_82480_ + dir.f_82480_ * t * targetPos.m_82554_(dragonPos);
                    double z = targetPos.f_82481_ + dir.f_82481_ * t * targetPos.m_82554_(dragonPos);
                    serverLevel.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.1, 0.1, 0.1, 0.05);
                }
                serverLevel.m_8767_(ParticleTypes.f_235898_,
                        devourTarget.m_20185_(), devourTarget.m_20186_() + 1, devourTarget.m_20189_(),
                        3, 0.3, 0.5, 0.3, 0.05);

                // Apply effects to target
                if (devourTicks % 10 == 0) {
                    // Pulses come at devourTicks 60, 50 … 10: six pulses of 4 damage and two
                    // 80-tick effects, each healing the boss 2, so a full channel deals 24 damage
                    // and heals 12.
                    devourTarget.m_6469_(dragon.m_269291_().m_269425_(), 4.0F);
                    devourTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1, false, true));
                    devourTarget.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 80, 1, false, true));

                    // Heal Nidhogg
                    dragon.m_5634_(2.0F);
                }
            }

            devourTicks--;
        }

        @Override
        public boolean m_8045_() { return devourTicks > 0 && devourTarget != null && devourTarget.m_6084_() && dragon.m_20280_(devourTarget) <= 400; }

        @Override
        public void m_8041_() {
            // The cooldown counts from the end of the channel, whatever ended it.
            dragon.soulDevourCooldownTicks = COOLDOWN;
            devourTarget = null;
        }
    }

    /**
     * Grab & Drop — picks up the target in its jaws, flies up, then drops them.
     */
    private static class GrabAndDropGoal extends Goal {
        private final NidhoggBoss dragon;
        private static final int COOLDOWN = 500;
        private static final int GRAB_DURATION = 80;

        public GrabAndDropGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.grabAttackCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            // The grabbed entity is stored on the boss, so a second grab cannot start while
            // another victim is still being carried.
            if (dragon.grabbedEntity != null) return false;

            LivingEntity target = dragon.m_5448_();
            if (target == null) return false;
            double dist = dragon.m_20280_(target);
            // Needs the target within 6 blocks (36 squared) and a 1-in-12 roll.
            return dist <= 36 && dragon.f_19796_.m_188503_(12) == 0;
        }

        @Override
        public void m_8056_() {
            dragon.grabTicks = GRAB_DURATION;
            // The current target is taken and hit for 10 damage at once. With no target, nothing
            // is held, and m_8045_ ends the goal.
            dragon.grabbedEntity = dragon.m_5448_();
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_BITE);

            if (dragon.grabbedEntity != null) {
                dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11895_,
                        SoundSource.HOSTILE, 2.0F, 0.8F);
                dragon.grabbedEntity.m_6469_(dragon.m_269291_().m_269333_(dragon), 10.0F);
            }
        }

        @Override
        public void m_8037_() {
            if (dragon.grabbedEntity == null || !dragon.grabbedEntity.m_6084_()) {
                dragon.grabTicks = 0;
                return;
            }

            // Carry target in jaws (float above Nidhogg)
            Vec3 carryPos = dragon.m_20182_().m_82520_(0, 3 + Math.sin(dragon.f_19797_ * 0.1) * 0.5, 0);
            // The victim is held 3 blocks above the boss, bobbing ±0.5 with sin(tick × 0.1), and
            // its motion is zeroed every tick so it stays in place.
            dragon.grabbedEntity.m_6034_(carryPos.f_82479_, carryPos.f_82480_, carryPos.f_82481_);
            dragon.grabbedEntity.m_20256_(Vec3.f_82478_);
            dragon.grabbedEntity.f_19789_ = 0;

            // Fly up with target
            if (dragon.grabTicks > 20) {
                // 0.15 upward velocity is added while more than 20 ticks remain, so 60 of the 80
                // carried ticks climb and the last 20 only hold.
                dragon.m_20256_(dragon.m_20184_().m_82520_(0, 0.15, 0));
            }

            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        dragon.grabbedEntity.m_20185_(), dragon.grabbedEntity.m_20186_(), dragon.grabbedEntity.m_20189_(),
                        5, 0.3, 0.3, 0.3, 0.02);
            }

            dragon.grabTicks--;

            // Drop
            if (dragon.grabTicks <= 0) {
                // Dropping at 0 clears grabbedEntity, so m_8045_ then ends the goal and m_8041_
                // only sets the cooldown.
                dropGrabbedEntity();
            }
        }

        private void dropGrabbedEntity() {
            if (dragon.grabbedEntity == null) return;
            // The victim is thrown downward at −1.5, with a random horizontal drift of at most
            // ±0.25 on each axis.
            dragon.grabbedEntity.m_20256_(new Vec3(
                    (dragon.f_19796_.m_188500_() - 0.5) * 0.5, -1.5, (dragon.f_19796_.m_188500_() - 0.5) * 0.5));
            dragon.grabbedEntity.f_19789_ = 20;
            dragon.m_9236_().m_5594_(null, dragon.grabbedEntity.m_20183_(), SoundEvents.f_11893_,
                    SoundSource.HOSTILE, 2.0F, 0.6F);
            dragon.grabbedEntity = null;
        }

        @Override
        public boolean m_8045_() { return dragon.grabTicks > 0 && dragon.grabbedEntity != null && dragon.grabbedEntity.m_6084_(); }

        @Override
        public void m_8041_() {
            if (dragon.grabbedEntity != null) {
                dropGrabbedEntity();
            }
            // m_8041_ also releases a still-held victim, so an interrupted grab never keeps
            // anyone. The 500-tick cooldown is set either way.
            dragon.grabAttackCooldownTicks = COOLDOWN;
        }
    }

    /**
     * Void Breath — a channelled beam toward the target that withers and blinds anything in its
     * path and periodically leaves corruption zones under the target. Phase 4+.
     */
    private static class VoidBreathGoal extends Goal {
        private final NidhoggBoss dragon;
        private int breathTicks = 0;
        private static final int BREATH_DURATION = 80;
        private static final int COOLDOWN = 300;

        public VoidBreathGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.voidBreathCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            // Phase 4 and later, with the target 4 to 25 blocks away. There is no random roll, so
            // it starts as soon as it is off cooldown and the combat gates pass.
            if (dragon.getPhase() < 4) return false;
            LivingEntity target = dragon.m_5448_();
            if (target == null) return false;
            double dist = dragon.m_20280_(target);
            return dist >= 16 && dist <= 625;
        }

        @Override
        public void m_8056_() {
            breathTicks = BREATH_DURATION;
            // The synced breathing flag stays on for the whole 80-tick channel, and m_8041_ clears
            // it.
            dragon.setBreathingFire(true);
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_BREATH);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12558_,
                    SoundSource.HOSTILE, 2.0F, 0.5F);
            dragon.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE4.get());
        }

        @Override
        public void m_8037_() {
            LivingEntity target = dragon.m_5448_();
            if (target == null) {
                breathTicks = 0;
                return;
            }

            dragon.m_21563_().m_24960_(target, 30.0F, 30.0F);

            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 eyePos = dragon.m_146892_();
                // The beam aims at the target's mid-height from the boss's eye point. Its length
                // is fixed at 15 blocks, whatever the distance to the target.
                Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0F, 0);
                Vec3 direction = targetPos.m_82546_(eyePos).m_82541_();

                // Beam particles along a 15-block line
                for (int i = 0; i < 8; i++) {
                    // Eight particle points at t = 0 … 7/8 along the 15-block line, so the last
                    // one sits 13.125 blocks out.
                    double t = i / 8.0;
                    double x = eyePos.f_82479_ + direction.f_82479_ * t * 15.0;
                    double y = eyePos.f_82480_ + direction.f_82480_ * t * 15.0;
                    double z = eyePos.f_82481_ + direction.f_82481_ * t * 15.0;
                    serverLevel.m_8767_(ParticleTypes.f_123745_, x, y, z, 2, 0.3, 0.3, 0.3, 0.02);
                    serverLevel.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0.2, 0.2, 0.2, 0.01);
                    serverLevel.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.3, 0.3, 0.3, 0.01);
                }

                // Damage along the beam every 5 ticks
                if (breathTicks % 5 == 0) {
                    // The damage box spans from 2 blocks around the eye to 2 past the beam's end.
                    // AABB orders the corners itself, so a beam pointing along negative axes still
                    // forms a valid box.
                    AABB breathBox = new AABB(
                            eyePos.f_82479_ - 2.0, eyePos.f_82480_ - 2.0, eyePos.f_82481_ - 2.0,
                            eyePos.f_82479_ + direction.f_82479_ * 15.0 + 2.0,
                            eyePos.f_82480_ + direction.f_82480_ * 15.0 + 2.0,
                            eyePos.f_82481_ + direction.f_82481_ * 15.0 + 2.0);
                    for (LivingEntity entity : dragon.m_9236_().m_45976_(LivingEntity.class, breathBox)) {
                        // Every 5 ticks, each living entity in the box except a Nidhogg takes 10
                        // damage plus effects of 100 and 40 ticks.
                        if (entity != dragon && !(entity instanceof NidhoggBoss)) {
                            entity.m_6469_(dragon.m_269291_().m_269251_(), 10.0F);
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 2, false, true));
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, true));
                        }
                    }

                    // Leave a corruption zone under the target every 20 ticks
                    if (breathTicks % 20 == 0) {
                        // Nested inside the 5-tick check, so zones drop at breathTicks 80, 60, 40
                        // and 20. That makes four zones of radius 2 and 80 ticks, eight pulses
                        // each, at the target's block.
                        BlockPos impactPos = target.m_20183_();
                        dragon.createCorruptionZone(impactPos, 2, 80);
                    }
                }
            }

            breathTicks--;
        }

        @Override
        public boolean m_8045_() {
            return breathTicks > 0 && dragon.m_5448_() != null;
        }

        @Override
        public void m_8041_() {
            dragon.setBreathingFire(false);
            dragon.voidBreathCooldownTicks = COOLDOWN;
        }
    }

    /**
     * Apocalypse Strike — the ultimate ability. Charges with a warning, then unleashes an
     * expanding wave that damages players without solid blocks overhead.
     * Phase 4+.
     */
    private static class ApocalypseGoal extends Goal {
        private final NidhoggBoss dragon;
        private int chargeTicks = 0;
        private int attackTicks = 0;
        private static final int CHARGE_DURATION = 100;
        private static final int ATTACK_DURATION = 60;
        private static final int COOLDOWN = 800;

        public ApocalypseGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            if (dragon.apocalypseCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            if (dragon.getPhase() < 4) return false;
            float healthPercent = dragon.m_21223_() / dragon.m_21233_();
            // At 15% health or less the roll is skipped, so the strike starts whenever it is off
            // cooldown in phase 4 with a target; above that it needs a 1-in-50 roll.
            return (healthPercent <= 0.15f || dragon.f_19796_.m_188503_(50) == 0) && dragon.m_5448_() != null;
        }

        @Override
        public void m_8056_() {
            chargeTicks = CHARGE_DURATION;
            attackTicks = 0;
            // The warning flag stays set through both charge and attack, and m_8041_ clears it.
            dragon.apocalypseWarningActive = true;
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11860_,
                    SoundSource.HOSTILE, 3.0F, 0.3F);
            dragon.playVoiceLine(ModSounds.NIDHOGG_VOICE_PHASE4.get());

            // Broadcast warning to nearby players
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                // The warning message goes to every player within 50 blocks of the boss's box.
                for (Player p : serverLevel.m_45976_(Player.class, dragon.m_20191_().m_82400_(50.0))) {
                    p.m_5661_(Component.m_237115_("ftbragnarok.nidhogg.apocalypse_warning")
                            .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)), true);
                }
            }
        }

        @Override
        public void m_8037_() {
            if (chargeTicks > 0) {
                chargeTicks--;

                // Charging effects
                if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = dragon.m_20182_();
                    // Charge progress runs from 0.01 to 1.0 over 100 ticks. The ring widens from 5
                    // to 20 blocks and rises up to 10 blocks, and the sound that plays every 20
                    // ticks rises in pitch from 0.6 to 1.0.
                    double chargeProgress = 1.0 - (chargeTicks / (double) CHARGE_DURATION);
                    double radius = 5.0 + chargeProgress * 15.0;

                    // Ominous ring expanding
                    for (int i = 0; i < 360; i += 20) {
                        double angle = Math.toRadians(i + dragon.f_19797_ * 5);
                        double x = pos.f_82479_ + Math.cos(angle) * radius;
                        double z = pos.f_82481_ + Math.sin(angle) * radius;
                        double y = pos.f_82480_ + chargeProgress * 10.0;
                        serverLevel.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.1, 0.1, 0.1, 0.01);
                    }

                    // Dark energy at Nidhogg
                    for (int h = 0; h < 20; h++) {
                        serverLevel.m_8767_(ParticleTypes.f_123746_,
                                pos.f_82479_, pos.f_82480_ + h, pos.f_82481_, 2, 1.0, 0.5, 1.0, 0.02);
                    }

                    if (chargeTicks % 20 == 0) {
                        dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_215762_,
                                SoundSource.HOSTILE, 2.0F, (float)(0.5 + chargeProgress * 0.5));
                    }
                }

                if (chargeTicks <= 0) {
                    // Transition to attack
                    attackTicks = ATTACK_DURATION;
                    // The switch to the attack happens in the same tick the charge ends, so
                    // m_8045_ stays true across the handover.
                    dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_11913_,
                            SoundSource.HOSTILE, 3.0F, 0.5F);
                }
            } else if (attackTicks > 0) {
                attackTicks--;

                // Expanding shockwave damage
                if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = dragon.m_20182_();
                    // The wave radius is computed after the decrement: attackTicks 59 gives about
                    // 0.67 blocks, 30 gives 20, and 0 gives 40.
                    double waveRadius = (1.0 - (attackTicks / (double) ATTACK_DURATION)) * 40.0;

                    // Wave particles
                    for (int i = 0; i < 360; i += 5) {
                        double angle = Math.toRadians(i);
                        double x = pos.f_82479_ + Math.cos(angle) * waveRadius;
                        double z = pos.f_82481_ + Math.sin(angle) * waveRadius;
                        serverLevel.m_8767_(ParticleTypes.f_123745_,
                                x, pos.f_82480_ + 1, z, 1, 0.2, 0.5, 0.2, 0.01);
                    }

                    // Damage players in wave path
                    if (attackTicks % 10 == 0) {
                        // Damage pulses come at attackTicks 50, 40 … 0, six in all, with radii of
                        // about 6.7, 13.3, 20, 26.7, 33.3 and 40. The box is a full square from 5
                        // below to 30 above the boss, so a player inside the current radius is hit
                        // by every later pulse, not only by the ring's edge.
                        AABB damageBox = new AABB(
                                pos.f_82479_ - waveRadius, pos.f_82480_ - 5, pos.f_82481_ - waveRadius,
                                pos.f_82479_ + waveRadius, pos.f_82480_ + 30, pos.f_82481_ + waveRadius
                        );

                        for (Player player : serverLevel.m_45976_(Player.class, damageBox)) {
                            if (!player.m_5833_() && !player.m_7500_()) {
                                // Players with a solid block within 3 blocks overhead are spared
                                BlockPos playerPos = player.m_20183_();
                                boolean hasCover = false;
                                // Cover means one of the three blocks directly above the player's
                                // block passes the block-state test; the first such block ends the
                                // search.
                                for (int y = 1; y <= 3; y++) {
                                    BlockState above = serverLevel.m_8055_(playerPos.m_6630_(y));
                                    if (above.m_60804_(serverLevel, playerPos.m_6630_(y))) {
                                        hasCover = true;
                                        break;
                                    }
                                }

                                if (!hasCover) {
                                    // An uncovered player takes 15 + 5 × phase damage per pulse
                                    // (35 in phase 4), plus effects of 100 and 60 ticks.
                                    float damage = 15.0F + (dragon.getPhase() * 5);
                                    player.m_6469_(dragon.m_269291_().m_269251_(), damage);
                                    player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 2, false, true));
                                    player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, true));

                                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                                            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                            10, 0.5, 0.5, 0.5, 0.1);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean m_8045_() { return chargeTicks > 0 || attackTicks > 0; }

        @Override
        public void m_8041_() {
            // The 800-tick cooldown counts from the end of the wave, whether it finished or was
            // interrupted.
            dragon.apocalypseWarningActive = false;
            dragon.apocalypseCooldownTicks = COOLDOWN;
        }
    }

    /**
     * Shadow Clones — summons wither skeleton "Shadow of Nidhogg" clones with fire resistance
     * and strength. Phase 3+; two clones from phase 4.
     */
    private static class ShadowCloneGoal extends Goal {
        private final NidhoggBoss dragon;
        private static final int COOLDOWN = 600;

        public ShadowCloneGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            if (dragon.shadowCloneCooldownTicks > 0) return false;
            if (!dragon.isReadyForCombat()) return false;
            if (dragon.getPhase() < 3) return false;
            // Cap tracked clones at 2; dead or despawned clones are dropped first so they no
            // longer count.
            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                // Pruning before the cap check means killed or despawned clones free up their
                // slots.
                dragon.shadowCloneIds.removeIf(uuid -> {
                    Entity existing = serverLevel.m_8791_(uuid);
                    return existing == null || !existing.m_6084_();
                });
            }
            if (dragon.shadowCloneIds.size() >= 2) return false;
            // With fewer than two tracked clones, the goal starts on a 1-in-15 roll.
            return dragon.m_5448_() != null && dragon.f_19796_.m_188503_(15) == 0;
        }

        @Override
        public void m_8056_() {
            dragon.shadowCloneCooldownTicks = COOLDOWN;
            AnimationHandler.INSTANCE.sendAnimationMessage(dragon, ANIMATION_ROAR);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12049_,
                    SoundSource.HOSTILE, 2.0F, 0.5F);

            if (!(dragon.m_9236_() instanceof ServerLevel serverLevel)) return;

            int cloneCount = dragon.getPhase() >= 4 ? 2 : 1;

            // Post the summon event before spawning the clones.
            MinecraftForge.EVENT_BUS.post(
                    new RagnarokBossEvent.NidhoggShadowClones(dragon, serverLevel, cloneCount));

            for (int i = 0; i < cloneCount; i++) {
                double angle = dragon.f_19796_.m_188500_() * Math.PI * 2;
                // Clones spawn 10 to 20 blocks away at the boss's own height, without the ground
                // search the minions use.
                double radius = 10.0 + dragon.f_19796_.m_188500_() * 10.0;
                double x = dragon.m_20185_() + Math.cos(angle) * radius;
                double z = dragon.m_20189_() + Math.sin(angle) * radius;

                // Spawn a wither skeleton as a shadow clone
                EntityType<WitherSkeleton> cloneType = EntityType.f_20497_;
                WitherSkeleton clone = cloneType.m_20615_(serverLevel);
                if (clone != null) {
                    clone.m_6034_(x, dragon.m_20186_(), z);

                    // Both effects last 6000 ticks, five minutes at 20 ticks per second.
                    clone.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 6000, 0, false, false));
                    clone.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 1, false, false)); // Strength II
                    clone.m_6593_(Component.m_237113_("Shadow of Nidhogg"));
                    clone.m_20340_(true);

                    serverLevel.m_7967_(clone);
                    // A UUID is tracked only after its clone has been created and added to the
                    // level.
                    dragon.shadowCloneIds.add(clone.m_20148_());

                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                            x, dragon.m_20186_() + 1, z, 30, 1.0, 1.0, 1.0, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_123762_,
                            x, dragon.m_20186_() + 1, z, 20, 1.0, 1.0, 1.0, 0.05);
                }
            }
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    // ============================================================
    // AI GOAL: Spell Casting
    // ============================================================

    /**
     * Goal that handles Nidhogg's spell casting.
     * Uses distance-based weighted spell selection.
     */
    private static class NidhoggSpellGoal extends Goal {
        private final NidhoggBoss dragon;
        /**
         * Goal-local pacing on top of the boss's spellCooldownTicks. It counts down only on checks
         * that get past the three gates before it.
         */
        private int castCooldown = 0;

        // Base cooldown between spell casts (in ticks) - 3 seconds
        private static final int BASE_COOLDOWN = 60;

        // Weight values for different spell categories
        private static final int WEIGHT_DAMAGE_SPELL = 5;
        /**
         * The candidate list below uses literal weights: 5 for most damage spells, 6 for Burning
         * Dash, 1 for Black Hole and 2 for Haste.
         */
        private static final int WEIGHT_GAP_CLOSE = 3;
        private static final int WEIGHT_BUFF = 2;
        private static final int WEIGHT_ULTIMATE = 1;

        public NidhoggSpellGoal(NidhoggBoss dragon) {
            this.dragon = dragon;
            // Only the LOOK flag is claimed, so casting can overlap the movement goals.
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!dragon.isReadyForCombat()) return false;
            if (dragon.isCasting()) return false;
            if (!dragon.canCastSpell()) return false;
            // Example: after a cast sets castCooldown to 75, the goal needs 75 more checks that
            // pass the gates above before it can start again.
            if (castCooldown > 0) {
                castCooldown--;
                return false;
            }
            return dragon.m_5448_() != null && dragon.m_5448_().m_6084_();
        }

        @Override
        public void m_8056_() {
            LivingEntity target = dragon.m_5448_();
            if (target == null) return;

            double distSqr = dragon.m_20280_(target);
            // Selection uses the squared distance to the target at the moment the goal starts.
            AbstractSpell selectedSpell = selectSpellForSituation(distSqr, target);

            if (selectedSpell != null) {
                // Get spell level from config based on spell type
                int level = getSpellLevel(selectedSpell);
                // initiateCastSpell also reloads spellCooldownTicks from config, so the next cast
                // waits for that counter as well as this goal's 60 to 99 tick delay.
                dragon.initiateCastSpell(selectedSpell, level);
                castCooldown = BASE_COOLDOWN + dragon.f_19796_.m_188503_(40);

                // Visual feedback
                if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123745_,
                            dragon.m_20185_(), dragon.m_20186_() + 3, dragon.m_20189_(),
                            20, 2.0, 2.0, 2.0, 0.05);
                }
            }
        }

        /**
         * Selects a spell by weighted random choice from candidates that depend on the
         * distance to the target and the current phase.
         */
        private AbstractSpell selectSpellForSituation(double distSqr, LivingEntity target) {
            // Build weighted list of available spells based on situation
            List<WeightedSpell> candidates = new ArrayList<>();

            // === LONG RANGE GAP CLOSE (Far targets) ===
            if (distSqr > 100) { // More than 10 blocks away
                // Targets beyond 10 blocks add Burning Dash at weight 6.
                candidates.add(new WeightedSpell(SpellRegistry.BURNING_DASH_SPELL.get(), 6));
            }

            // === CLOSE RANGE HEAVY DAMAGE (Close targets) ===
            if (distSqr < 64) { // Within 8 blocks
                // Within 8 blocks, Heat Surge and Devour are added.
                candidates.add(new WeightedSpell(SpellRegistry.HEAT_SURGE_SPELL.get(), 5));
                candidates.add(new WeightedSpell(SpellRegistry.DEVOUR_SPELL.get(), 5));
            }

            // === MID RANGE AOE DAMAGE (6-20 blocks) ===
            if (distSqr >= 36 && distSqr <= 400) {
                // Between 6 and 20 blocks, four spells are added at weight 5. This band overlaps
                // the close set, so at 7 blocks (49) the close and mid-range spells compete.
                candidates.add(new WeightedSpell(SpellRegistry.DRAGON_BREATH_SPELL.get(), 5));
                candidates.add(new WeightedSpell(SpellRegistry.FIRE_BREATH_SPELL.get(), 5));
                candidates.add(new WeightedSpell(SpellRegistry.SUNBEAM_SPELL.get(), 5));
                candidates.add(new WeightedSpell(SpellRegistry.BLIGHT_SPELL.get(), 5));
            }

            // === ULTIMATE (Phase 3+, within 25 blocks) ===
            if (dragon.getPhase() >= 3 && distSqr <= 625) {
                // Black Hole joins from phase 3 at weight 1, while the target is within 25 blocks.
                candidates.add(new WeightedSpell(SpellRegistry.BLACK_HOLE_SPELL.get(), WEIGHT_ULTIMATE));
            }

            // === BUFFS (Self support) ===
            if (dragon.f_19796_.m_188503_(10) == 0) {
                // Haste is offered on a 1-in-10 roll at each selection.
                candidates.add(new WeightedSpell(SpellRegistry.HASTE_SPELL.get(), WEIGHT_BUFF));
            }

            // Fallback if no ideal options
            if (candidates.isEmpty()) {
                candidates.add(new WeightedSpell(SpellRegistry.FIRE_BREATH_SPELL.get(), 5));
                candidates.add(new WeightedSpell(SpellRegistry.BLIGHT_SPELL.get(), 5));
            }

            // Weighted random selection
            int totalWeight = candidates.stream().mapToInt(w -> w.weight).sum();
            // Cumulative walk over the weights. At 9 blocks in phase 3 without Haste, the weights
            // are 5, 5, 5, 5 and 1 (total 21): a roll of 0 to 4 picks Dragon Breath, 5 to 9 Fire
            // Breath, and 20 Black Hole.
            int roll = dragon.f_19796_.m_188503_(totalWeight);
            int current = 0;

            for (WeightedSpell ws : candidates) {
                current += ws.weight;
                if (roll < current) {
                    return ws.spell;
                }
            }

            return candidates.get(0).spell;
        }

        /**
         * Returns the configured spell level for the given spell.
         */
        private int getSpellLevel(AbstractSpell spell) {
            // Compared by identity against the registry's spell objects. A spell not listed here
            // is cast at level 5.
            if (spell == SpellRegistry.DEVOUR_SPELL.get()) return getDevourLevel();
            if (spell == SpellRegistry.BLACK_HOLE_SPELL.get()) return getBlackHoleLevel();
            if (spell == SpellRegistry.DRAGON_BREATH_SPELL.get()) return getDragonBreathLevel();
            if (spell == SpellRegistry.BURNING_DASH_SPELL.get()) return getBurningDashLevel();
            if (spell == SpellRegistry.FIRE_BREATH_SPELL.get()) return getFireBreathSpellLevel();
            if (spell == SpellRegistry.HEAT_SURGE_SPELL.get()) return getHeatSurgeLevel();
            if (spell == SpellRegistry.HASTE_SPELL.get()) return getHasteLevel();
            if (spell == SpellRegistry.SUNBEAM_SPELL.get()) return getSunbeamLevel();
            if (spell == SpellRegistry.BLIGHT_SPELL.get()) return getBlightLevel();
            return 5; // Default fallback
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        private record WeightedSpell(AbstractSpell spell, int weight) {}
    }
}
