/*
 * Defines a serpent boss built on RagnarokBossMob. Its body is nine separate part entities placed
 * along it, and its abilities are the goal classes nested at the end of the class. m_8024_ drives
 * the fight: once, it fixes a home and a water arena, and it starts the intro cutscene when a
 * player comes within 32 blocks. After that it either ticks the cutscene, runs the return-home
 * leap, or does combat upkeep such as cooldown countdowns, the submerge timer, terrain reverts,
 * the freezing aura and voice lines. The combat goals share state through the boss's fields: each
 * checks isReadyForCombat and its own cooldown counter and resets that counter when it stops or
 * starts, and the whirlpool, tidal wave and undertow also share one pull timer. Water orbs and the
 * ice broken by abilities are recorded with a countdown and put back later from m_8024_.
 */
package dev.ftb.mods.ftbragnarok.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;
import com.github.alexthe666.iceandfire.entity.EntityMutlipartPart;
import com.github.alexthe666.iceandfire.entity.EntitySlowPart;
import com.github.alexthe666.iceandfire.entity.util.EntityUtil;
import com.github.alexthe666.iceandfire.entity.util.IMultipartEntity;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.JormungandrCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * IAnimatedEntity is backed by the animationTick and currentAnimation fields, which
 * AnimationHandler advances from m_8119_. IMultipartEntity is backed by the segments array that
 * resetParts fills.
 */
public class JormungandrBoss extends RagnarokBossMob implements IAnimatedEntity, IMultipartEntity {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Each config getter reads ModConfig on every call with no caching, so a goal picks up the
     * configured cooldown at the moment it stops or starts, not when the boss was created.
     */
    private static double getHomeRadiusConfig() { return ModConfig.COMMON.jormungandr.homeRadius.get(); }
    private static int getVenomBreathCooldown() { return ModConfig.COMMON.jormungandr.venomBreathCooldown.get(); }
    private static int getWhirlpoolCooldown() { return ModConfig.COMMON.jormungandr.whirlpoolCooldown.get(); }
    private static int getTailSlamCooldown() { return ModConfig.COMMON.jormungandr.tailSlamCooldown.get(); }
    private static int getConstrictCooldown() { return ModConfig.COMMON.jormungandr.constrictCooldown.get(); }
    private static int getWaterLeapCooldown() { return ModConfig.COMMON.jormungandr.waterLeapCooldown.get(); }
    private static int getSubmergeCooldown() { return ModConfig.COMMON.jormungandr.submergeCooldown.get(); }
    private static int getTidalWaveCooldown() { return ModConfig.COMMON.jormungandr.tidalWaveCooldown.get(); }
    private static int getSummonCooldown() { return ModConfig.COMMON.jormungandr.summonCooldown.get(); }
    private static int getWaterOrbCooldown() { return ModConfig.COMMON.jormungandr.waterOrbCooldown.get(); }
    private static int getIceSpikeCooldown() { return ModConfig.COMMON.jormungandr.iceSpikeCooldown.get(); }
    private static double getEnrageHealthThreshold() { return ModConfig.COMMON.jormungandr.enrageHealthThreshold.get(); }
    private static int getEnrageArmorBonus() { return ModConfig.COMMON.jormungandr.enrageArmorBonus.get(); }
    private static int getEnrageToughnessBonus() { return ModConfig.COMMON.jormungandr.enrageToughnessBonus.get(); }
    private static int getEnrageRegenAmplifier() { return ModConfig.COMMON.jormungandr.enrageRegenAmplifier.get(); }
    /**
     * The float getters narrow the configured number with floatValue. The submerge reduction is
     * used as a fraction in m_6469_, where 0.4 turns 20 damage into 12.
     */
    private static float getSubmergeDamageReduction() { return ModConfig.COMMON.jormungandr.submergeDamageReduction.get().floatValue(); }
    private static boolean canSummonElderGuardians() { return ModConfig.COMMON.jormungandr.summonElderGuardians.get(); }
    private static int getSummonBaseCount() { return ModConfig.COMMON.jormungandr.summonBaseCount.get(); }
    private static int getFreezeAuraGraceTicks() { return ModConfig.COMMON.jormungandr.freezeAuraGraceTicks.get(); }
    private static float getConstrictBreakoutDamage() { return ModConfig.COMMON.jormungandr.constrictBreakoutDamage.get().floatValue(); }
    private static double getPatrolDepth() { return ModConfig.COMMON.jormungandr.patrolDepth.get(); }

    /**
     * Squared so m_8024_ can compare it directly with the squared block distance from homePos; a
     * radius of 40 gives 1600.
     */
    private static double getHomeRadiusSqr() { return getHomeRadiusConfig() * getHomeRadiusConfig(); }

    /**
     * Read by JormungandrMoveControl, which starts bending the steering toward home once the boss
     * is past three quarters of this radius.
     */
    @Override
    public double getHomeRadius() { return getHomeRadiusConfig(); }

    /**
     * The three animations that getAnimations exposes. ROAR is sent at most ability starts, phase
     * changes and the return leap; BITE is sent on melee hits and at the start of a constrict.
     */
    public static final Animation ANIMATION_BITE = Animation.create(15);
    public static final Animation ANIMATION_SPEAK = Animation.create(15);
    public static final Animation ANIMATION_ROAR = Animation.create(40);

    /**
     * Frame counter and current animation for IAnimatedEntity; AnimationHandler.updateAnimations
     * in m_8119_ reads and advances them.
     */
    private int animationTick;
    private Animation currentAnimation = JormungandrBoss.NO_ANIMATION;

    /**
     * Synced scale factor with a default of 1.0. resetParts multiplies it by 4.5 to size the
     * segments, and the melee reach in JormungandrAttackGoal grows with it.
     */
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> JUMPING = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> BREATHING = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SUBMERGED = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135035_);
    /**
     * RETURNING_HOME is synced and feeds isReadyForCombat, so while it is true the two targeting
     * goals and every combat goal refuse to start.
     */
    private static final EntityDataAccessor<Boolean> RETURNING_HOME = SynchedEntityData.m_135353_(JormungandrBoss.class, EntityDataSerializers.f_135035_);

    /**
     * Health fractions handed to the base class through phaseAdvancePoints. Three fractions are
     * listed, and onPhaseAdvanced has voice lines for phases 2, 3 and 4.
     */
    private static final float[] PHASE_ADVANCE_POINTS = {0.75f, 0.50f, 0.25f};

    /**
     * m_8119_ steps swimCycle by 2 from 0 up to 38 and then wraps it to 0, giving a loop of 20
     * values.
     */
    public int swimCycle;
    /**
     * jumpProgress moves in steps of 0.5 between 0 and 10, so a full ramp takes 20 calls of
     * m_8119_. breathProgress uses the same step up to 20, so it takes 40 calls.
     */
    public float jumpProgress;
    public float wantJumpProgress;
    public float jumpRot;
    public float prevJumpRot;
    public float breathProgress;
    /**
     * Five-entry trail of body yaw and pitch. Entry 0 is the current value, and each later entry
     * takes the value its predecessor held one call earlier, so entry 4 lags four calls behind.
     * The prev arrays keep the last call's values for interpolation.
     */
    private final float[] tailYaw = new float[5];
    private final float[] prevTailYaw = new float[5];
    private final float[] tailPitch = new float[5];
    private final float[] prevTailPitch = new float[5];
    private boolean isJumpingOutOfWater = false;
    /**
     * Counts calls while JUMPING is set. Once the count passes 40 the flag is cleared, so a jump
     * state lasts at most 41 calls of m_8119_.
     */
    private int ticksSinceJump = 0;
    private int breathTicks = 0;


    //==========multipart segments==========
    private static final int SEGMENT_COUNT = 9;
    /**
     * Each segment's vertical offset is 0.5 minus half its height, so taller segments sit lower
     * and their middles stay on the same line.
     */
    private static final float SEGMENT_BODY_CENTER_Y = 0.5f;
    /**
     * Filled by resetParts and emptied by clearParts. A slot can be null after a clear or before
     * the first build, and every loop over the array checks for that.
     */
    private EntityMutlipartPart[] segments = new EntityMutlipartPart[SEGMENT_COUNT];
    /**
     * Set by resetParts. m_8119_ builds the parts lazily the first time it sees false, and it only
     * does so when f_46443_ is false; where that flag is true this stays false and onUpdateParts
     * never runs.
     */
    private boolean partsInitialized = false;

    private static final int MELEE_ATTACK_COOLDOWN_TICKS = 20;
    /**
     * Starts at minus the cooldown so the first bite is allowed at once: with f_19797_ at 0, 0 −
     * (−20) = 20, which meets the 20-call gate in JormungandrAttackGoal.
     */
    private int lastMeleeAttackTick = -MELEE_ATTACK_COOLDOWN_TICKS;

    /**
     * Ability cooldown counters shared with the nested goals. A goal refuses to start while its
     * counter is above zero and sets it from config when it stops, or when it starts for the
     * one-shot goals. m_8024_ lowers each counter by one per combat call.
     */
    private int venomBreathCooldownTicks = 0;
    private int whirlpoolCooldownTicks = 0;
    private int tailSlamCooldownTicks = 0;
    private int constrictCooldownTicks = 0;
    private int waterLeapCooldownTicks = 0;
    private int submergeCooldownTicks = 0;
    private int tidalWaveCooldownTicks = 0;
    private int summonCooldownTicks = 0;
    private int waterOrbCooldownTicks = 0;
    private int iceSpikeCooldownTicks = 0;
    /**
     * The undertow counter is set from UndertowGoal's fixed 300, not from ModConfig like the other
     * counters.
     */
    private int undertowCooldownTicks = 0;

    /**
     * Paired maps filled by breakIceInRadius: the original ice or snow state for each position,
     * and a countdown for it. tickIceRestoration removes the entries from both maps when the
     * countdown runs out.
     */
    private final Map<BlockPos, BlockState> brokenIceBlocks = new HashMap<>();
    private final Map<BlockPos, Integer> iceRestoreTimers = new HashMap<>();
    /**
     * Number of combat calls of m_8024_ before broken ice is put back.
     */
    private static final int ICE_RESTORE_DELAY = 600;
    private static final int RETURN_SPIN_TICKS = 40;
    /**
     * Set to RETURN_MAX_TICKS when a return starts and lowered once per tickReturnToHome call.
     * Reaching zero forces the landing even if the arc has not finished.
     */
    private int returnSpinTicks = 0;
    /**
     * Consecutive calls spent on the ground and out of water. Any call in water, in the air or
     * with m_20068_ true resets it, and 20 calls in a row start a return home.
     */
    private int strandedTicks = 0;
    private static final int STRANDED_GRACE_TICKS = 20;
    /**
     * Length of a submerge in calls of m_8024_; SubmergeGoal copies this value into submergeTicks.
     */
    private static final int SUBMERGE_DURATION = 100;
    private int submergeTicks = 0;
    /**
     * Set by ConstrictGoal while a hold is active. During that time m_6469_ adds player-caused
     * damage to constrictDamageTaken, and the goal compares the total against the configured
     * breakout amount.
     */
    private volatile boolean constrictActive = false;
    private volatile float constrictDamageTaken = 0f;
    /**
     * Water exposure per player for the freezing aura, keyed by UUID. It grows by 20 on each aura
     * pass and is dropped as soon as the player leaves the water or the aura's range.
     */
    private final Map<UUID, Integer> waterImmersionTicks = new HashMap<>();
    /**
     * Starts far in the past so the first pull ability is ready at once: 0 − (−1000) is well over
     * the 120-call gap.
     */
    private long lastWaterPullTick = -1000;
    private static final int WATER_PULL_SHARED_COOLDOWN = 120;
    /**
     * Orbs that are still standing; tickWaterOrbReverts counts each one down and clears it when
     * its time is up.
     */
    private final List<ActiveWaterOrb> activeWaterOrbs = new ArrayList<>();
    /**
     * A radius of 4 fills the positions with x²+y²+z² ≤ 16 around the centre.
     */
    private static final int WATER_ORB_RADIUS = 4;
    private static final int WATER_ORB_DURATION = 120;
    /**
     * Extra horizontal reach for the cleanup: with radius 4, clearWaterOrb scans 10 blocks each
     * way to catch water that flowed out of the sphere.
     */
    private static final int WATER_ORB_FLOW_MARGIN = 6;
    /**
     * Record of one orb. placed holds only the positions that were empty when the orb was made,
     * which is how clearWaterOrb tells orb water apart from water that was already there.
     */
    private static final class ActiveWaterOrb {
        final BlockPos center;
        final int radius;
        int ticksRemaining;
        final Set<BlockPos> placed;

        ActiveWaterOrb(BlockPos center, int radius, int ticksRemaining, Set<BlockPos> placed) {
            this.center = center;
            this.radius = radius;
            this.ticksRemaining = ticksRemaining;
            this.placed = placed;
        }
    }
    /**
     * Set when a player first comes within range and saved in NBT, so the intro cutscene is not
     * replayed after a reload.
     */
    private boolean introCutscenePlayed = false;
    /**
     * Null until a cutscene starts, and it stays null when the cutscene is skipped;
     * isInIntroCutscene treats null as not being in a cutscene.
     */
    private JormungandrCutsceneInitializer cutsceneInitializer;
    private static final double CUTSCENE_TRIGGER_RANGE = 32.0;
    /**
     * The pause between combat voice lines is drawn from this range inside m_8024_.
     */
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300;
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600;
    /**
     * Wait before the first combat voice line. It is counted down only while introVoicePlayed is
     * set and a target exists.
     */
    private int combatVoiceCooldownTicks = 100;
    private boolean introVoicePlayed = false;
    /**
     * Saved in NBT so ensureWaterArena's search and pool building happen once per boss, not on
     * every load.
     */
    private boolean waterArenaChecked = false;
    /**
     * Fallback pool: a disc with a 20-block radius and 10 layers deep, whose top layer sits
     * POOL_Y_OFFSET blocks below homePos.
     */
    private static final int POOL_RADIUS = 20;
    private static final int POOL_DEPTH = 10;
    private static final int POOL_Y_OFFSET = 2;
    private static final int SEEK_WATER_COOLDOWN = 100;
    private int seekWaterCooldownTicks = 0;
    private static final int RETURN_MAX_TICKS = 120;

    /**
     * Water spot found or built by ensureWaterArena. SeekWaterGoal paths to it, a return home that
     * lands out of water teleports into it, and it is saved as three ints.
     */
    @Nullable private BlockPos waterPos = null;

    /**
     * Replaces f_21342_ with JormungandrMoveControl, whose swim steering and home bias handle all
     * path-following movement.
     */
    public JormungandrBoss(EntityType<? extends JormungandrBoss> entityType, Level level) {
        super(entityType, level);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.f_21342_ = new JormungandrBoss.JormungandrMoveControl(this);
        this.f_19811_ = true;
    }

    /**
     * Rebuilds all nine segments from the current scale. It clears existing parts first, so a
     * second call discards the old part entities instead of leaving them in the level. Parts are
     * added to the level only when f_46443_ is false.
     */
    public void resetParts() {
        float scale = getJormungandrScale();
        // At scale 1.0 visualScale is 4.5, so the first segment gets offset −1.6 × 4.5 = −7.2,
        // width 3.825 and height 3.6.
        float visualScale = scale * 4.5f;
        clearParts();

        // The four arrays are read by the same index, so each must keep exactly SEGMENT_COUNT
        // entries. dmgMult is passed unchanged to each EntitySlowPart.
        float[] radii = {-1.6f, -1.2f, -0.8f, -0.4f, 0.5f, 1.4f, 2.3f, 3.2f, 4.1f};
        float[] widths = {0.85f, 1.0f, 1.05f, 1.0f, 0.85f, 0.7f, 0.55f, 0.4f, 0.3f};
        float[] heights = {0.8f, 0.98f, 1.15f, 0.98f, 0.86f, 0.75f, 0.58f, 0.4f, 0.35f};
        float[] dmgMult = {1.2f, 1.0f, 0.8f, 0.7f, 0.6f, 0.6f, 0.7f, 0.8f, 0.9f};

        for (int i = 0; i < SEGMENT_COUNT; i++) {
            float segmentHeight = heights[i] * visualScale;
            // For the first segment at scale 1.0 the height is 3.6, so the offset is 0.5 − 1.8 =
            // −1.3.
            float segmentYOffset = SEGMENT_BODY_CENTER_Y - segmentHeight / 2.0f;

            segments[i] = new EntitySlowPart(
                    this,
                    radii[i] * visualScale,
                    180.0f,
                    segmentYOffset,
                    widths[i] * visualScale,
                    segmentHeight,
                    dmgMult[i]
            );

            segments[i].m_20359_(this);
        }
        if (!m_9236_().f_46443_) {
            for (int idx = 0; idx < segments.length; idx++) {
                if (segments[idx] != null) {
                    // A failure on one segment is logged and the loop goes on with the rest.
                    // partsInitialized is still set afterwards, so a part that failed to spawn is
                    // not retried.
                    try {
                        m_9236_().m_7967_(segments[idx]);
                    } catch (Exception e) {
                        LOGGER.error("[Jormungandr] Failed to spawn segment {}", idx, e);
                    }
                }
            }
        }
        partsInitialized = true;
        LOGGER.info("[Jormungandr] Multipart segments initialized: {} parts", SEGMENT_COUNT);
    }

    /**
     * Discards each live part with the DISCARDED reason and nulls its slot, so repeat calls leave
     * empty slots alone. Both resetParts and the removal override rely on this.
     */
    public void clearParts() {
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null) {
                segments[i].m_142687_(Entity.RemovalReason.DISCARDED);
                segments[i] = null;
            }
        }
    }

    /**
     * Passes every non-null segment and the boss to EntityUtil.updatePart; slots nulled by
     * clearParts are skipped.
     */
    public void onUpdateParts() {
        for (EntityMutlipartPart segment : segments) {
            if (segment != null) {
                EntityUtil.updatePart(segment, this);
            }
        }
    }

    /**
     * Returns the live array rather than a copy, so callers see slots that later become null.
     */
    public EntityMutlipartPart[] getSegments() {
        return segments;
    }

    /**
     * Fixed attribute defaults used at registration. The configured values come from
     * getConfiguredAttributes, and setEnraged raises the f_22284_ and f_22285_ entries at runtime.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 800.0D)
                .m_22268_(Attributes.f_22279_, 0.15D)
                .m_22268_(Attributes.f_22281_, 25.0D)
                .m_22268_(Attributes.f_22282_, 2.0D)
                .m_22268_(Attributes.f_22284_, 20.0D)
                .m_22268_(Attributes.f_22285_, 15.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Config values in the order BossConfigAttributes.of takes them. reapplyEnragedBuffs reads the
     * same armor and armorToughness entries as its base values.
     */
    @Override
    protected BossConfigAttributes getConfiguredAttributes() {
        ModConfig.JormungandrConfig c = ModConfig.COMMON.jormungandr;
        return BossConfigAttributes.of(
                c.maxHealth.get(),
                c.armor.get(),
                c.armorToughness.get(),
                c.knockbackResistance.get(),
                c.attackDamage.get(),
                c.movementSpeed.get()
        );
    }

    /**
     * Every synced accessor declared above must get a default here before any getter or setter
     * touches it. super runs first so the base class's own entries are defined as well.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(JUMPING, false);
        this.f_19804_.m_135372_(BREATHING, false);
        this.f_19804_.m_135372_(SUBMERGED, false);
        this.f_19804_.m_135372_(ENRAGED, false);
        this.f_19804_.m_135372_(RETURNING_HOME, false);
    }

    /**
     * These four accessors back IAnimatedEntity with two plain fields; the handler call in m_8119_
     * is what moves the tick forward.
     */
    @Override
    public int getAnimationTick() {
        return this.animationTick;
    }

    @Override
    public void setAnimationTick(int tick) {
        this.animationTick = tick;
    }

    @Override
    public Animation getAnimation() {
        return this.currentAnimation;
    }

    @Override
    public void setAnimation(Animation animation) {
        this.currentAnimation = animation;
    }

    /**
     * Builds a new array on each call.
     */
    @Override
    public Animation[] getAnimations() {
        return new Animation[]{ANIMATION_BITE, ANIMATION_SPEAK, ANIMATION_ROAR};
    }

    /**
     * Amphibious navigation lets paths cross both water and land, which SeekWaterGoal needs to get
     * the boss back to waterPos.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    public boolean m_6063_() {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21644_;
    }

    /**
     * Refuses MobEffects.f_19614_, the effect that the venom clouds and the venom breath apply, so
     * the boss is never affected by its own venom. All other effects go to super.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        if (effect.m_19544_() == MobEffects.f_19614_) {
            return false;
        }
        return super.m_7301_(effect);
    }

    /**
     * Scale accessors over the synced SCALE entry. Changing the scale does not rebuild the
     * segments by itself; resetParts has to be called for that.
     */
    public float getJormungandrScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public void setJormungandrScale(float scale) {
        this.f_19804_.m_135381_(SCALE, scale);
    }

    public boolean isJumping() {
        return this.f_19804_.m_135370_(JUMPING);
    }

    public void m_6862_(boolean jumping) {
        this.f_19804_.m_135381_(JUMPING, jumping);
    }

    public boolean isBreathing() {
        return this.f_19804_.m_135370_(BREATHING);
    }

    public void setBreathing(boolean breathing) {
        this.f_19804_.m_135381_(BREATHING, breathing);
    }

    public boolean isSubmerged() {
        return this.f_19804_.m_135370_(SUBMERGED);
    }

    /**
     * Plays the submerge sound when set to true and the emerge sound when set to false, on every
     * call and whatever the previous value was.
     */
    public void setSubmerged(boolean submerged) {
        this.f_19804_.m_135381_(SUBMERGED, submerged);
        if (submerged) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_SUBMERGE.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        } else {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_EMERGE.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        }
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(ENRAGED);
    }

    /**
     * The attribute bonuses, the endless effects and the roar happen only on a false-to-true
     * change, so repeated calls do not stack them. The new armor is the current base plus the
     * bonus, for example 20 + 10 = 30. Setting false only clears the flag and leaves the
     * attributes and effects in place.
     */
    public void setEnraged(boolean enraged) {
        if (enraged && !isEnraged()) {
            this.m_21051_(Attributes.f_22284_).m_22100_(
                    this.m_21051_(Attributes.f_22284_).m_22115_() + getEnrageArmorBonus());
            this.m_21051_(Attributes.f_22285_).m_22100_(
                    this.m_21051_(Attributes.f_22285_).m_22115_() + getEnrageToughnessBonus());
            this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, getEnrageRegenAmplifier(), false, true));
            this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 3, false, true));
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.5F, 0.8F);
        }
        // Written after the check above, so isEnraged still reports the old value while the
        // bonuses are being applied.
        this.f_19804_.m_135381_(ENRAGED, enraged);
    }

    public boolean isReturningHome() {
        return this.f_19804_.m_135370_(RETURNING_HOME);
    }

    public void setReturningHome(boolean returning) {
        this.f_19804_.m_135381_(RETURNING_HOME, returning);
    }

    /**
     * The gate for targeting and combat goals: the cutscene must have been triggered, it must not
     * still be running, and the boss must not be leaping home.
     */
    public boolean isReadyForCombat() {
        return introCutscenePlayed && !isInIntroCutscene() && !isReturningHome();
    }

    public boolean isTargetInWater() {
        LivingEntity target = this.m_5448_();
        return target != null && target.m_20069_();
    }

    /**
     * True only when the target is both out of water and on the ground, so a target that is
     * jumping or falling on land counts as neither in water nor on the surface.
     */
    public boolean isTargetOnSurface() {
        LivingEntity target = this.m_5448_();
        if (target == null) return false;
        return !target.m_20069_() && target.m_20096_();
    }

    /**
     * Registers the ability goals by priority. Apart from SeekWaterGoal and DeepWaterPatrolGoal,
     * which claim MOVE, none of them declares control flags here, so several can run at once; the
     * cooldowns and the shared pull timer are what keep abilities apart.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new WaterLeapGoal(this));
        this.f_21345_.m_25352_(1, new UndertowGoal(this));
        this.f_21345_.m_25352_(2, new SubmergeGoal(this));
        this.f_21345_.m_25352_(2, new VenomBreathGoal(this));
        this.f_21345_.m_25352_(2, new IceSpikeGoal(this));
        this.f_21345_.m_25352_(3, new TidalWaveGoal(this));
        this.f_21345_.m_25352_(3, new WhirlpoolGoal(this));
        this.f_21345_.m_25352_(4, new SummonMinionsGoal(this));
        this.f_21345_.m_25352_(4, new TailSlamGoal(this));
        this.f_21345_.m_25352_(5, new WaterOrbGoal(this));
        this.f_21345_.m_25352_(5, new ConstrictGoal(this));
        this.f_21345_.m_25352_(6, new JormungandrAttackGoal(this));
        this.f_21345_.m_25352_(3, new SeekWaterGoal(this));
        this.f_21345_.m_25352_(0, new LookAtPlayerGoal(this, Player.class, 32.0f));
        this.f_21345_.m_25352_(8, new DeepWaterPatrolGoal(this));
        this.f_21345_.m_25352_(9, new RandomSwimmingGoal(this, 1.0, 10));
        this.f_21345_.m_25352_(11, new RandomLookAroundGoal(this));

        // Both targeting goals are wrapped so they cannot start until isReadyForCombat holds.
        // EntityMutlipartPart.class is passed to the HurtByTargetGoal constructor.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, EntityMutlipartPart.class) {
            @Override public boolean m_8036_() { return JormungandrBoss.this.isReadyForCombat() && super.m_8036_(); }
        }.m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override public boolean m_8036_() { return JormungandrBoss.this.isReadyForCombat() && super.m_8036_(); }
        });
    }

    /**
     * Runs wherever the entity exists. The part build happens only when f_46443_ is false and only
     * once, while the animation and tail values below are updated on every call.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // In this class resetParts is only called from here, so partsInitialized stays false
        // wherever f_46443_ is true.
        if (!this.partsInitialized && !this.m_9236_().f_46443_) {
            resetParts();
        }

        if (this.partsInitialized) {
            onUpdateParts();
        }

        AnimationHandler.INSTANCE.updateAnimations(this);
        // Wraps at 38: the sequence is 0, 2, …, 38 and then 0 again.
        if (this.swimCycle < 38) {
            this.swimCycle += 2;
        } else {
            this.swimCycle = 0;
        }
        // Current values are copied into prev first and then shifted from prev, so entry i takes
        // what entry i−1 held before this call. If yaw jumps from 0 to 30, the trail reads
        // 30,0,0,0,0 after one call and 30,30,0,0,0 after the next.
        for(int i = 0; i < this.tailYaw.length; ++i) {
            this.prevTailYaw[i] = this.tailYaw[i];
            this.prevTailPitch[i] = this.tailPitch[i];
        }
        this.tailYaw[0] = this.f_20883_;
        this.tailPitch[0] = this.m_146909_();
        for(int i = 1; i < this.tailYaw.length; ++i) {
            this.tailYaw[i] = this.prevTailYaw[i - 1];
            this.tailPitch[i] = this.prevTailPitch[i - 1];
        }
        this.prevJumpRot = this.jumpRot;
        // Counts as jumping when the boss is out of water, off the ground and not moving downward.
        boolean jumping = !this.m_20069_() && !this.m_20096_() && this.m_20184_().f_82480_ >= 0.0;

        if (jumping && this.jumpProgress < 10.0F) {
            this.jumpProgress += 0.5F;
        } else if (!jumping && this.jumpProgress > 0.0F) {
            this.jumpProgress -= 0.5F;
        }

        // jumpRot eases toward 1 or toward 0 in steps of 0.1, following isJumpingOutOfWater.
        if (this.isJumpingOutOfWater && this.jumpRot < 1.0F) {
            this.jumpRot += 0.1F;
        } else if (!this.isJumpingOutOfWater && this.jumpRot > 0.0F) {
            this.jumpRot -= 0.1F;
        }

        if (this.isBreathing() && this.breathProgress < 20.0F) {
            this.breathProgress += 0.5F;
        } else if (!this.isBreathing() && this.breathProgress > 0.0F) {
            this.breathProgress -= 0.5F;
        }

        // Pitch follows vertical speed: a vertical velocity of 0.5 gives 10 degrees, and anything
        // beyond ±4.5 is clamped to ±90.
        this.m_146926_(Mth.m_14036_((float)this.m_20184_().f_82480_ * 20.0F, -90.0F, 90.0F));

        // JUMPING and BREATHING clear themselves here even if the goal that set them never does,
        // after 41 and 61 calls respectively.
        if (this.isJumping()) {
            this.ticksSinceJump++;
            if (this.ticksSinceJump > 40) {
                this.m_6862_(false);
                this.ticksSinceJump = 0;
            }
        }

        if (this.isBreathing()) {
            this.breathTicks++;
            if (this.breathTicks > 60) {
                this.setBreathing(false);
                this.breathTicks = 0;
            }
        }
    }

    /**
     * Interpolates between the last and current trail values: with prev 10, current 20 and
     * partialTicks 0.25 it returns 12.5. An out-of-range index gives 0.
     */
    public float getPieceYaw(int index, float partialTicks) {
        if (index < 0 || index >= this.tailYaw.length) return 0.0F;
        return this.prevTailYaw[index] + (this.tailYaw[index] - this.prevTailYaw[index]) * partialTicks;
    }

    public float getPiecePitch(int index, float partialTicks) {
        if (index < 0 || index >= this.tailPitch.length) return 0.0F;
        return this.prevTailPitch[index] + (this.tailPitch[index] - this.prevTailPitch[index]) * partialTicks;
    }

    public boolean isJumpingOutOfWater() {
        return this.isJumpingOutOfWater;
    }

    /**
     * Order matters here. initHomePos must run before ensureWaterArena, which does nothing while
     * homePos is null, and the cutscene trigger comes before the early returns so that it can fire
     * at all.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        initHomePos();
        ensureWaterArena();
        if (this.seekWaterCooldownTicks > 0) this.seekWaterCooldownTicks--;
        // The trigger runs only when f_46443_ is false, the cutscene has not been triggered yet
        // and m_21525_ is false.
        if (!this.m_9236_().f_46443_ && !this.introCutscenePlayed && !this.m_21525_()) {
            Player nearestPlayer = this.getNearestValidPlayer(CUTSCENE_TRIGGER_RANGE);

            if (nearestPlayer != null) {
                LOGGER.info("[Jormungandr] Player {} detected at distance {} - starting cutscene",
                        nearestPlayer.m_7755_().getString(), this.m_20270_(nearestPlayer));
                // Set before either branch so the trigger fires only once, whether the cutscene
                // plays or is skipped.
                this.introCutscenePlayed = true;
                // Skipping calls onCutsceneFinished directly and leaves cutsceneInitializer null,
                // so isInIntroCutscene is false at once and combat can begin on the next check.
                if (shouldSkipCutscene()) {
                    LOGGER.info("[Jormungandr] SkipCutscene set — bypassing cutscene");
                    this.onCutsceneFinished();
                } else {
                    // Start the Jormungandr intro cutscene
                    this.cutsceneInitializer = new JormungandrCutsceneInitializer(this);
                    this.cutsceneInitializer.start();
                }
            } else if (this.f_19797_ % 100 == 0) {
                LOGGER.debug("[Jormungandr] Waiting for player within {} blocks (pos: {}, noAi: {})",
                        CUTSCENE_TRIGGER_RANGE, this.m_20183_(), this.m_21525_());
            }
        }

        // While the cutscene runs, nothing below happens: no leash check, cooldown countdown, aura
        // or voice lines.
        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.tick();
            return;
        }

        // The return leap also returns early, so ability cooldowns, orb timers and ice timers
        // pause while the boss is flying home.
        if (isReturningHome()) {
            tickReturnToHome();
            return;
        }

        // Leash check on squared distances: with a radius of 40 (1600), a boss 41 blocks away
        // (1681) starts a return.
        if (homePos != null && !isReturningHome()) {
            double distSqr = this.m_20183_().m_123331_(this.homePos);
            if (distSqr > getHomeRadiusSqr()) {
                startReturnToHome();
                return;
            }
        }

        // A boss stuck on land for 20 calls in a row leaps home even if it is still inside the
        // home radius.
        if (homePos != null && !this.m_20069_() && this.m_20096_() && !this.m_20068_()) {
            strandedTicks++;
            if (strandedTicks >= STRANDED_GRACE_TICKS) {
                strandedTicks = 0;
                startReturnToHome();
                return;
            }
        } else {
            strandedTicks = 0;
        }

        clampAboveOceanFloor();
        if (!isInIntroCutscene()) breakBlocksAroundBody();
        // Enrage fires once the health fraction reaches the threshold: with 800 max health and a
        // threshold of 0.3, that happens at 240 or less.
        if (!isEnraged() && this.m_21223_() / this.m_21233_() <= getEnrageHealthThreshold()) this.setEnraged(true);

        // Each counter stops at zero, and the goals read zero as ready.
        if (venomBreathCooldownTicks > 0) venomBreathCooldownTicks--;
        if (whirlpoolCooldownTicks > 0) whirlpoolCooldownTicks--;
        if (tailSlamCooldownTicks > 0) tailSlamCooldownTicks--;
        if (constrictCooldownTicks > 0) constrictCooldownTicks--;
        if (waterLeapCooldownTicks > 0) waterLeapCooldownTicks--;
        if (submergeCooldownTicks > 0) submergeCooldownTicks--;
        if (tidalWaveCooldownTicks > 0) tidalWaveCooldownTicks--;
        if (summonCooldownTicks > 0) summonCooldownTicks--;
        if (waterOrbCooldownTicks > 0) waterOrbCooldownTicks--;
        if (iceSpikeCooldownTicks > 0) iceSpikeCooldownTicks--;
        if (undertowCooldownTicks > 0) undertowCooldownTicks--;

        // SubmergeGoal sets submergeTicks to 100. When it reaches zero, setSubmerged(false) plays
        // the emerge sound and ends the damage reduction in m_6469_.
        if (this.isSubmerged()) {
            submergeTicks--;
            if (submergeTicks <= 0) {
                this.setSubmerged(false);
            }
        }

        tickWaterOrbReverts();
        tickIceRestoration();

        if (this.f_19797_ % 100 == 0 && isReadyForCombat()) {
            LivingEntity target = this.m_5448_();
            LOGGER.debug("[Jormungandr] Combat state: target={}, inWater={}, pos={}, phase={}, enraged={}",
                    target != null ? target.m_7755_().getString() : "null",
                    this.m_20069_(),
                    this.m_20183_(),
                    this.phase,
                    this.isEnraged());
        }
        // The aura runs whenever f_19797_ is a multiple of 20, which matches the 20 it adds to
        // each player's immersion count.
        if (isReadyForCombat() && this.f_19797_ % 20 == 0) {
            applyFreezingWaterAura();
        }

        // The intro line plays once, the first time a target exists after the cutscene trigger.
        // The flag is saved, so the line is not repeated after a reload.
        if (this.m_5448_() != null && !this.introVoicePlayed && introCutscenePlayed) {
            this.introVoicePlayed = true;
            broadcastVoiceLine(ModSounds.JORMUNGANDR_VOICE_INTRO.get());
        }

        if (this.introVoicePlayed && this.m_5448_() != null) {
            if (combatVoiceCooldownTicks > 0) {
                combatVoiceCooldownTicks--;
            } else {
                broadcastVoiceLineIfIdle(ModSounds.JORMUNGANDR_VOICE_COMBAT.get());
                // The next gap is COMBAT_VOICE_COOLDOWN_MIN plus a random draw bounded by MAX −
                // MIN = 300, so it falls between 300 and 599 calls.
                combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN + this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }
    }

    /**
     * Only the three ice blocks; snow and frosted ice are not in this set, unlike
     * isIceOrSnowBlock. breakBlocksInAABB uses it to spare ice, and the arena setup uses it to
     * find ice to melt.
     */
    private static boolean isIceBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_);
    }

    /**
     * Scans down from the boss's own block through at most 17 blocks, stopping at the level's
     * minimum height, to the first state that passes m_280555_. It then lifts the boss just above
     * that block if the boss has sunk below it.
     */
    private void clampAboveOceanFloor() {
        if (this.m_9236_().f_46443_) return;

        int x = (int) Math.floor(this.m_20185_());
        int z = (int) Math.floor(this.m_20189_());
        int currentY = (int) Math.floor(this.m_20186_());
        int minY = this.m_9236_().m_141937_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, currentY, z);

        for (int y = currentY; y >= currentY - 16 && y >= minY; y--) {
            pos.m_142448_(y);
            if (this.m_9236_().m_8055_(pos).m_280555_()) {
                int floorY = y + 1;
                // floorY is at most one above the boss's block, so the lift fires only when the
                // boss's own block passes the test. For example, at y 62.3 with block 62 passing,
                // floorY is 63 and the boss moves to 63.5, keeping its horizontal motion and
                // losing any downward speed.
                if (this.m_20186_() < floorY) {
                    Vec3 motion = this.m_20184_();
                    this.m_6034_(this.m_20185_(), floorY + 0.5, this.m_20189_());
                    this.m_20334_(motion.f_82479_, Math.max(0, motion.f_82480_), motion.f_82481_);
                }
                return;
            }
        }
    }

    /**
     * Breaks blocks in the main box and in each segment box, each grown by 0.15 on every side so
     * that blocks touching the body are caught. Runs only on a ServerLevel.
     */
    private void breakBlocksAroundBody() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        breakBlocksInAABB(serverLevel, this.m_20191_().m_82406_(0.15));

        for (EntityMutlipartPart segment : segments) {
            if (segment != null) {
                breakBlocksInAABB(serverLevel, segment.m_20191_().m_82406_(0.15));
            }
        }
    }

    /**
     * Visits every block the box touches, with the floor of each max bound included, so a box from
     * 1.9 to 3.1 covers blocks 1, 2 and 3.
     */
    private void breakBlocksInAABB(ServerLevel serverLevel, AABB box) {
        int minX = (int) Math.floor(box.f_82288_);
        int minY = (int) Math.floor(box.f_82289_);
        int minZ = (int) Math.floor(box.f_82290_);
        int maxX = (int) Math.floor(box.f_82291_);
        int maxY = (int) Math.floor(box.f_82292_);
        int maxZ = (int) Math.floor(box.f_82293_);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.m_122178_(x, y, z);
                    BlockState state = serverLevel.m_8055_(pos);
                    // A block is left alone when any filter matches: m_60795_, a fluid state that
                    // fails m_76178_, the BlockTags.f_13069_ tag, a negative m_60800_, the
                    // boss-protected tag, any ice, the two snow blocks, or a mob-griefing event
                    // that returns false.
                    if (state.m_60795_()) continue;
                    if (!state.m_60819_().m_76178_()) continue;
                    if (state.m_204336_(BlockTags.f_13069_)) continue;
                    if (state.m_60800_(serverLevel, pos) < 0) continue;
                    if (FTBRagnarokTags.isBossProtected(state)) continue;
                    if (isIceBlock(state)) continue;
                    if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)) continue;
                    // The griefing event is fired once per candidate block, after the cheaper
                    // filters have already ruled most blocks out.
                    if (!ForgeEventFactory.getMobGriefingEvent(serverLevel, this)) continue;

                    serverLevel.m_46953_(pos, false, this);
                }
            }
        }
    }

    /**
     * One-time arena setup at homePos: it melts ice around home, looks for water below, builds a
     * pool if none is found, and then moves the boss into the water spot.
     */
    private void ensureWaterArena() {
        if (waterArenaChecked || m_9236_().f_46443_ || homePos == null) return;
        // Set before any work is done, so a failed search or pool build is never retried; the flag
        // is also saved in NBT.
        waterArenaChecked = true;
        breakIceAtPosition(homePos, 5);
        waterPos = findWaterBelow(homePos, 20, 22);
        // When no water is found, the pool's top layer is homePos − 2 and waterPos becomes the
        // block below that, homePos − 3, inside the new pool.
        if (waterPos == null) {
            createWaterPool(homePos.m_6625_(POOL_Y_OFFSET));
            waterPos = homePos.m_6625_(POOL_Y_OFFSET + 1);
        }

        if (waterPos != null) {
            this.m_6034_(waterPos.m_123341_() + 0.5, waterPos.m_123342_(), waterPos.m_123343_() + 0.5);
            LOGGER.info("[Jormungandr] Dove into water at {}", waterPos);
        }
    }

    /**
     * Turns ice into water in a disc of the given radius across five layers, from y−2 to y+2; with
     * radius 5 that is every column with x²+z² ≤ 25. Unlike breakIceInRadius, nothing is recorded
     * here, so this ice is never restored.
     */
    private void breakIceAtPosition(BlockPos center, int radius) {
        int radiusSqr = radius * radius;
        
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radiusSqr) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        if (isIceBlock(m_9236_().m_8055_(pos))) {
                            m_9236_().m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
        
        // The block changes above happen on any level; the particles and sound happen only on a
        // ServerLevel.
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123769_,
                center.m_123341_(), center.m_123342_() + 1, center.m_123343_(),
                50, radius * 0.5, 0.5, radius * 0.5, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                center.m_123341_(), center.m_123342_(), center.m_123343_(),
                5, radius * 0.3, 0.5, radius * 0.3, 0);
            m_9236_().m_5594_(null, center, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 0.7F);
        }
    }

    /**
     * Returns the first water block found. It searches layer by layer from one below center
     * downward, and within a layer by ascending x and then z, so the shallowest layer wins rather
     * than the nearest block. With radius 20 each layer covers about 1,260 columns, for up to 22
     * layers.
     */
    @Nullable
    private BlockPos findWaterBelow(BlockPos center, int radius, int depth) {
        for (int y = 1; y <= depth; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + z * z <= radius * radius) {
                        BlockPos checkPos = center.m_7918_(x, -y, z);
                        if (m_9236_().m_8055_(checkPos).m_60713_(Blocks.f_49990_)) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills a disc of radius 20 with water, ten layers down from center. A block is replaced when
     * its m_60800_ is not negative and it is not boss-protected; blocks admitted by the air and
     * ice cases of the outer test still have to pass the inner negative m_60800_ check.
     */
    private void createWaterPool(BlockPos center) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        int radiusSqr = POOL_RADIUS * POOL_RADIUS;
        
        for (int y = 0; y < POOL_DEPTH; y++) {
            for (int x = -POOL_RADIUS; x <= POOL_RADIUS; x++) {
                for (int z = -POOL_RADIUS; z <= POOL_RADIUS; z++) {
                    int distSqr = x * x + z * z;
                    if (distSqr <= radiusSqr) {
                        BlockPos pos = center.m_7918_(x, -y, z);
                        BlockState existing = m_9236_().m_8055_(pos);
                        if (existing.m_60795_() || isIceBlock(existing) || existing.m_60800_(m_9236_(), pos) >= 0) {
                            if (existing.m_60800_(m_9236_(), pos) < 0) continue;
                            if (FTBRagnarokTags.isBossProtected(existing)) continue;
                            m_9236_().m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
        
        serverLevel.m_8767_(ParticleTypes.f_123813_,
            center.m_123341_(), center.m_123342_(), center.m_123343_(),
            20, POOL_RADIUS * 0.5, 2, POOL_RADIUS * 0.5, 0);
        m_9236_().m_5594_(null, center, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F);
    }

    @Nullable public BlockPos getWaterPos() { return waterPos; }
    /**
     * The pull abilities share one 120-call gap: a pull at f_19797_ 1000 makes the next one
     * possible at 1120, whichever of the whirlpool, tidal wave or undertow fires.
     */
    public boolean waterPullReady() { return this.f_19797_ - lastWaterPullTick >= WATER_PULL_SHARED_COOLDOWN; }
    public void markWaterPullUsed() { lastWaterPullTick = this.f_19797_; }
    /**
     * Seeking water needs the boss out of water, its own cooldown spent, a known waterPos and
     * combat readiness. isReadyForCombat already excludes the return home.
     */
    public boolean shouldSeekWater() { return !this.m_20069_() && seekWaterCooldownTicks <= 0 && waterPos != null && isReadyForCombat() && !isReturningHome(); }
    /**
     * Posts the spawn event when the level is a ServerLevel, then targets the nearest valid player
     * within 32 blocks, if there is one. The skip branch in m_8024_ calls this directly.
     */
    public void onCutsceneFinished() {
        LOGGER.info("[Jormungandr] Cutscene complete! isReadyForCombat={}", isReadyForCombat());
        
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.JormungandrSpawned(this, serverLevel));
        }
        
        Player nearestPlayer = this.getNearestValidPlayer(CUTSCENE_TRIGGER_RANGE);
        if (nearestPlayer != null) this.m_6710_(nearestPlayer);
    }
    public boolean isInIntroCutscene() { return cutsceneInitializer != null && !cutsceneInitializer.isFinished(); }
    private boolean returnLeapLaunched = false;
    private boolean returnArcApexReached = false;

    /**
     * Starts the leap home. The flag stops combat through isReadyForCombat, the timer caps the
     * flight at 120 calls, the launch flags are reset for tickReturnToHome, and the target is
     * dropped.
     */
    private void startReturnToHome() {
        this.setReturningHome(true);
        this.returnSpinTicks = RETURN_MAX_TICKS;
        this.returnLeapLaunched = false;
        this.returnArcApexReached = false;
        this.m_6710_(null);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.0F, 1.2F);
        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
    }

    /**
     * The first call launches a leap toward homePos. Later calls wait for the top of the arc and
     * then for a landing, or for the timer to run out. It relies on homePos being set, which both
     * callers of startReturnToHome check first.
     */
    private void tickReturnToHome() {
        this.returnSpinTicks--;

        if (!returnLeapLaunched) {
            returnLeapLaunched = true;
            Vec3 home = Vec3.m_82512_(homePos);
            Vec3 toHome = home.m_82546_(this.m_20182_());
            double horizDist = Math.sqrt(toHome.f_82479_ * toHome.f_82479_ + toHome.f_82481_ * toHome.f_82481_);

            // If the boss is already within 0.1 blocks of home horizontally, the return ends
            // without a leap.
            if (horizDist < 0.1) {
                setReturningHome(false);
                return;
            }

            Vec3 horizDir = new Vec3(toHome.f_82479_ / horizDist, 0, toHome.f_82481_ / horizDist);
            // The lift grows with distance, and the flight time estimates how long that lift lasts
            // when 0.08 is lost per call. For 30 blocks the lift is 1.2 + 0.6 = 1.8, the time is
            // 3.6 / 0.08 = 45, and the horizontal speed is 30 / 45 ≈ 0.67. The two speeds are
            // capped at 2.2 and 1.8.
            double liftV = Math.min(2.2, 1.2 + horizDist * 0.02);
            double timeAloft = (2.0 * liftV) / 0.08;
            double horizV = Math.min(1.8, horizDist / timeAloft);

            this.m_20334_(horizDir.f_82479_ * horizV, liftV, horizDir.f_82481_ * horizV);
            this.f_19864_ = true;

            // The atan2 angle is converted to degrees and shifted by 90, the same conversion the
            // other steering code here uses. The body and head yaw are set too, so the boss faces
            // home at once.
            float yawToHome = (float)(Mth.m_14136_(toHome.f_82481_, toHome.f_82479_) * (180.0 / Math.PI)) - 90.0f;
            this.m_146922_(yawToHome);
            this.f_20883_ = yawToHome;
            this.f_20885_ = yawToHome;

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = this.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 120, 3.0, 0.8, 3.0, 0.6);
                serverLevel.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 60, 2.5, 0.5, 2.5, 0.3);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_EMERGE.get(), SoundSource.HOSTILE, 2.5F, 0.9F);
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 6, 0.5, 0.3, 0.5, 0.1);
        }

        Vec3 vel = this.m_20184_();
        // Landing checks count only after the top of the arc, so a launch from water or from the
        // ground does not end the return on the very next call.
        if (!returnArcApexReached && vel.f_82480_ <= 0) {
            returnArcApexReached = true;
        }

        double dxh = (homePos.m_123341_() + 0.5) - this.m_20185_();
        double dzh = (homePos.m_123343_() + 0.5) - this.m_20189_();
        double horizHomeDistSqr = dxh * dxh + dzh * dzh;

        // Within 3 blocks of home horizontally, since 3² = 9.
        boolean closeToHome = horizHomeDistSqr < 9.0;
        boolean landing = returnArcApexReached && (this.m_20069_() || this.m_20096_() || closeToHome);

        if (landing || returnSpinTicks <= 0) {
            // If the boss lands out of water, or times out in the air, it is teleported into
            // waterPos with a downward push; when waterPos is null it stays where it is.
            if (!this.m_20069_() && waterPos != null) {
                this.m_6034_(waterPos.m_123341_() + 0.5, waterPos.m_123342_() + 0.5, waterPos.m_123343_() + 0.5);
                this.m_20334_(0, -0.3, 0);
            }

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = this.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 200, 4.0, 1.0, 4.0, 0.7);
                serverLevel.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 120, 3.5, 0.8, 3.5, 0.4);
                serverLevel.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 6, 2.0, 0.5, 2.0, 0.0);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_EMERGE.get(), SoundSource.HOSTILE, 2.5F, 0.8F);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11917_, SoundSource.HOSTILE, 3.0F, 0.6F);
            this.setReturningHome(false);
        }
    }

    /**
     * Fills the empty positions in a sphere of radius 4 around center with water, remembers each
     * filled position for later removal, and registers the orb for 120 calls. Only positions where
     * m_60795_ holds are filled.
     */
    public void createWaterOrb(BlockPos center) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        int radius = WATER_ORB_RADIUS;
        Set<BlockPos> placed = new HashSet<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Within radius 4 the test admits at most 257 integer positions.
                    if (x * x + y * y + z * z <= radius * radius) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        if (serverLevel.m_8055_(pos).m_60795_()) {
                            serverLevel.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                            placed.add(pos);
                        }
                    }
                }
            }
        }
        activeWaterOrbs.add(new ActiveWaterOrb(center.m_7949_(), radius, WATER_ORB_DURATION, placed));
        m_9236_().m_5594_(null, center, SoundEvents.f_11778_, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    /**
     * Each orb's time is decremented before the check, so an orb made with 120 is cleared on the
     * 120th call.
     */
    private void tickWaterOrbReverts() {
        if (!(m_9236_() instanceof ServerLevel serverLevel) || activeWaterOrbs.isEmpty()) return;
        Iterator<ActiveWaterOrb> iterator = activeWaterOrbs.iterator();
        while (iterator.hasNext()) {
            ActiveWaterOrb orb = iterator.next();
            if (--orb.ticksRemaining > 0) {
                continue;
            }

            clearWaterOrb(serverLevel, orb);
            iterator.remove();
        }
    }

    /**
     * Removes the water the orb placed, and flowing water in a box wider than the sphere and two
     * blocks deeper. Source water that was there before the orb and protected blocks are kept.
     */
    private void clearWaterOrb(ServerLevel serverLevel, ActiveWaterOrb orb) {
        // With radius 4 the scan spans 21 × 21 columns and 11 layers, from 6 below the centre to 4
        // above it, which is 4,851 block reads per orb.
        int margin = orb.radius + WATER_ORB_FLOW_MARGIN;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = -margin; x <= margin; x++) {
            for (int z = -margin; z <= margin; z++) {
                for (int y = -(orb.radius + 2); y <= orb.radius; y++) {
                    pos.m_122178_(orb.center.m_123341_() + x, orb.center.m_123342_() + y, orb.center.m_123343_() + z);
                    BlockState state = serverLevel.m_8055_(pos);
                    if (state.m_60713_(Blocks.f_49990_)
                            && (orb.placed.contains(pos) || !state.m_60819_().m_76170_())
                            && !FTBRagnarokTags.isBossProtected(state)) {
                        serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /**
     * Counts each timer down. At zero it restores the saved state only if the position is still
     * water, so snow layers that were turned to air are dropped without being restored, as is any
     * spot whose water has since changed.
     */
    private void tickIceRestoration() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        Iterator<Map.Entry<BlockPos, Integer>> iterator = iceRestoreTimers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = iterator.next();
            BlockPos pos = entry.getKey();
            int timer = entry.getValue() - 1;
            if (timer <= 0) {
                BlockState original = brokenIceBlocks.remove(pos);
                if (original != null && serverLevel.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
                    serverLevel.m_7731_(pos, original, 3);
                    serverLevel.m_8767_(ParticleTypes.f_175821_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 10, 0.5, 0.2, 0.5, 0.02);
                }
                iterator.remove();
            } else {
                entry.setValue(timer);
            }
        }
    }

    /**
     * Each valid player within 24 blocks who stays in water builds up immersion. Below the
     * configured grace they only get warning particles; after it, each pass deals damage and
     * applies two 40-call effects.
     */
    private void applyFreezingWaterAura() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        double auraRange = 24.0;
        List<Player> nearby = getAllValidPlayersInRange(auraRange);
        Set<UUID> seen = new HashSet<>();
        int grace = getFreezeAuraGraceTicks();

        for (Player player : nearby) {
            UUID id = player.m_20148_();
            seen.add(id);
            if (!player.m_20069_()) {
                waterImmersionTicks.remove(id);
                continue;
            }
            // Adds 20 per pass. With a grace of 60, passes one and two (20 and 40) only warn, and
            // the third (60) deals damage.
            int immersed = waterImmersionTicks.merge(id, 20, Integer::sum);
            if (immersed < grace) {
                serverLevel.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 8, 0.4, 0.4, 0.4, 0.03);
                continue;
            }
            // 2 damage per pass, or 4 when enraged.
            float damage = isEnraged() ? 4.0F : 2.0F;
            player.m_6469_(this.m_269291_().m_269109_(), damage);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 1, false, true));
            serverLevel.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 15, 0.5, 0.5, 0.5, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123795_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 5, 0.3, 0.3, 0.3, 0.02);
        }
        // Drops players not seen on this pass, so a player who leaves range and comes back starts
        // the grace period again.
        waterImmersionTicks.keySet().retainAll(seen);
    }
    /**
     * A superset of isIceBlock that also includes the two snow blocks and frosted ice;
     * breakIceInRadius breaks and restores exactly this set.
     */
    public static boolean isIceOrSnowBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50126_)        // Ice
                || state.m_60713_(Blocks.f_50354_)    // Packed Ice
                || state.m_60713_(Blocks.f_50568_)    // Blue Ice
                || state.m_60713_(Blocks.f_50127_)    // Snow Block
                || state.m_60713_(Blocks.f_50125_)    // Snow
                || state.m_60713_(Blocks.f_50449_);   // Frosted Ice
    }

    /**
     * Breaks ice and snow in a disc of the given radius across five layers (y−2 to y+2), records
     * each original state with a 600-call restore timer, and returns how many blocks were broken.
     * Radius 4 checks 49 columns, or 245 positions.
     */
    public int breakIceInRadius(BlockPos center, int radius) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return 0;
        int broken = 0;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos checkPos = center.m_7918_(x, y, z);
                        BlockState state = serverLevel.m_8055_(checkPos);
                        if (isIceOrSnowBlock(state)) {
                            // If a position is broken again before it is restored, its saved state
                            // and timer are overwritten.
                            brokenIceBlocks.put(checkPos, state);
                            iceRestoreTimers.put(checkPos, ICE_RESTORE_DELAY);
                            if (state.m_60713_(Blocks.f_50125_)) {
                                // Snow layers are removed, not replaced with water
                                serverLevel.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3); // Air
                            } else {
                                // Ice becomes water so it melts
                                serverLevel.m_7731_(checkPos, Blocks.f_49990_.m_49966_(), 3);
                            }
                            broken++;
                        }
                    }
                }
            }
        }
        // Particle counts scale with the number of blocks broken, so 10 broken blocks give 50 and
        // 30 particles.
        if (broken > 0) {
            serverLevel.m_8767_(ParticleTypes.f_123754_, center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5, broken * 5, radius, 0.5, radius, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123769_, center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5, broken * 3, radius * 0.5, 0.3, radius * 0.5, 0.2);
            m_9236_().m_5594_(null, center, SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.5F);
        }
        return broken;
    }

    /**
     * Shows each spike and damages valid players inside a box that reaches 1.5 blocks out on each
     * side and 3 blocks up and down from the spike block. Boxes of spikes closer than 4 blocks
     * overlap, so a player standing in the overlap is hit by each spike, 12 or 18 damage per
     * spike.
     */
    public void createIceSpikesAt(List<BlockPos> positions) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        for (BlockPos pos : positions) {
            serverLevel.m_8767_(ParticleTypes.f_175821_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, 20, 0.3, 0.1, 0.3, 0.05);
        }
        for (BlockPos pos : positions) {
            // Create ice spike visual
            for (int i = 0; i < 5; i++) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + (i * 0.5), pos.m_123343_() + 0.5, 10, 0.2, 0.1, 0.2, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123754_, pos.m_123341_() + 0.5, pos.m_123342_() + (i * 0.5), pos.m_123343_() + 0.5, 5, 0.2, 0.1, 0.2, 0.05);
            }

            // Damage players in spike area
            List<Player> playersAtSpike = serverLevel.m_6443_(Player.class, new AABB(pos).m_82377_(1.5, 3.0, 1.5), RagnarokBossMob::isValidTargetPlayer);
            for (Player player : playersAtSpike) {
                float damage = isEnraged() ? 18.0F : 12.0F;
                player.m_6469_(this.m_269291_().m_269333_(this), damage);
                player.m_20256_(player.m_20184_().m_82520_(0, 0.25, 0));
            }
        }
        // The sound plays at the first position, which IceSpikeGoal fills with the target's block
        // before adding the others.
        m_9236_().m_5594_(null, positions.get(0), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.5F, 1.2F);
    }

    public void spawnVenomPool(Vec3 center) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int)Math.floor(center.f_82479_), (int)Math.floor(center.f_82480_), (int)Math.floor(center.f_82481_));
        // Moves down while the block below is empty, at most 8 steps, so a pool aimed into the air
        // lands on the first surface within 8 blocks.
        for (int i = 0; i < 8 && serverLevel.m_8055_(pos.m_7495_()).m_60795_(); i++) {
            pos.m_122184_(0, -1, 0);
        }

        AreaEffectCloud cloud = new AreaEffectCloud(serverLevel, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        cloud.m_19718_(this);
        cloud.m_19724_(ParticleTypes.f_123799_);
        cloud.m_19712_(3.0F);
        cloud.m_19734_(120);
        cloud.m_19740_(10);
        cloud.m_19738_(-0.025F);
        // The cloud's effect is f_19614_ for 100 at amplifier 1, or 2 when enraged; m_7301_ keeps
        // the boss itself immune to it.
        int poisonLevel = isEnraged() ? 2 : 1;
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 100, poisonLevel));
        serverLevel.m_7967_(cloud);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // While m_21515_ holds and the boss is in water, it moves by its own rule: apply the
        // travel vector, move, then damp the velocity to 90%.
        if (this.m_21515_() && this.m_20069_()) {
            this.m_19920_(this.m_6113_(), travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.9));
            // With no target, this small sink roughly cancels the 0.005 lift that
            // JormungandrMoveControl adds in water, so an idle boss hovers.
            if (this.m_5448_() == null) {
                this.m_20256_(this.m_20184_().m_82520_(0, -0.005, 0));
            }
        } else {
            super.m_7023_(travelVector);
        }
    }

    @Override
    @Nullable
    protected ServerBossEvent createBossBar() {
        return new ServerBossEvent(
                Component.m_237115_("entity.ftbragnarok.jormungandr"),
                BossEvent.BossBarColor.GREEN,
                BossEvent.BossBarOverlay.PROGRESS
        );
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage taken while submerged is scaled down before super: a reduction of 0.5 turns 20
        // into 10. The constrict counter receives the reduced amount whenever the source's m_7639_
        // is a Player, whether or not super then applies the damage.
        if (this.isSubmerged()) amount *= (1.0F - getSubmergeDamageReduction());
        if (constrictActive && source.m_7639_() instanceof Player) {
            constrictDamageTaken += amount;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount);
        // Threat is recorded with the amount this method received, after super has run.
        if (source.m_7639_() instanceof Player player) recordThreat(player, amount);
    }

    @Override protected float[] phaseAdvancePoints() { return PHASE_ADVANCE_POINTS; }
    @Override protected Item getHeartDropItem() { return ModItems.VENOM_HEART.get(); }
    @Override protected int getBossExperienceReward() { return 250; }

    /**
     * Every phase change sends the roar animation and sound; only phases 2, 3 and 4 have voice
     * lines, and any other phase number plays none.
     */
    @Override
    protected void onPhaseAdvanced(int phase) {
        AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.0F, 1.0F);

        switch (phase) {
            case 2 -> broadcastVoiceLine(ModSounds.JORMUNGANDR_VOICE_PHASE2.get());
            case 3 -> broadcastVoiceLine(ModSounds.JORMUNGANDR_VOICE_PHASE3.get());
            case 4 -> broadcastVoiceLine(ModSounds.JORMUNGANDR_VOICE_PHASE4.get());
        }
    }

    /**
     * Parts are discarded before super so they do not outlive the boss.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        clearParts();
        super.m_142687_(reason);
    }

    @Override protected SoundEvent m_7515_() { return ModSounds.JORMUNGANDR_AMBIENT.get(); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.JORMUNGANDR_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.JORMUNGANDR_DEATH.get(); }

    /**
     * Stops a running cutscene and the boss music and plays the death line before super handles
     * the rest.
     */
    @Override
    public void m_6667_(DamageSource source) {
        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.forceStop();
        }
        BossMusicManager.stopBossMusic(this);
        broadcastVoiceLine(ModSounds.JORMUNGANDR_VOICE_DEATH.get());
        super.m_6667_(source);
    }

    /**
     * Saves the boss's own state; waterPos is written only when it is set, as three separate ints.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128350_("JormungandrScale", this.getJormungandrScale());
        compound.m_128405_("Phase", this.phase);
        compound.m_128379_("IntroVoicePlayed", this.introVoicePlayed);
        compound.m_128379_("IntroCutscenePlayed", this.introCutscenePlayed);
        compound.m_128379_("Enraged", this.isEnraged());
        compound.m_128379_("WaterArenaChecked", this.waterArenaChecked);
        if (waterPos != null) {
            compound.m_128405_("WaterPosX", waterPos.m_123341_());
            compound.m_128405_("WaterPosY", waterPos.m_123342_());
            compound.m_128405_("WaterPosZ", waterPos.m_123343_());
        }
    }

    /**
     * Each key is read only if present, so a save that lacks a key keeps the default. Enraged
     * writes the synced flag directly instead of calling setEnraged, so no roar plays and no bonus
     * is added on top of attributes that were already loaded; reapplyEnragedBuffs then sets the
     * values outright.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("JormungandrScale")) this.setJormungandrScale(compound.m_128457_("JormungandrScale"));
        if (compound.m_128441_("Phase")) this.phase = compound.m_128451_("Phase");
        if (compound.m_128441_("IntroVoicePlayed")) this.introVoicePlayed = compound.m_128471_("IntroVoicePlayed");
        if (compound.m_128441_("IntroCutscenePlayed")) this.introCutscenePlayed = compound.m_128471_("IntroCutscenePlayed");
        if (compound.m_128441_("Enraged") && compound.m_128471_("Enraged")) {
            this.f_19804_.m_135381_(ENRAGED, true);
            this.reapplyEnragedBuffs();
        }
        if (compound.m_128441_("WaterArenaChecked")) this.waterArenaChecked = compound.m_128471_("WaterArenaChecked");
        // Only the X key is checked; the Y and Z keys are read along with it.
        if (compound.m_128441_("WaterPosX")) waterPos = new BlockPos(compound.m_128451_("WaterPosX"), compound.m_128451_("WaterPosY"), compound.m_128451_("WaterPosZ"));
    }

    /**
     * Sets armor and toughness to the config base plus the bonus rather than adding to the current
     * value, so repeated runs give the same result, for example 20 + 10 = 30 every time. It then
     * reapplies both endless effects.
     */
    private void reapplyEnragedBuffs() {
        if (!this.isEnraged()) return;
        ModConfig.JormungandrConfig c = ModConfig.COMMON.jormungandr;
        this.m_21051_(Attributes.f_22284_).m_22100_(c.armor.get() + getEnrageArmorBonus());
        this.m_21051_(Attributes.f_22285_).m_22100_(c.armorToughness.get() + getEnrageToughnessBonus());
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, Integer.MAX_VALUE, getEnrageRegenAmplifier(), false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 3, false, true));
    }

    /**
     * Two-stage breath. A 25-call windup shows warning particles, then for up to 60 calls a cone
     * poisons, withers and periodically hurts players, and a venom cloud is dropped every 20
     * calls.
     */
    static class VenomBreathGoal extends Goal {
        private final JormungandrBoss serpent;
        private int windupTicks = 0;
        private int breathDuration = 0;
        private static final int WINDUP_TICKS = 25;
        private static final int BREATH_TICKS = 60;
        private static final double BREATH_RANGE = 15.0;
        private static final double CONE_ANGLE = 0.4;

        public VenomBreathGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.venomBreathCooldownTicks > 0) return false;
            LivingEntity target = serpent.m_5448_();
            if (target == null) return false;
            double dist = serpent.m_20280_(target);
            return dist <= 225.0 && dist >= 9.0; // 15 to 3 blocks
        }

        @Override
        public void m_8056_() {
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
            windupTicks = WINDUP_TICKS;
            breathDuration = BREATH_TICKS;
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_VENOM_BREATH.get(), SoundSource.HOSTILE, 2.0F, 0.6F);
        }

        /**
         * Runs however the goal ends, including when the target is lost mid-breath, so the
         * cooldown and the BREATHING reset are always applied.
         */
        @Override
        public void m_8041_() {
            serpent.setBreathing(false);
            windupTicks = 0;
            serpent.venomBreathCooldownTicks = getVenomBreathCooldown();
        }

        @Override
        public boolean m_8045_() {
            // Continues while either stage has time left and a target still exists.
            return (windupTicks > 0 || breathDuration > 0) && serpent.m_5448_() != null;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = serpent.m_5448_();
            if (target != null) serpent.m_21563_().m_24960_(target, 30.0F, 30.0F);

            Vec3 look = serpent.m_20154_();
            // The mouth point is at eye height, 2 blocks along the look vector. Particles and pool
            // positions start from it, but the cone test measures each player's direction from the
            // boss's own position.
            Vec3 mouthPos = serpent.m_20182_().m_82520_(0, serpent.m_20192_(), 0)
                                          .m_82549_(look.m_82490_(2.0));

            if (windupTicks > 0) {
                windupTicks--;

                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123811_, mouthPos.f_82479_, mouthPos.f_82480_, mouthPos.f_82481_, 6, 0.3, 0.3, 0.3, 0.0);
                    for (int i = 0; i < 8; i++) {
                        Vec3 p = mouthPos.m_82549_(look.m_82490_(2.0 + i * 1.2));
                        serverLevel.m_8767_(ParticleTypes.f_123762_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.15, 0.15, 0.15, 0.0);
                    }
                }

                // The last windup call switches BREATHING on, and the breath stage starts on the
                // next call.
                if (windupTicks == 0) {
                    serpent.setBreathing(true);
                    serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_11892_, SoundSource.HOSTILE, 1.5F, 0.7F);
                }
                return;
            }

            // Across the 60 breath calls breathDuration counts down from 59 to 0.
            breathDuration--;

            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 15; i++) {
                    double distance = 1.0 + i * 0.8;
                    double spread = 0.1 + i * 0.08;
                    Vec3 particlePos = mouthPos.m_82549_(look.m_82490_(distance));

                    serverLevel.m_8767_(ParticleTypes.f_123799_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_, 3, spread, spread, spread, 0.02);
                    if (i % 2 == 0) {
                        serverLevel.m_8767_(ParticleTypes.f_123762_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_, 2, spread * 0.5, spread * 0.5, spread * 0.5, 0.01);
                    }
                }

                serverLevel.m_8767_(ParticleTypes.f_175825_, mouthPos.f_82479_, mouthPos.f_82480_ - 0.5, mouthPos.f_82481_, 2, 0.3, 0.1, 0.3, 0);
            }

            List<Player> nearbyPlayers = serpent.getAllValidPlayersInRange(BREATH_RANGE);

            for (Player player : nearbyPlayers) {
                Vec3 toPlayer = player.m_20182_().m_82546_(serpent.m_20182_()).m_82541_();
                double dot = look.m_82526_(toPlayer);

                // Both vectors are unit length, so a dot product above 0.4 admits players within
                // about 66 degrees of the look direction.
                if (dot > CONE_ANGLE) {
                    int poisonLevel = serpent.isEnraged() ? 3 : 2;
                    int witherLevel = serpent.isEnraged() ? 2 : 1;
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, poisonLevel));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, witherLevel));
                    // Damage lands when breathDuration is 50, 40, 30, 20, 10 and 0: six hits of 4,
                    // or 24 in total for a player who stays in the cone.
                    if (breathDuration % 10 == 0) {
                        player.m_6469_(serpent.m_269291_().m_269333_(serpent), 4.0F);
                    }
                    if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123799_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 10, 0.5, 0.8, 0.5, 0.05);
                        serverLevel.m_8767_(ParticleTypes.f_123753_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 5, 0.3, 0.3, 0.3, 0.02);
                    }
                }
            }

            // Pools drop at 40, 20 and 0, three per breath, 9 blocks beyond the mouth point.
            if (breathDuration % 20 == 0) {
                serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_11892_, SoundSource.HOSTILE, 0.5F, 0.5F);
                Vec3 poolCenter = mouthPos.m_82549_(look.m_82490_(9.0));
                serpent.spawnVenomPool(poolCenter);
            }
        }
    }

    /**
     * For up to 100 calls, pulls every valid player within 16 blocks toward the boss with a
     * sideways swirl and hurts those within 5 blocks. It needs the boss in water and ends early if
     * the boss leaves the water.
     */
    static class WhirlpoolGoal extends Goal {
        private final JormungandrBoss serpent;
        private int whirlpoolDuration = 0;
        private static final int WHIRLPOOL_TICKS = 100;
        private static final double PULL_RANGE = 16.0;
        private static final double PULL_STRENGTH = 0.15;

        public WhirlpoolGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.whirlpoolCooldownTicks > 0) return false;
            // The shared pull timer keeps this goal, the tidal wave and the undertow from starting
            // within 120 calls of one another.
            if (!serpent.waterPullReady()) return false;
            if (!serpent.m_20069_()) return false;
            List<Player> nearby = serpent.getAllValidPlayersInRange(PULL_RANGE);
            return nearby.size() >= 1;
        }

        @Override
        public void m_8056_() {
            this.whirlpoolDuration = WHIRLPOOL_TICKS;
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
            serpent.markWaterPullUsed();
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_WHIRLPOOL.get(), SoundSource.HOSTILE, 2.0F, 0.8F);
        }

        @Override
        public void m_8041_() {
            serpent.whirlpoolCooldownTicks = getWhirlpoolCooldown();
        }

        @Override
        public boolean m_8045_() {
            return whirlpoolDuration > 0 && serpent.m_20069_();
        }

        @Override
        public void m_8037_() {
            whirlpoolDuration--;

            // When enraged the pull is 0.15 × 1.5 = 0.225 per call.
            double pullStrength = serpent.isEnraged() ? PULL_STRENGTH * 1.5 : PULL_STRENGTH;
            List<Player> nearbyPlayers = serpent.getAllValidPlayersInRange(PULL_RANGE);
            Vec3 serpentPos = serpent.m_20182_();

            for (Player player : nearbyPlayers) {
                Vec3 pullDir = serpentPos.m_82546_(player.m_20182_()).m_82541_();
                Vec3 motion = player.m_20184_();

                // The sideways push is at right angles to the boss-to-player direction and at 0.7
                // of the pull, so players circle while drifting in. Players already in water get
                // an extra 0.1 downward on each call.
                double toPlayerAngle = Math.atan2(player.m_20189_() - serpentPos.f_82481_, player.m_20185_() - serpentPos.f_82479_);
                double perpAngle = toPlayerAngle + Math.PI / 2;

                double rotX = Math.cos(perpAngle) * pullStrength * 0.7;
                double rotZ = Math.sin(perpAngle) * pullStrength * 0.7;
                double downPull = player.m_20069_() ? -0.1 : 0.0;

                player.m_20256_(motion.m_82520_(
                        pullDir.f_82479_ * pullStrength + rotX,
                        pullDir.f_82480_ * pullStrength * 0.5 + downPull,
                        pullDir.f_82481_ * pullStrength + rotZ));
                player.f_19864_ = true;
                double distToCenter = player.m_20182_().m_82554_(serpentPos);
                // Hits land at 80, 60, 40, 20 and 0: up to five hits of 6 for a player who stays
                // within 5 blocks.
                if (distToCenter < 5.0 && whirlpoolDuration % 20 == 0) {
                    player.m_6469_(serpent.m_269291_().m_269333_(serpent), 6.0F);
                }
            }

            // Particle rings at about 2, 6 and 12 blocks rotate at different rates with f_19797_;
            // they are visual only.
            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 12; i++) {
                    double angle = (serpent.f_19797_ * 8 + i * 30) * Math.PI / 180.0;
                    double radius = 2.0 + Math.sin(serpent.f_19797_ * 0.2) * 0.5;
                    double px = serpentPos.f_82479_ + Math.cos(angle) * radius;
                    double pz = serpentPos.f_82481_ + Math.sin(angle) * radius;
                    double py = serpentPos.f_82480_ - i * 0.3;
                    serverLevel.m_8767_(ParticleTypes.f_123774_, px, py, pz, 2, 0.1, 0.2, 0.1, 0.02);
                }
                for (int i = 0; i < 16; i++) {
                    double angle = (serpent.f_19797_ * 4 + i * 22.5) * Math.PI / 180.0;
                    double radius = 6.0 + Math.sin(serpent.f_19797_ * 0.15 + i) * 1.0;
                    double px = serpentPos.f_82479_ + Math.cos(angle) * radius;
                    double pz = serpentPos.f_82481_ + Math.sin(angle) * radius;
                    serverLevel.m_8767_(ParticleTypes.f_123795_, px, serpentPos.f_82480_ + 0.5, pz, 3, 0.3, 0.3, 0.3, 0.03);
                    serverLevel.m_8767_(ParticleTypes.f_123773_, px, serpentPos.f_82480_ + 1.0, pz, 1, 0.1, 0.1, 0.1, 0);
                }
                for (int i = 0; i < 20; i++) {
                    double angle = (serpent.f_19797_ * 2 + i * 18) * Math.PI / 180.0;
                    double radius = 12.0 + Math.sin(serpent.f_19797_ * 0.1 + i * 0.5) * 2.0;
                    double px = serpentPos.f_82479_ + Math.cos(angle) * radius;
                    double pz = serpentPos.f_82481_ + Math.sin(angle) * radius;
                    serverLevel.m_8767_(ParticleTypes.f_123769_, px, serpentPos.f_82480_ + 1.5, pz, 2, 0.4, 0.2, 0.4, 0.05);
                }
                serverLevel.m_8767_(ParticleTypes.f_123765_, serpentPos.f_82479_, serpentPos.f_82480_, serpentPos.f_82481_, 5, 1.0, 0.5, 1.0, 0.02);
            }

            if (whirlpoolDuration % 30 == 0) {
                serpent.m_9236_().m_5594_(null, serpent.m_20183_(), SoundEvents.f_11777_, SoundSource.HOSTILE, 1.5F, 0.8F);
            }
        }
    }

    /**
     * A 20-call windup shows a ring at the slam range. On the last call every valid player within
     * 8 blocks takes 15 damage, is knocked outward and gets a 60-call effect. The goal needs only
     * a nearby player, not a target.
     */
    static class TailSlamGoal extends Goal {
        private final JormungandrBoss serpent;
        private int windupTicks = 0;
        private static final int WINDUP_DURATION = 20;
        private static final double SLAM_RANGE = 8.0;
        private static final float SLAM_DAMAGE = 15.0F;

        public TailSlamGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.tailSlamCooldownTicks > 0) return false;
            List<Player> nearby = serpent.getAllValidPlayersInRange(SLAM_RANGE);
            return nearby.size() >= 1;
        }

        @Override
        public void m_8056_() {
            this.windupTicks = WINDUP_DURATION;
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_TAIL_SLAM.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        }

        @Override
        public void m_8041_() {
            serpent.tailSlamCooldownTicks = getTailSlamCooldown();
        }

        @Override
        public boolean m_8045_() {
            return windupTicks > 0;
        }

        @Override
        public void m_8037_() {
            windupTicks--;
            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serpent.m_20182_();
                int segments = 24;
                for (int i = 0; i < segments; i++) {
                    double angle = (i * Math.PI * 2) / segments;
                    double px = pos.f_82479_ + Math.cos(angle) * SLAM_RANGE;
                    double pz = pos.f_82481_ + Math.sin(angle) * SLAM_RANGE;
                    serverLevel.m_8767_(ParticleTypes.f_123792_, px, pos.f_82480_ + 0.5, pz, 1, 0.05, 0.05, 0.05, 0);
                }
            }
            if (windupTicks == 0) {
                List<Player> nearbyPlayers = serpent.getAllValidPlayersInRange(SLAM_RANGE);
                for (Player player : nearbyPlayers) {
                    player.m_6469_(serpent.m_269291_().m_269333_(serpent), SLAM_DAMAGE);
                    Vec3 knockback = player.m_20182_().m_82546_(serpent.m_20182_()).m_82541_();
                    // The knockback uses the x and z of the unit vector from the boss, times 1.5,
                    // plus 0.5 upward.
                    player.m_20256_(player.m_20184_().m_82520_(knockback.f_82479_ * 1.5, 0.5, knockback.f_82481_ * 1.5));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
                }
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = serpent.m_20182_();
                    for (int i = 0; i < 20; i++) {
                        double angle = (i * Math.PI * 2) / 20;
                        double px = pos.f_82479_ + Math.cos(angle) * SLAM_RANGE;
                        double pz = pos.f_82481_ + Math.sin(angle) * SLAM_RANGE;
                        serverLevel.m_8767_(ParticleTypes.f_123813_, px, pos.f_82480_ + 0.5, pz, 1, 0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Holds the current target, which must be in water and within 5 blocks, for up to 40 calls,
     * pulling it to a point above the boss and hurting it. It ends early if players deal enough
     * damage to the boss to break the hold.
     */
    static class ConstrictGoal extends Goal {
        private final JormungandrBoss serpent;
        private LivingEntity constrictedTarget;
        private int constrictDuration = 0;
        private static final int CONSTRICT_TICKS = 40;
        private static final double CONSTRICT_RANGE = 5.0;

        public ConstrictGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.constrictCooldownTicks > 0) return false;
            LivingEntity target = serpent.m_5448_();
            if (target == null) return false;
            if (!target.m_20069_()) return false;
            return serpent.m_20280_(target) <= CONSTRICT_RANGE * CONSTRICT_RANGE;
        }

        @Override
        public void m_8056_() {
            this.constrictedTarget = serpent.m_5448_();
            this.constrictDuration = CONSTRICT_TICKS;
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_BITE);
            serpent.constrictActive = true;
            serpent.constrictDamageTaken = 0f;
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_CONSTRICT.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        }

        @Override
        public void m_8041_() {
            this.constrictedTarget = null;
            serpent.constrictActive = false;
            serpent.constrictCooldownTicks = getConstrictCooldown();
        }

        /**
         * Stops when the time runs out, when the held entity is gone or fails m_6084_, or when
         * player damage since the start reaches the configured breakout. A breakout of 0 or less
         * disables that last check.
         */
        @Override
        public boolean m_8045_() {
            if (constrictDuration <= 0 || constrictedTarget == null || !constrictedTarget.m_6084_()) return false;
            float breakout = getConstrictBreakoutDamage();
            if (breakout > 0f && serpent.constrictDamageTaken >= breakout) {
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123772_,
                        constrictedTarget.m_20185_(), constrictedTarget.m_20186_() + 1.0, constrictedTarget.m_20189_(),
                        20, 0.5, 0.8, 0.5, 0.2);
                }
                serpent.m_9236_().m_5594_(null, serpent.m_20183_(),
                    ModSounds.JORMUNGANDR_HURT.get(), SoundSource.HOSTILE, 1.5F, 1.3F);
                return false;
            }
            return true;
        }

        @Override
        public void m_8037_() {
            constrictDuration--;
            if (constrictedTarget != null) {
                Vec3 serpentPos = serpent.m_20182_();
                Vec3 hold = serpentPos.m_82520_(0, 1.5, 0);
                Vec3 toHold = hold.m_82546_(constrictedTarget.m_20182_());
                // The velocity is set, not added, to half the offset toward a point 1.5 above the
                // boss, so a target 4 blocks away moves at 2 and closes in quickly.
                constrictedTarget.m_20256_(toHold.m_82490_(0.5));
                constrictedTarget.f_19864_ = true;
                // Hits land at 30, 20, 10 and 0: four hits of 5, or 20 over a full hold.
                if (constrictDuration % 10 == 0) {
                    constrictedTarget.m_6469_(serpent.m_269291_().m_269333_(serpent), 5.0F);
                }
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123797_, constrictedTarget.m_20185_(), constrictedTarget.m_20186_() + 1, constrictedTarget.m_20189_(), 3, 0.3, 0.5, 0.3, 0.02);
                }
            }
        }
    }

    /**
     * Three-stage leap at a surface target. First a 20-call warning at the target's spot, then 25
     * calls rising at 1.2 with m_20242_ set, then a dive toward the target's latest position. The
     * dive ends with an area hit when the boss lands, enters water or 25 calls pass.
     */
    static class WaterLeapGoal extends Goal {
        private final JormungandrBoss serpent;
        private int leapPhase = 0;
        private int phaseTicks = 0;
        private Vec3 targetPos;
        private BlockPos landingPos;
        private static final int WARNING_TICKS = 20;
        private static final int ASCEND_TICKS = 25;
        private static final int DESCEND_TICKS = 25;
        private static final double SPLASH_RANGE = 10.0;
        private static final float SPLASH_DAMAGE = 20.0F;
        private static final int ICE_BREAK_RADIUS = 4;

        public WaterLeapGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.waterLeapCooldownTicks > 0) return false;
            if (!serpent.m_20069_()) return false;
            LivingEntity target = serpent.m_5448_();
            if (target == null) return false;
            if (!serpent.isTargetOnSurface()) return false;
            double dist = serpent.m_20280_(target);
            // Squared distance from 16 to 900, which is 4 to 30 blocks.
            return dist >= 16.0 && dist <= 900.0;
        }

        @Override
        public void m_8056_() {
            this.leapPhase = 1;
            this.phaseTicks = WARNING_TICKS;
            this.targetPos = serpent.m_5448_() != null ? serpent.m_5448_().m_20182_() : serpent.m_20182_();
            this.landingPos = BlockPos.m_274446_(targetPos);

            serpent.m_9236_().m_5594_(null, landingPos, ModSounds.JORMUNGANDR_LEAP.get(), SoundSource.HOSTILE, 2.0F, 0.9F);
        }

        /**
         * Clears JUMPING and m_20242_ however the leap ends, and starts the cooldown.
         */
        @Override
        public void m_8041_() {
            this.leapPhase = 0;
            serpent.m_6862_(false);
            serpent.m_20242_(false);
            serpent.waterLeapCooldownTicks = getWaterLeapCooldown();
        }

        @Override
        public boolean m_8045_() {
            return leapPhase > 0;
        }

        @Override
        public void m_8037_() {
            phaseTicks--;

            if (leapPhase == 1) {
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123774_, landingPos.m_123341_() + 0.5, landingPos.m_123342_() + 0.1, landingPos.m_123343_() + 0.5, 15, 2.0, 0.1, 2.0, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123746_, landingPos.m_123341_() + 0.5, landingPos.m_123342_() + 0.5, landingPos.m_123343_() + 0.5, 3, 1.5, 0.2, 1.5, 0.02);
                    if (phaseTicks % 5 == 0) {
                        serverLevel.m_8767_(ParticleTypes.f_123754_, landingPos.m_123341_() + 0.5, landingPos.m_123342_() + 1.0, landingPos.m_123343_() + 0.5, 10, 2.0, 0.1, 2.0, 0.1);
                    }
                }
                if (phaseTicks <= 0) {
                    leapPhase = 2;
                    phaseTicks = ASCEND_TICKS;
                    serpent.m_6862_(true);
                    AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
                    serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.5F, 1.0F);
                }
            } else if (leapPhase == 2) {
                serpent.m_20334_(0, 1.2, 0);
                serpent.m_20242_(true);
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = serpent.m_20182_();
                    serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 30, 1.5, 0.5, 1.5, 0.3);
                    serverLevel.m_8767_(ParticleTypes.f_123772_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 10, 1.0, 0.5, 1.0, 0.1);
                }

                // The landing point is refreshed to where the target is at the top of the rise, so
                // the dive follows a target that moved during the warning and the climb.
                if (phaseTicks <= 0) {
                    leapPhase = 3;
                    phaseTicks = DESCEND_TICKS;
                    if (serpent.m_5448_() != null) {
                        this.targetPos = serpent.m_5448_().m_20182_();
                        this.landingPos = BlockPos.m_274446_(targetPos);
                    }
                }
            } else if (leapPhase == 3) {
                // The direction is a 3D unit vector and only its horizontal part is scaled by 2.
                // With the target far below, the horizontal speed drops under 2 while the fall
                // stays at 1.2.
                Vec3 currentPos = serpent.m_20182_();
                Vec3 toTarget = targetPos.m_82546_(currentPos).m_82541_();
                double speed = 2.0;
                serpent.m_20334_(
                    toTarget.f_82479_ * speed,
                    -1.2,
                    toTarget.f_82481_ * speed
                );
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123762_, currentPos.f_82479_, currentPos.f_82480_ - 1.0, currentPos.f_82481_, 5, 0.5, 0.2, 0.5, 0.02);
                }

                // Whichever condition comes first ends the dive; if the boss is still in water on
                // the first dive call, the impact happens at once.
                if (phaseTicks <= 0 || serpent.m_20096_() || serpent.m_20069_()) {
                    this.performImpact();
                    this.leapPhase = 0;
                    serpent.m_20242_(false);
                }
            }
        }

        /**
         * Breaks and records ice within 4 blocks, so that ice comes back after 600 calls. It then
         * hits every valid player within 10 blocks for 20 damage, or 30 when enraged, with
         * knockback of 2 or 3 outward and 1 upward.
         */
        private void performImpact() {
            BlockPos impactPos = serpent.m_20183_();
            serpent.breakIceInRadius(impactPos, ICE_BREAK_RADIUS);
            List<Player> nearbyPlayers = serpent.getAllValidPlayersInRange(SPLASH_RANGE);
            float damage = serpent.isEnraged() ? SPLASH_DAMAGE * 1.5F : SPLASH_DAMAGE;

            for (Player player : nearbyPlayers) {
                player.m_6469_(serpent.m_269291_().m_269333_(serpent), damage);
                Vec3 knockback = player.m_20182_().m_82546_(serpent.m_20182_()).m_82541_();
                double knockbackStrength = serpent.isEnraged() ? 3.0 : 2.0;
                player.m_20256_(player.m_20184_().m_82520_(
                    knockback.f_82479_ * knockbackStrength,
                    1.0,
                    knockback.f_82481_ * knockbackStrength
                ));
            }

            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serpent.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 200, 4.0, 1.5, 4.0, 0.8);
                serverLevel.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 100, 3.0, 0.5, 3.0, 0.5);
                serverLevel.m_8767_(ParticleTypes.f_123754_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 80, 3.0, 1.0, 3.0, 0.2);
                serverLevel.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 2.0, pos.f_82481_, 40, 4.0, 1.5, 4.0, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 3, 1.0, 0.5, 1.0, 0);
                serpent.m_9236_().m_5594_(null, impactPos, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.7F);
                serpent.m_9236_().m_5594_(null, impactPos, SoundEvents.f_11983_, SoundSource.HOSTILE, 2.5F, 0.5F);
            }
        }
    }

    /**
     * Turns the navigation's move target into yaw, pitch and speed. Near the edge of the home
     * radius it adds a bias that turns the boss back toward home.
     */
    static class JormungandrMoveControl extends MoveControl {
        private final JormungandrBoss serpent;

        public JormungandrMoveControl(JormungandrBoss serpent) {
            super(serpent);
            this.serpent = serpent;
        }

        @Override
        public void m_8126_() {
            // Adds a small upward lift on every call while the boss is in water, whether or not it
            // is moving.
            if (this.serpent.m_20069_()) {
                this.serpent.m_20256_(this.serpent.m_20184_().m_82520_(0.0, 0.005, 0.0));
            }

            if (this.f_24981_ == MoveControl.Operation.MOVE_TO && !this.serpent.m_21573_().m_26571_()) {
                double dx = this.f_24975_ - this.serpent.m_20185_();
                double dy = this.f_24976_ - this.serpent.m_20186_();
                double dz = this.f_24977_ - this.serpent.m_20189_();
                double distSqr = dx * dx + dy * dy + dz * dz;
                // Stops when within about 0.0005 blocks of the target, since 0.0005² = 2.5e-7.
                if (distSqr < 2.5e-7) {
                    this.serpent.m_21564_(0.0F);
                    return;
                }

                float targetYaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;

                // Beyond 75% of the home radius the heading is pulled toward home: t grows from 0
                // at that point to 1 at the radius. The homeward heading is offset by up to 60
                // degrees past home, away from the original heading, and the offset shrinks as t
                // grows. With a radius of 40 and the boss 35 blocks out, t is 0.5, so the heading
                // moves halfway toward a point 30 degrees past home.
                if (this.serpent.homePos != null) {
                    double homeDx = this.serpent.homePos.m_123341_() + 0.5 - this.serpent.m_20185_();
                    double homeDz = this.serpent.homePos.m_123343_() + 0.5 - this.serpent.m_20189_();
                    double homeDistSqr = homeDx * homeDx + homeDz * homeDz;
                    double radius = this.serpent.getHomeRadius();
                    double sweepThresholdSqr = (radius * 0.75) * (radius * 0.75);
                    if (homeDistSqr > sweepThresholdSqr) {
                        float yawToHome = (float)(Mth.m_14136_(homeDz, homeDx) * (180.0 / Math.PI)) - 90.0f;
                        double t = Math.min(1.0, (Math.sqrt(homeDistSqr) - radius * 0.75) / (radius * 0.25));
                        float yawDiff = Mth.m_14177_(yawToHome - targetYaw);
                        float tangent = yawDiff >= 0 ? 60.0f : -60.0f;
                        float biasedHome = yawToHome + tangent * (float) (1.0 - t);
                        float blend = Mth.m_14177_(biasedHome - targetYaw);
                        targetYaw += blend * (float) t;
                    }
                }

                float currentYaw = this.serpent.m_146908_();
                float delta = Mth.m_14177_(targetYaw - currentYaw);

                // The turn is capped at 120 degrees before m_24991_ limits it further, with 6.0F
                // as its step argument.
                if (delta > 120.0F) {
                    delta = 120.0F;
                } else if (delta < -120.0F) {
                    delta = -120.0F;
                }

                targetYaw = currentYaw + delta;

                this.serpent.m_146922_(this.m_24991_(currentYaw, targetYaw, 6.0F));
                this.serpent.f_20883_ = this.serpent.m_146908_();
                this.serpent.f_20885_ = this.serpent.m_146908_();

                // Base speed is f_24978_ × 1.4. In water the boss uses 2% of it as speed and
                // splits it into forward and vertical parts by pitch; on land it uses 10%.
                float baseSpeed = (float)(this.f_24978_ * 1.4);

                if (this.serpent.m_20069_()) {
                    this.serpent.m_7910_(baseSpeed * 0.02F);
                    float horizDist = Mth.m_14116_((float)(dx * dx + dz * dz));
                    float pitchTarget = -(float)(Mth.m_14136_(dy, horizDist) * (180.0 / Math.PI));
                    pitchTarget = Mth.m_14036_(Mth.m_14177_(pitchTarget), -85.0F, 85.0F);
                    // Vertical velocity gains m_6113_() × dy × 0.6, so with a target 5 blocks up
                    // and a speed of 0.01 it adds 0.03 per call.
                    this.serpent.m_20256_(this.serpent.m_20184_().m_82520_(0.0, this.serpent.m_6113_() * dy * 0.6, 0.0));
                    this.serpent.m_146926_(this.m_24991_(this.serpent.m_146909_(), pitchTarget, 1.0F));
                    float cosPitch = Mth.m_14089_(this.serpent.m_146909_() * 0.017453292F);
                    float sinPitch = Mth.m_14031_(this.serpent.m_146909_() * 0.017453292F);
                    // The cosine and sine of the pitch split the base speed: at pitch 0 all of it
                    // goes forward, and at ±85 almost all of it is vertical.
                    this.serpent.f_20902_ = cosPitch * baseSpeed;
                    this.serpent.f_20901_ = -sinPitch * baseSpeed;
                } else {
                    this.serpent.m_7910_(baseSpeed * 0.1F);
                }
            } else {
                // With no move target, all four movement inputs are zeroed, so no steering input
                // remains.
                this.serpent.m_7910_(0.0F);
                this.serpent.m_21570_(0.0F);
                this.serpent.m_21567_(0.0F);
                this.serpent.m_21564_(0.0F);
            }
        }
    }

    /**
     * Melee attack with the readiness gate on both start and continue. It keeps its own 20-call
     * bite cooldown on the boss, and its reach grows with scale.
     */
    static class JormungandrAttackGoal extends MeleeAttackGoal {
        private final JormungandrBoss serpent;

        public JormungandrAttackGoal(JormungandrBoss serpent) {
            // Speed factor 1.2, with true passed as the last constructor argument.
            super(serpent, 1.2, true);
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            return super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            if (!serpent.isReadyForCombat()) return false;
            return super.m_8045_();
        }

        @Override
        protected void m_6739_(LivingEntity target, double distance) {
            double attackRange = this.m_6639_(target);
            // The cooldown is tracked on the boss through lastMeleeAttackTick, and the bite
            // animation is sent with each hit.
            if (distance <= attackRange && serpent.f_19797_ - serpent.lastMeleeAttackTick >= MELEE_ATTACK_COOLDOWN_TICKS) {
                this.m_25563_();
                serpent.lastMeleeAttackTick = serpent.f_19797_;
                AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_BITE);
                serpent.m_7327_(target);
            }
        }

        /**
         * The reach is returned squared: (2 × width × scale + target width)². With width 3, scale
         * 1 and a target 0.6 wide, that is 6.6² = 43.56.
         */
        @Override
        protected double m_6639_(LivingEntity target) {
            return (double)(serpent.m_20205_() * 2.0F * serpent.getJormungandrScale() + target.m_20205_()) *
                   (double)(serpent.m_20205_() * 2.0F * serpent.getJormungandrScale() + target.m_20205_());
        }
    }

    /**
     * One-shot: on start it submerges the boss for 100 calls, and m_8045_ ends the goal at once.
     * The chance of starting on each check is 12%, or 35% below half health.
     */
    static class SubmergeGoal extends Goal {
        private final JormungandrBoss serpent;

        public SubmergeGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.submergeCooldownTicks > 0) return false;
            if (serpent.isSubmerged()) return false;
            if (!serpent.m_20069_()) return false;
            if (serpent.m_5448_() == null) return false;
            float healthPercent = serpent.m_21223_() / serpent.m_21233_();
            float chance = healthPercent < 0.5F ? 0.35F : 0.12F;
            return serpent.f_19796_.m_188501_() < chance;
        }

        @Override
        public void m_8056_() {
            serpent.setSubmerged(true);
            serpent.submergeTicks = SUBMERGE_DURATION;
            // The cooldown is set at start, since this goal ends at once and has no stop override.
            serpent.submergeCooldownTicks = getSubmergeCooldown();

            serpent.breakIceInRadius(serpent.m_20183_(), 5);
            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.JormungandrSubmerged(serpent, serverLevel));
            }
            serpent.m_20256_(serpent.m_20184_().m_82520_(0, -1.0, 0));
            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serpent.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 50, 2.0, 1.0, 2.0, 0.2);
            }
        }

        @Override
        public boolean m_8045_() {
            return false;
        }
    }

    /**
     * An expanding ring that starts at radius 2 and grows 0.45 per call over 40 calls to 20. It
     * pushes players within 2 blocks of the ring outward and hurts them every 10 calls, and it
     * needs phase 2 or later and the boss in water.
     */
    static class TidalWaveGoal extends Goal {
        private final JormungandrBoss serpent;
        private int waveTicks = 0;
        private static final int WAVE_DURATION = 40;
        private static final double WAVE_RANGE = 20.0;
        private static final double PUSH_STRENGTH = 2.0;
        private static final float WAVE_DAMAGE = 8.0F;
        private double currentWaveRadius = 0;

        public TidalWaveGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.tidalWaveCooldownTicks > 0) return false;
            if (!serpent.waterPullReady()) return false;
            if (!serpent.m_20069_()) return false;
            List<Player> nearby = serpent.getAllValidPlayersInRange(WAVE_RANGE);
            return nearby.size() >= 1 && serpent.phase >= 2;
        }

        @Override
        public void m_8056_() {
            waveTicks = WAVE_DURATION;
            currentWaveRadius = 2.0;
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
            serpent.markWaterPullUsed();
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.5F, 0.9F);
        }

        @Override
        public void m_8041_() {
            serpent.tidalWaveCooldownTicks = getTidalWaveCooldown();
            currentWaveRadius = 0;
        }

        @Override
        public boolean m_8045_() {
            return waveTicks > 0;
        }

        @Override
        public void m_8037_() {
            waveTicks--;
            currentWaveRadius += 0.45;

            Vec3 serpentPos = serpent.m_20182_();
            // Players are fetched out to the ring's outer edge and then filtered to the band. At
            // call 10 the ring is at 6.5, so players between 4.5 and 8.5 blocks away are affected.
            List<Player> nearbyPlayers = serpent.getAllValidPlayersInRange(currentWaveRadius + 2.0);

            for (Player player : nearbyPlayers) {
                double distToSerpent = player.m_20182_().m_82554_(serpentPos);
                // A player can ride the ring and be pushed on many calls, since the push of 2.0 is
                // added on every call they are inside the band.
                if (Math.abs(distToSerpent - currentWaveRadius) < 2.0) {
                    Vec3 pushDir = player.m_20182_().m_82546_(serpentPos).m_82541_();
                    player.m_20256_(player.m_20184_().m_82520_(
                            pushDir.f_82479_ * PUSH_STRENGTH,
                            0.3,
                            pushDir.f_82481_ * PUSH_STRENGTH
                    ));

                    // waveTicks passes 30, 20, 10 and 0, so a player takes up to four hits of 8.
                    if (waveTicks % 10 == 0) {
                        player.m_6469_(serpent.m_269291_().m_269333_(serpent), WAVE_DAMAGE);
                    }
                }
            }

            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 16; i++) {
                    double angle = (i * Math.PI * 2) / 16;
                    double px = serpentPos.f_82479_ + Math.cos(angle) * currentWaveRadius;
                    double pz = serpentPos.f_82481_ + Math.sin(angle) * currentWaveRadius;
                    serverLevel.m_8767_(ParticleTypes.f_123769_, px, serpentPos.f_82480_ + 1, pz, 5, 0.5, 0.3, 0.5, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_123795_, px, serpentPos.f_82480_ + 0.5, pz, 3, 0.3, 0.2, 0.3, 0.05);
                }
            }
        }
    }

    /**
     * One-shot summon of minions on a ring 8 to 12 blocks around the boss, each given the boss's
     * target. The cooldown is set at start.
     */
    static class SummonMinionsGoal extends Goal {
        private final JormungandrBoss serpent;
        private static final double SUMMON_RANGE = 8.0;

        public SummonMinionsGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.summonCooldownTicks > 0) return false;
            return serpent.m_5448_() != null && serpent.phase >= 2;
        }

        @Override
        public void m_8056_() {
            serpent.summonCooldownTicks = getSummonCooldown();
            AnimationHandler.INSTANCE.sendAnimationMessage(serpent, ANIMATION_ROAR);
            serpent.m_9236_().m_5594_(null, serpent.m_20183_(), ModSounds.JORMUNGANDR_ROAR.get(), SoundSource.HOSTILE, 2.0F, 1.1F);
            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serpent.m_20182_();
                LivingEntity target = serpent.m_5448_();
                // The count is base + phase − 1, so a base of 2 at phase 3 gives 4.
                for (int i = 0; i < (getSummonBaseCount() + serpent.phase - 1); i++) {
                    double angle = serpent.f_19796_.m_188500_() * Math.PI * 2;
                    double distance = SUMMON_RANGE + serpent.f_19796_.m_188500_() * 4.0;
                    
                    double spawnX = pos.f_82479_ + Math.cos(angle) * distance;
                    double spawnZ = pos.f_82481_ + Math.sin(angle) * distance;
                    double spawnY = pos.f_82480_ + serpent.f_19796_.m_188500_() * 2.0 - 1.0;

                    Entity minion;
                    // Types are rolled in order. In phase 4 with the option on, the first type
                    // comes 30% of the time, the second 50% of the remaining 70% (35%), and the
                    // third otherwise. In phase 3, or in phase 4 with the option off, it is 50/50
                    // between the second and third types. Below phase 3 it is always the third
                    // type, which gets a held item 40% of the time when it is a Drowned.
                    if (serpent.phase >= 4 && canSummonElderGuardians() && serpent.f_19796_.m_188501_() < 0.3f) {
                        minion = EntityType.f_20563_.m_20615_(serverLevel);
                    } else if (serpent.phase >= 3 && serpent.f_19796_.m_188501_() < 0.5f) {
                        minion = EntityType.f_20455_.m_20615_(serverLevel);
                    } else {
                        minion = EntityType.f_20562_.m_20615_(serverLevel);
                        if (minion instanceof Drowned drowned) {
                            if (serpent.f_19796_.m_188501_() < 0.4f) {
                                drowned.m_8061_(EquipmentSlot.MAINHAND,
                                               new ItemStack(Items.f_42713_));
                            }
                        }
                    }

                    if (minion != null) {
                        minion.m_6034_(spawnX, spawnY, spawnZ);
                        serverLevel.m_7967_(minion);

                        if (minion instanceof Mob mobMinion && target != null) {
                            mobMinion.m_6710_(target);
                        }
                        serverLevel.m_8767_(ParticleTypes.f_123772_, spawnX, spawnY + 1.0, spawnZ, 20, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            }
        }

        @Override
        public boolean m_8045_() {
            return false;
        }
    }

    /**
     * One-shot while enraged against a target out of water: places a water orb on the target's
     * block, which tickWaterOrbReverts removes 120 calls later.
     */
    static class WaterOrbGoal extends Goal {
        private final JormungandrBoss serpent;

        public WaterOrbGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.waterOrbCooldownTicks > 0) return false;
            if (!serpent.isEnraged()) return false; // Only while enraged

            LivingEntity target = serpent.m_5448_();
            return target != null && !target.m_20069_();
        }

        @Override
        public void m_8056_() {
            // The cooldown is set before the null check, so a missing target still costs the
            // cooldown.
            serpent.waterOrbCooldownTicks = getWaterOrbCooldown();

            LivingEntity target = serpent.m_5448_();
            if (target == null) return;

            serpent.createWaterOrb(target.m_20183_());
            serpent.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11917_, SoundSource.HOSTILE, 2.0F, 0.7F);

            if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = target.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 2.0, 2.0, 2.0, 0.1);
            }
        }

        @Override
        public boolean m_8045_() {
            return false;
        }
    }

    /**
     * Paths the boss back to waterPos at speed 1.4 when it is out of water, reissuing the path
     * every 20 calls, for up to 200 calls.
     */
    static class SeekWaterGoal extends Goal {
        private final JormungandrBoss serpent;
        private BlockPos targetWater;
        private int seekTicks = 0;
        private static final int MAX_SEEK_TICKS = 200;

        public SeekWaterGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return serpent.shouldSeekWater();
        }

        /**
         * Ends once the boss is in water, when a return home begins, on timeout, or when there is
         * no water target.
         */
        @Override
        public boolean m_8045_() {
            if (serpent.m_20069_()) return false;

            if (serpent.isReturningHome()) return false;

            return seekTicks < MAX_SEEK_TICKS && targetWater != null;
        }

        @Override
        public void m_8056_() {
            this.targetWater = serpent.getWaterPos();
            this.seekTicks = 0;

            if (targetWater != null) {
                serpent.m_21573_().m_26519_(targetWater.m_123341_() + 0.5, targetWater.m_123342_(), targetWater.m_123343_() + 0.5, 1.4);
            }
        }

        @Override
        public void m_8037_() {
            seekTicks++;

            if (targetWater == null) return;

            serpent.m_21563_().m_24950_(targetWater.m_123341_() + 0.5, targetWater.m_123342_(), targetWater.m_123343_() + 0.5, 30.0F, 30.0F);

            if (seekTicks % 20 == 0) {
                serpent.m_21573_().m_26519_(targetWater.m_123341_() + 0.5, targetWater.m_123342_(), targetWater.m_123343_() + 0.5, 1.4);
            }
        }

        /**
         * Starts a 100-call cooldown however the goal ends. If it ended in water it also adds a
         * downward push of 0.8 so the boss goes under.
         */
        @Override
        public void m_8041_() {
            this.targetWater = null;
            serpent.seekWaterCooldownTicks = SEEK_WATER_COOLDOWN;
            if (serpent.m_20069_()) {
                serpent.m_20256_(serpent.m_20184_().m_82520_(0, -0.8, 0));
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = serpent.m_20182_();
                    serverLevel.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 30, 2.0, 0.5, 2.0, 0.3);
                }
            }
        }

        @Override
        public boolean m_183429_() {
            return true;
        }
    }

    /**
     * Idle swimming around home. It picks points 15 to 30 blocks from home and below it by the
     * configured depth plus up to 6 more, and nudges the boss toward them while it is in water.
     */
    static class DeepWaterPatrolGoal extends Goal {
        private final JormungandrBoss serpent;
        private Vec3 targetPos;
        private int patrolTicks = 0;
        private static final int PATROL_DURATION = 200;
        private static final double PATROL_RADIUS = 30.0;

        public DeepWaterPatrolGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return true; // Patrol whenever not ready for combat
            if (serpent.m_5448_() == null) return true;
            // With a surface target the patrol starts only while the leap is cooling down; with a
            // target in any other state it does not start.
            if (serpent.isTargetOnSurface() && serpent.waterLeapCooldownTicks > 0) return true;
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Each new point resets patrolTicks to 200, so the goal keeps going as long as points
            // are reached within 200 calls and m_8036_ still holds.
            return m_8036_() && patrolTicks > 0;
        }

        @Override
        public void m_8056_() {
            pickNewPatrolPoint();
            this.patrolTicks = PATROL_DURATION;
        }

        @Override
        public void m_8041_() {
            this.targetPos = null;
        }

        @Override
        public void m_8037_() {
            patrolTicks--;

            // A new point is chosen once the boss is within 3 blocks of the current one, since 3²
            // = 9.
            if (targetPos == null || serpent.m_20182_().m_82557_(targetPos) < 9.0) {
                pickNewPatrolPoint();
            }

            // Adds 0.03 per call toward the point while in water, and moves yaw by 10% of the raw
            // difference on each call.
            if (targetPos != null && serpent.m_20069_()) {
                Vec3 direction = targetPos.m_82546_(serpent.m_20182_()).m_82541_();
                double speed = 0.3;
                serpent.m_20256_(serpent.m_20184_().m_82520_(
                    direction.f_82479_ * speed * 0.1,
                    direction.f_82480_ * speed * 0.1,
                    direction.f_82481_ * speed * 0.1
                ));

                float targetYaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * (180.0 / Math.PI)) - 90.0f;
                serpent.m_146922_(serpent.m_146908_() + (targetYaw - serpent.m_146908_()) * 0.1f);
                serpent.f_20883_ = serpent.m_146908_();
                serpent.f_20885_ = serpent.m_146908_();
            }

            if (serpent.f_19797_ % 20 == 0 && serpent.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serpent.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 5, 1.0, 0.5, 1.0, 0.02);
            }
        }

        private void pickNewPatrolPoint() {
            BlockPos home = serpent.homePos != null ? serpent.homePos : serpent.m_20183_();
            double angle = serpent.f_19796_.m_188500_() * Math.PI * 2;
            double radius = PATROL_RADIUS * 0.5 + serpent.f_19796_.m_188500_() * PATROL_RADIUS * 0.5;
            double x = home.m_123341_() + Math.cos(angle) * radius;
            double z = home.m_123343_() + Math.sin(angle) * radius;
            double baseY = home.m_123342_();
            // The Y is home's Y minus the configured depth minus up to 6 more, but never lower
            // than 5 above the level's minimum height.
            double targetY = baseY - getPatrolDepth() - serpent.f_19796_.m_188500_() * 6.0;
            targetY = Math.max(targetY, serpent.m_9236_().m_141937_() + 5);
            this.targetPos = new Vec3(x, targetY, z);
            this.patrolTicks = PATROL_DURATION;
        }
    }

    /**
     * Marks spike spots around a surface target for 30 calls, then raises spikes there. The list
     * of spots starts with the target's block.
     */
    static class IceSpikeGoal extends Goal {
        private final JormungandrBoss serpent;
        /**
         * This is the goal's own stage (1 during the warning, 0 when done), separate from the
         * boss's phase field.
         */
        private int phase = 0;
        private int phaseTicks = 0;
        private List<BlockPos> spikePositions = new ArrayList<>();
        private static final int WARNING_TICKS = 30;
        private static final int SPIKE_COUNT = 3;
        private static final int ENRAGED_BONUS_SPIKES = 2;
        private static final double MIN_SPIKE_SEPARATION_SQR = 9.0;
        private static final int MAX_PLACEMENT_ATTEMPTS = 12;

        public IceSpikeGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.iceSpikeCooldownTicks > 0) return false;
            if (!serpent.m_20069_()) return false; // Serpent must be in water
            // Also needs the boss at phase 2 or later, besides being in water with a target on the
            // surface.
            return serpent.isTargetOnSurface() && serpent.phase >= 2; // Phase 2+
        }

        @Override
        public void m_8056_() {
            this.phase = 1;
            this.phaseTicks = WARNING_TICKS;
            spikePositions.clear();
            LivingEntity target = serpent.m_5448_();
            if (target == null) return;

            BlockPos targetPos = target.m_20183_();
            spikePositions.add(targetPos);

            // Two extra spikes, or four when enraged.
            int extraSpikes = SPIKE_COUNT - 1 + (serpent.isEnraged() ? ENRAGED_BONUS_SPIKES : 0);

            for (int i = 0; i < extraSpikes; i++) {
                // Each extra spike gets up to 12 tries at a random spot 3 to 7 blocks from the
                // target. A spot closer than 3 blocks (squared distance under 9) to any existing
                // spot is rejected, so a spike may be dropped after 12 failures.
                for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
                    double angle = serpent.f_19796_.m_188500_() * Math.PI * 2;
                    double dist = 3 + serpent.f_19796_.m_188500_() * 4;
                    // The int cast truncates toward zero, so −10.7 becomes −10 while 10.7 becomes
                    // 10.
                    int x = (int)(targetPos.m_123341_() + Math.cos(angle) * dist);
                    int z = (int)(targetPos.m_123343_() + Math.sin(angle) * dist);
                    BlockPos candidate = new BlockPos(x, targetPos.m_123342_(), z);
                    boolean tooClose = false;
                    for (BlockPos existing : spikePositions) {
                        if (existing.m_123331_(candidate) < MIN_SPIKE_SEPARATION_SQR) {
                            tooClose = true;
                            break;
                        }
                    }
                    if (!tooClose) {
                        spikePositions.add(candidate);
                        break;
                    }
                }
            }
        }

        /**
         * Sets the cooldown when the goal stops, which follows the end of the warning.
         */
        @Override
        public void m_8041_() {
            this.phase = 0;
            spikePositions.clear();
            serpent.iceSpikeCooldownTicks = getIceSpikeCooldown();
        }

        @Override
        public boolean m_8045_() {
            return phase > 0 && phaseTicks > 0;
        }

        @Override
        public void m_8037_() {
            phaseTicks--;

            if (phase == 1) {
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    for (BlockPos pos : spikePositions) {
                        serverLevel.m_8767_(ParticleTypes.f_123754_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, 5, 0.3, 0.05, 0.3, 0.05);
                        serverLevel.m_8767_(ParticleTypes.f_123745_, pos.m_123341_() + 0.5, pos.m_123342_() -0.5, pos.m_123343_() + 0.5, 2, 0.2, 0.1, 0.2, 0.01);
                    }

                    if (phaseTicks % 10 == 0) {
                        serpent.m_9236_().m_5594_(null, spikePositions.get(0), SoundEvents.f_11880_, SoundSource.HOSTILE, 0.5F, 0.3F);
                    }
                }

                // When the warning runs out, the spikes are created and the stage is cleared;
                // m_8045_ then fails, and the stop sets the cooldown.
                if (phaseTicks <= 0) {
                    serpent.createIceSpikesAt(spikePositions);
                    phase = 0;
                }
            }
        }
    }

    /**
     * For up to 60 calls, drags a surface player toward nearby water. It ends early with blindness
     * and slowness once the player is in water.
     */
    static class UndertowGoal extends Goal {
        private final JormungandrBoss serpent;
        private Player targetPlayer;
        private int undertowTicks = 0;
        private static final int UNDERTOW_DURATION = 60;
        /**
         * A fixed cooldown, not read from ModConfig.
         */
        private static final int COOLDOWN = 300;
        private static final double PULL_STRENGTH = 0.4;

        public UndertowGoal(JormungandrBoss serpent) {
            this.serpent = serpent;
        }

        @Override
        public boolean m_8036_() {
            if (!serpent.isReadyForCombat()) return false;
            if (serpent.undertowCooldownTicks > 0) return false;
            if (!serpent.waterPullReady()) return false;
            if (!serpent.m_20069_()) return false;

            // Candidates are valid players within 20 blocks who are out of water and on the
            // ground. The first one with water in the 7 × 7 square one layer under its feet is
            // chosen.
            List<Player> surfacePlayers = serpent.getAllValidPlayersInRange(20.0)
                .stream()
                .filter(p -> !p.m_20069_() && p.m_20096_())
                .toList();

            for (Player player : surfacePlayers) {
                BlockPos playerPos = player.m_20183_();
                for (int x = -3; x <= 3; x++) {
                    for (int z = -3; z <= 3; z++) {
                        BlockPos checkPos = playerPos.m_7918_(x, -1, z);
                        if (serpent.m_9236_().m_8055_(checkPos).m_60713_(Blocks.f_49990_)) {
                            this.targetPlayer = player;
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * targetPlayer was set by m_8036_ when it returned true.
         */
        @Override
        public void m_8056_() {
            this.undertowTicks = UNDERTOW_DURATION;
            serpent.markWaterPullUsed();
            serpent.m_9236_().m_5594_(null, targetPlayer.m_20183_(), SoundEvents.f_11777_, SoundSource.HOSTILE, 2.0F, 0.8F);
        }

        @Override
        public void m_8041_() {
            this.targetPlayer = null;
            serpent.undertowCooldownTicks = COOLDOWN;
        }

        @Override
        public boolean m_8045_() {
            return undertowTicks > 0 && targetPlayer != null && targetPlayer.m_6084_();
        }

        @Override
        public void m_8037_() {
            undertowTicks--;

            if (targetPlayer == null) return;

            BlockPos playerPos = targetPlayer.m_20183_();
            BlockPos nearestWater = null;
            double nearestDist = Double.MAX_VALUE;

            // Scans an 11 × 11 area from two layers below the feet up to the feet layer, 363
            // positions, for the closest water by squared distance; when distances tie, the first
            // position found is kept.
            for (int x = -5; x <= 5; x++) {
                for (int z = -5; z <= 5; z++) {
                    for (int y = -2; y <= 0; y++) {
                        BlockPos checkPos = playerPos.m_7918_(x, y, z);
                        if (serpent.m_9236_().m_8055_(checkPos).m_60713_(Blocks.f_49990_)) {
                            double dist = playerPos.m_123331_(checkPos);
                            if (dist < nearestDist) {
                                nearestDist = dist;
                                nearestWater = checkPos;
                            }
                        }
                    }
                }
            }

            if (nearestWater != null) {
                Vec3 pullDir = Vec3.m_82512_(nearestWater).m_82546_(targetPlayer.m_20182_()).m_82541_();
                // The pull is 0.4, or 0.6 when enraged, with the vertical part halved.
                double strength = PULL_STRENGTH * (serpent.isEnraged() ? 1.5 : 1.0);

                targetPlayer.m_20256_(targetPlayer.m_20184_().m_82520_(
                    pullDir.f_82479_ * strength,
                    pullDir.f_82480_ * strength * 0.5, // Less vertical pull
                    pullDir.f_82481_ * strength
                ));
                targetPlayer.f_19864_ = true;
                if (serpent.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 waterPos = Vec3.m_82512_(nearestWater);
                    for (int i = 0; i < 5; i++) {
                        double angle = (serpent.f_19797_ + i * 72) * Math.PI / 180.0 * 8;
                        double radius = 1.5;
                        double px = waterPos.f_82479_ + Math.cos(angle) * radius;
                        double pz = waterPos.f_82481_ + Math.sin(angle) * radius;
                        serverLevel.m_8767_(ParticleTypes.f_123774_, px, waterPos.f_82480_ + 0.5, pz, 2, 0.1, 0.2, 0.1, 0.02);
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123765_, targetPlayer.m_20185_(), targetPlayer.m_20186_() + 0.5, targetPlayer.m_20189_(), 3, 0.5, 0.3, 0.5, 0.02);
                }
                if (targetPlayer.m_20069_()) {
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0)); // Blindness
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2)); // Slowness
                    // Zeroing the timer makes m_8045_ fail on the next check, so the effects are
                    // applied only once.
                    undertowTicks = 0; // End early when target is caught
                }
            }
        }
    }
}
