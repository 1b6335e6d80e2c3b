/*
 * Drives the Hati boss on the server: a spell-casting mob held back by synced active and
 * spawn-complete flags, which makes a short opening leap, pairs itself with a SkollBoss twin and
 * then runs an ability rotation each tick. The per-tick method m_8024_ works in a fixed order:
 * twin linking, arena-center default, spawn leap, twin watchdog, return-to-center jump, cooldown
 * countdowns, tickAbilities, solo boss bar upkeep and voice lines. Several of these steps return
 * early, so the steps after them pause for that tick. Twin state goes both ways: linkWithTwin
 * copies the arena center and home position, getArenaCenter prefers Skoll's, and damage taken can
 * set Skoll's target. Hati's death calls Skoll's onTwinDied, while Hati's own public onTwinDied,
 * also reached from the watchdog, turns it into an enraged solo boss with its own bar. Flags and
 * timers go through NBT so a reload resumes mid-fight, and three GeckoLib controllers choose run,
 * bite and howl animations from the same flags.
 */
package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.entity.goal.CircularPatrolGoal;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.mobai.DelayedMeleeAttackGoal;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Most behaviour is gated on two synced flags: nothing fights or can be targeted until both
 * isActive and isSpawnComplete are true, and the enraged flag switches on the solo-boss buffs and
 * scale.
 */
public class HatiBoss extends SpellCastingBossMob implements GeoEntity {
    /**
     * A single entry, so the superclass is given one health fraction at which to advance;
     * onPhaseAdvanced reacts only to phase 2.
     */
    private static final float[] PHASE_ADVANCE_POINTS = new float[] { 0.5f };
    /**
     * Synced booleans so the client-side animation controllers and scale can read them; each is
     * given a false default in m_8097_, which must happen before any get or set.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.m_135353_(HatiBoss.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_COMPLETE =
            SynchedEntityData.m_135353_(HatiBoss.class, EntityDataSerializers.f_135035_);

    // Enraged state (when Skoll dies) - visual transformation
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(HatiBoss.class, EntityDataSerializers.f_135035_);

    // Enraged visual scale multiplier
    private static final float ENRAGED_SCALE = 1.2f;

    // Duration for permanent effects (reapplied on load by reapplyEnragedBuffs)
    private static final int PERMANENT_EFFECT_DURATION = Integer.MAX_VALUE;

    // Spawn leap configuration - runs briefly at spawn then completes
    private static final double SPAWN_LEAP_DISTANCE = 8.0;
    /**
     * With the fixed +Z direction in startSpawnLeap, speed and height give a first velocity of (0,
     * 0.6, 0.8); the leap ends once Hati is 8 blocks from the arena center and m_20096_ is true,
     * or after 20 ticks.
     */
    private static final double SPAWN_LEAP_HEIGHT = 0.6;
    private static final double SPAWN_LEAP_SPEED = 0.8;
    private static final int SPAWN_LEAP_DURATION = 20; // ticks
    /**
     * Saved to NBT along with spawnLeapTicks, so a reload in mid-leap does not restart the leap.
     */
    private boolean spawnLeapStarted = false;
    private int spawnLeapTicks = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger("ftbragnarok/hati");

    /**
     * Persisted link to Skoll; stays set after the twin dies so getTwin can keep retrying the
     * lookup by UUID.
     */
    @Nullable
    private UUID twinUUID;
    /**
     * Per-instance shortcut for getTwin; dropped whenever it fails the m_6084_ check.
     */
    @Nullable
    private SkollBoss cachedTwin;
    /**
     * Not saved; after a reload ensureTwinLinked sets it again at once if twinUUID was loaded.
     */
    private boolean autoPairAttempted = false;
    private static final double AUTOPAIR_SEARCH_RADIUS = 24.0;
    private static final double TWIN_SEARCH_RADIUS = 128.0;
    /**
     * Number of m_8024_ calls spent searching for an existing unpaired Skoll before a new one is
     * spawned.
     */
    private static final int AUTOPAIR_FALLBACK_DELAY = 40;
    private int autoPairTicks = 0;
    /**
     * Distance from Hati, sideways from its yaw, at which an auto-spawned Skoll is placed.
     */
    private static final double AUTOPAIR_SPAWN_OFFSET = 2.5;
    /**
     * Set from NBT, from the twin, or from Hati's own position on the first m_8024_ call; it is
     * the point for patrol, the home-radius check and the return jump.
     */
    @Nullable
    private BlockPos arenaCenter;

    // Return-to-center mechanic: 20-block vertical jump back to the arena center
    private static final double PATROL_SPEED = 1.0;
    /**
     * Ascent and descent each take 20 ticks and the landing adds one more, so the sequence lands
     * at tick 41 and then holds until RETURN_TOTAL_TICKS.
     */
    private static final double RETURN_JUMP_HEIGHT = 20.0;
    private static final int RETURN_ASCEND_TICKS = 20;
    private static final int RETURN_DESCEND_TICKS = 20;
    /**
     * Ticks 42 to 49 match no branch in tickReturnSequence, so Hati waits at the center with
     * isReturningHome still true until tick 50 clears it.
     */
    private static final int RETURN_TOTAL_TICKS = 50;
    private boolean isReturningHome = false;
    private int returnSequenceTick = 0;
    /**
     * Set to RETURN_COOLDOWN when a return starts and counted down every tick, during the sequence
     * too; with a 50-tick sequence this leaves 50 ticks after it ends before another return can
     * start.
     */
    private int returnCooldownTicks = 0;
    private static final int RETURN_COOLDOWN = 100;

    // Twin death watchdog - tracks ticks when Skoll is gone but unlinked
    private static final int TWIN_MISSING_GRACE_TICKS = 60;
    /**
     * Counts consecutive ticks in which tickTwinWatchdog finds no Skoll; any tick with a Skoll
     * present resets it to zero.
     */
    private int twinMissingTicks = 0;

    /**
     * Passed to DelayedMeleeAttackGoal as its delay value.
     */
    private static final int MELEE_DELAY_TICKS = 8;
    private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    /**
     * Bite and howl play once rather than loop; attackState and castState reset their controllers
     * when idle so the next attack or cast can replay them.
     */
    private static final RawAnimation BITE_ATTACK_ANIM = RawAnimation.begin().thenPlay("bite_attack");
    private static final RawAnimation HOWL_ANIM = RawAnimation.begin().thenPlay("howl_buff");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Kept as fields so the anonymous goal subclasses built in m_8099_ stay reachable after
     * registration.
     */
    private DelayedMeleeAttackGoal meleeGoal;
    private HurtByTargetGoal hurtByTargetGoal;
    private NearestAttackableTargetGoal<Player> targetPlayerGoal;
    /**
     * Not saved, so after a reload setupEquipment runs again and places a new enchanted sword in
     * the main hand.
     */
    private boolean equipmentSetup = false;

    /**
     * Ability cooldowns in ticks: each is set from config when its ability fires, counted down in
     * m_8024_ and checked at zero or below in tickAbilities; all five are saved to NBT.
     */
    private int blessingOfLifeCooldownTicks = 0;
    private int hasteDivineSmiteCooldownTicks = 0;
    private int shadowSlashCooldownTicks = 0;
    private int summonVexCooldownTicks = 0;
    private int rangedSpellCooldownTicks = 0;
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300;
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600;
    /**
     * The first combat line can come 100 ticks into combat; each later gap is drawn between 300
     * and 599 ticks.
     */
    private int combatVoiceCooldownTicks = 100;
    // Countdown to Hati's intro voice line, set by scheduleIntroVoice();
    // when it hits zero we broadcast the line. Set to -1 when inactive.
    private int introVoicePendingTicks = -1;
    /**
     * True from startHasteLeapSmite until endLeapWithSmite; while it is set, tickAbilities only
     * advances the leap.
     */
    private boolean isLeapingToTarget = false;
    private int leapTicks = 0;
    private static final int LEAP_DURATION = 20;
    private static final double LEAP_SPEED = 1.2;
    private static final double LEAP_HEIGHT = 0.8;
    /**
     * Bound for the random pick in castRangedSpell; the switch there has cases 0 and 1 and a
     * default, so it must stay at 3 to give each spell a share.
     */
    private static final int RANGED_SPELL_COUNT = 3;
    // Solo boss bar: shown when Hati fights alone (Skoll died). null during twin fight.
    private ServerBossEvent soloBossBar;
    /**
     * Guards lazy creation in getOrCreateSoloBossBar; soloBossBar can still turn back to null on
     * death while this stays true.
     */
    private boolean soloBossBarCreated = false;
    // Counts ticks since last proximity refresh. Used to periodically re-evaluate
    // which players are in range of the solo bar.
    private int soloBossBarRefreshTimer = 0;

    /**
     * The config getters read their values on each call, so config changes apply without
     * restarting the entity.
     */
    private static double getHomeRadiusConfig() {
        return ModConfig.COMMON.hati.homeRadius.get();
    }

    private static double getPatrolMinRadius() {
        return ModConfig.COMMON.hati.patrolMinRadius.get();
    }

    private static double getPatrolMaxRadius() {
        return ModConfig.COMMON.hati.patrolMaxRadius.get();
    }

    private static int getSolarFlareCooldown() {
        return ModConfig.COMMON.hati.solarFlareCooldown.get();
    }

    private static int getLunarEclipseCooldown() {
        return ModConfig.COMMON.hati.lunarEclipseCooldown.get();
    }

    private static int getPhaseShiftCooldown() {
        return ModConfig.COMMON.hati.phaseShiftCooldown.get();
    }

    private static int getMoonbeamCooldown() {
        return ModConfig.COMMON.hati.moonbeamCooldown.get();
    }

    private static int getHowlCooldown() {
        return ModConfig.COMMON.hati.howlCooldown.get();
    }

    private static int getShadowStepCooldown() {
        return ModConfig.COMMON.hati.shadowStepCooldown.get();
    }

    /**
     * Squared so it can be compared directly with the squared distance in m_8024_; a radius of 30
     * gives 900.
     */
    private static double getHomeRadiusSqr() {
        return getHomeRadiusConfig() * getHomeRadiusConfig();
    }

    /**
     * Exposes the same config radius to the superclass through its override.
     */
    @Override
    public double getHomeRadius() {
        return getHomeRadiusConfig();
    }

    private static int getBlessingOfLifeCooldown() {
        return ModConfig.COMMON.hati.blessingOfLifeCooldown.get();
    }

    private static int getHasteDivineSmiteCooldown() {
        return ModConfig.COMMON.hati.hasteDivineSmiteCooldown.get();
    }

    private static int getShadowSlashCooldown() {
        return ModConfig.COMMON.hati.shadowSlashCooldown.get();
    }

    private static int getSummonVexCooldown() {
        return ModConfig.COMMON.hati.summonVexCooldown.get();
    }

    private static int getRangedSpellCooldown() {
        return ModConfig.COMMON.hati.rangedSpellCooldown.get();
    }

    // Random spell level within the configured min/max range (inclusive).
    private int getSpellLevel(ModConfig.SpellLevelConfig config) {
        // Adds a bounded random draw to min; with min 2 and max 4 the bound is 3, giving levels 2,
        // 3 or 4. If max is below min, the Math.max floor of 1 makes the draw 0, so min is
        // returned.
        int min = config.minLevel.get();
        int max = config.maxLevel.get();
        return min + this.f_19796_.m_188503_(Math.max(1, max - min + 1));
    }

    public HatiBoss(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * The server-only work here runs every tick, before and after the spawn leap and during the
     * return sequence, unlike the work in m_8024_, which can return early.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            setupEquipment();
            extinguishFireAtFeet();
            tickSpellCasting();
            ensureMana(100f, 1000f);
        }
    }

    /**
     * The flag makes this run once per instance; m_21409_ with 0.0 is applied to the main-hand
     * slot right after the sword is equipped.
     */
    private void setupEquipment() {
        if (equipmentSetup) return;
        equipmentSetup = true;

        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(Enchantments.f_44977_, 10);
        m_8061_(EquipmentSlot.MAINHAND, sword);
        m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    // Removes fire blocks in the 3x3 area around Hati's feet.
    private void extinguishFireAtFeet() {
        // Checks only the feet level, not blocks above or below, for two block types, and replaces
        // any match with the default state of Blocks.f_50016_ using update flag 3.
        BlockPos feet = this.m_20183_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos check = feet.m_7918_(dx, 0, dz);
                if (m_9236_().m_8055_(check).m_60713_(Blocks.f_50083_) || m_9236_().m_8055_(check).m_60713_(Blocks.f_50084_)) {
                    m_9236_().m_7731_(check, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Static base attribute values given when the entity type is registered;
     * getConfiguredAttributes supplies the config-driven set used by the superclass.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.38F)
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 0.5)
                .m_22268_(Attributes.f_22281_, 12.0);
    }

    // Pull live values from ModConfig.
    @Override
    protected BossConfigAttributes getConfiguredAttributes() {
        // Reads every value fresh from the hati config section on each call.
        ModConfig.HatiConfig c = ModConfig.COMMON.hati;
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
     * Ambient, hurt and death sounds come from the mod's own sound registry.
     */
    protected SoundEvent m_7515_() {
        return ModSounds.HATI_AMBIENT.get();
    }

    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.HATI_HURT.get();
    }

    protected SoundEvent m_5592_() {
        return ModSounds.HATI_DEATH.get();
    }

    /**
     * Must call super first so the parent's synced data is defined; the three flags start false,
     * so a new Hati is inactive and still waiting for its spawn leap.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_SPAWN_COMPLETE, false);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    /**
     * Each combat goal is wrapped in an anonymous subclass whose start check also requires the
     * boss flags, so the goals stay registered but never begin before the fight starts.
     */
    protected void m_8099_() {
        // Patrol circles getArenaCenter, so during the twin fight it follows Skoll's center; it
        // waits only for spawn completion, not for activation, so an inactive Hati still patrols.
        this.f_21345_.m_25352_(1, new CircularPatrolGoal(this, this::getArenaCenter,
                getPatrolMinRadius(), getPatrolMaxRadius(), PATROL_SPEED, true) {
            @Override
            public boolean m_8036_() {
                return HatiBoss.this.isSpawnComplete() && super.m_8036_();
            }
        });

        // Melee: delayed swing, only once spawned and active.
        this.meleeGoal = new DelayedMeleeAttackGoal(this, 1.2, true, MELEE_DELAY_TICKS) {
            @Override
            public boolean m_8036_() {
                return HatiBoss.this.isSpawnComplete() && HatiBoss.this.isActive() && super.m_8036_();
            }
        };
        // Priority 2 puts melee after patrol at 1; the look goals at 8 run when neither higher
        // goal claims control.
        this.f_21345_.m_25352_(2, this.meleeGoal);

        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Hurt-by: retaliates when something hits Hati; player targeting follows.
        this.hurtByTargetGoal = new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return HatiBoss.this.isSpawnComplete() && HatiBoss.this.isActive() && super.m_8036_();
            }
        };
        this.targetPlayerGoal = new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                return HatiBoss.this.isSpawnComplete() && HatiBoss.this.isActive() && super.m_8036_();
            }
        };
        // Retaliation at priority 1 is tried before nearest-player targeting at 2; both are also
        // blocked by the m_6710_ override until the fight starts.
        this.f_21346_.m_25352_(1, this.hurtByTargetGoal);
        this.f_21346_.m_25352_(2, this.targetPlayerGoal);
    }

    /**
     * Returns the shared static array, so callers must not write into it.
     */
    @Override
    protected float[] phaseAdvancePoints() {
        return PHASE_ADVANCE_POINTS;
    }

    @Override
    protected Item getHeartDropItem() {
        return ModItems.HATI_HEART.get();
    }

    @Override
    protected int getBossExperienceReward() {
        return 200;
    }

    /**
     * Inactive Hati cannot be targeted or hurt and ignores targets; the flag is set by setActive,
     * by onTwinDied and from NBT.
     */
    public boolean isActive() {
        return this.f_19804_.m_135370_(DATA_ACTIVE);
    }

    /**
     * Deactivating also clears the current target; a null target always passes the m_6710_
     * override.
     */
    public void setActive(boolean active) {
        this.f_19804_.m_135381_(DATA_ACTIVE, active);
        if (!active) {
            this.m_6710_(null);
        }
    }

    public boolean isSpawnComplete() {
        return this.f_19804_.m_135370_(DATA_SPAWN_COMPLETE);
    }

    /**
     * Once true, m_8024_ stops running tickSpawnLeap and goes on to its combat logic.
     */
    public void setSpawnComplete(boolean complete) {
        this.f_19804_.m_135381_(DATA_SPAWN_COMPLETE, complete);
    }

    // Spawn leap: Hati leaps forward from spawn to reveal himself
    public void startSpawnLeap() {
        // Ignored after a first start or once spawning is done, so tickSpawnLeap can call it
        // without checking.
        if (this.spawnLeapStarted || this.isSpawnComplete()) return;
        this.spawnLeapStarted = true;
        this.spawnLeapTicks = SPAWN_LEAP_DURATION;
        // Always leaps along +Z and sets both rotations to 0 to match, whichever way Hati was
        // facing at spawn.
        Vec3 leapDirection = new Vec3(0, 0, 1).m_82541_();
        Vec3 leapVelocity = leapDirection.m_82490_(SPAWN_LEAP_SPEED).m_82520_(0, SPAWN_LEAP_HEIGHT, 0);
        this.m_20256_(leapVelocity);
        this.m_146922_(0);
        this.m_5616_(0);
    }

    /**
     * The first call only starts the leap and returns; each later call counts down one tick before
     * testing for completion.
     */
    private void tickSpawnLeap() {
        if (this.isSpawnComplete()) return;
        if (!this.spawnLeapStarted) {
            this.startSpawnLeap();
            return;
        }

        // Counts down from 20, so completion is forced at the latest on the 20th call after the
        // start.
        this.spawnLeapTicks--;

        // The && binds tighter than ||: the distance-and-m_20096_ pair, or the timeout alone,
        // completes the leap; at 6 blocks out and airborne on tick 10 it keeps going.
        if (this.arenaCenter != null) {
            double dx = this.m_20185_() - this.arenaCenter.m_123341_();
            double dz = this.m_20189_() - this.arenaCenter.m_123343_();
            double distanceFromCenter = Math.sqrt(dx * dx + dz * dz);

            // Far enough from center and landed (or out of time) = spawn complete (reveals Hati)
            if (distanceFromCenter >= SPAWN_LEAP_DISTANCE && m_20096_() || spawnLeapTicks <= 0) {
                completeSpawnLeap();
            }
        } else {
            // No center set, complete when ticks run out
            if (spawnLeapTicks <= 0) {
                completeSpawnLeap();
            }
        }
    }

    /**
     * Keeps vertical speed but scales horizontal speed to 20%, so a 0.8 forward speed becomes 0.16
     * on completion.
     */
    private void completeSpawnLeap() {
        this.setSpawnComplete(true);
        // Damp horizontal momentum
        this.m_20256_(this.m_20184_().m_82542_(0.2, 1.0, 0.2));
    }


    /**
     * Null is ignored, so a link can only be replaced and is never cleared here.
     */
    public void setTwin(SkollBoss twin) {
        if (twin == null) {
            return;
        }
        this.twinUUID = twin.m_20148_();
        this.cachedTwin = twin;
    }

    /**
     * Cache first, then a UUID lookup in the server level; on the client only the cache can
     * answer. The cache is cleared on failure but twinUUID is kept for later retries.
     */
    @Nullable
    public SkollBoss getTwin() {
        if (this.cachedTwin != null && this.cachedTwin.m_6084_()) {
            return this.cachedTwin;
        }
        if (this.twinUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(this.twinUUID);
            if (entity instanceof SkollBoss skoll && skoll.m_6084_()) {
                this.cachedTwin = skoll;
                return skoll;
            }
        }
        this.cachedTwin = null;
        return null;
    }

    /**
     * Negative delays are clamped to 0, which makes the line play on the next m_8024_ that gets
     * past the early returns.
     */
    public void scheduleIntroVoice(int delayTicks) {
        this.introVoicePendingTicks = Math.max(0, delayTicks);
    }

    /**
     * Runs from m_8024_ each tick until autoPairAttempted is set; a loaded twinUUID counts as
     * already paired.
     */
    private void ensureTwinLinked() {
        if (this.autoPairAttempted) {
            return;
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Marks the attempt done even though the twin entity may not be loaded yet; getTwin
        // resolves it later by UUID.
        if (this.twinUUID != null) {
            this.autoPairAttempted = true;
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // First try to find an existing unpaired Skoll
        AABB searchBox = this.m_20191_().m_82400_(AUTOPAIR_SEARCH_RADIUS);
        SkollBoss existingTwin = null;
        double bestDistSqr = Double.MAX_VALUE;
        // Picks the nearest Skoll inside the box grown by 24 blocks that passes m_6084_ and
        // reports no twin of its own, so a Skoll already paired with another Hati is skipped.
        for (SkollBoss candidate : this.m_9236_().m_45976_(SkollBoss.class, searchBox)) {
            if (candidate == null || !candidate.m_6084_()) {
                continue;
            }
            // Only pair with unpaired Skolls
            if (candidate.getTwin() != null) {
                continue;
            }
            double distSqr = candidate.m_20280_(this);
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                existingTwin = candidate;
            }
        }
        if (existingTwin != null) {
            this.autoPairAttempted = true;
            // Link with existing Skoll - don't spawn a new one
            this.linkWithTwin(existingTwin);
            LOGGER.info("[TwinAutoPair] Hati {} linked with existing Skoll {} (dist {})",
                    this.m_20148_(),
                    existingTwin.m_20148_(),
                    Math.sqrt(bestDistSqr));
            return;
        }

        // Searching goes on for 40 calls; a Skoll that appears in range during that time is linked
        // rather than a new one being spawned.
        if (++this.autoPairTicks < AUTOPAIR_FALLBACK_DELAY) {
            return;
        }

        // Only spawn a new Skoll if we didn't find an existing one
        this.autoPairAttempted = true;
        // The flag is set before creation, so if creation returns null no further attempt is made.
        SkollBoss skoll = ModEntityTypes.SKOLL.get().m_20615_(serverLevel);
        if (skoll == null) {
            LOGGER.warn("[TwinAutoPair] Failed to create Skoll for auto-pair with Hati {}", this.m_20148_());
            return;
        }
        // Offsets along (cos yaw, sin yaw); at yaw 0 the new Skoll stands 2.5 blocks along +X from
        // Hati, at 90 degrees 2.5 along +Z.
        float yawRad = (float) Math.toRadians(this.m_146908_());
        double perpX = Math.cos(yawRad);
        double perpZ = Math.sin(yawRad);
        double spawnX = this.m_20185_() + perpX * AUTOPAIR_SPAWN_OFFSET;
        double spawnZ = this.m_20189_() + perpZ * AUTOPAIR_SPAWN_OFFSET;
        skoll.m_7678_(spawnX, this.m_20186_(), spawnZ, this.m_9236_().f_46441_.m_188501_() * 360.0F, 0.0F);
        skoll.m_6518_(
                serverLevel,
                serverLevel.m_6436_(this.m_20183_()),
                MobSpawnType.MOB_SUMMONED,
                null,
                null);
        // Skoll inherits Hati's skip-cutscene setting before being added to the level.
        skoll.setSkipCutscene(this.shouldSkipCutscene());
        serverLevel.m_7967_(skoll);
        this.linkWithTwin(skoll);
        LOGGER.info("[TwinAutoPair] Hati {} auto-spawned Skoll {} at {},{},{}",
                this.m_20148_(),
                skoll.m_20148_(),
                spawnX,
                this.m_20186_(),
                spawnZ);
    }

    /**
     * Links both sides, then spreads arena center and home position: Hati's values win when both
     * are set, otherwise whichever side has one fills the other.
     */
    private void linkWithTwin(SkollBoss twin) {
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

    /**
     * Same test as getTwin, so it can also succeed by re-resolving twinUUID.
     */
    public boolean isTwinAlive() {
        return getTwin() != null;
    }

    /**
     * Skoll's center takes precedence over Hati's own field whenever the twin is reachable and has
     * one.
     */
    @Nullable
    public BlockPos getArenaCenter() {
        SkollBoss twin = this.getTwin();
        if (twin != null && twin.getArenaCenter() != null) {
            return twin.getArenaCenter();
        }
        return this.arenaCenter;
    }

    public void setArenaCenter(BlockPos center) {
        this.arenaCenter = center;
    }

    public boolean isReturningHome() {
        return this.isReturningHome;
    }

    /**
     * Clears the target and starts the cooldown at once, so the return uses up part of
     * RETURN_COOLDOWN while it plays.
     */
    private void startReturnSequence() {
        this.isReturningHome = true;
        this.returnSequenceTick = 0;
        this.returnCooldownTicks = RETURN_COOLDOWN;
        this.m_6710_(null);
        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_12620_, SoundSource.HOSTILE, 2.0F, 0.9F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 1.5, 0.5, 1.5, 0.1);
        }
    }

    /**
     * Moves Hati by setting its position directly each tick, not by velocity; with no arena center
     * it falls back to Hati's own block position.
     */
    private void tickReturnSequence() {
        this.returnSequenceTick++;
        BlockPos effectiveCenter = this.getArenaCenter();
        if (effectiveCenter == null) {
            effectiveCenter = this.m_20183_();
        }

        // Ticks 1 to 20 raise Y from center Y plus 1 to center Y plus 20 while keeping Hati's
        // current X and Z.
        if (this.returnSequenceTick <= RETURN_ASCEND_TICKS) {
            double progress = (double) this.returnSequenceTick / RETURN_ASCEND_TICKS;
            double targetY = effectiveCenter.m_123342_() + RETURN_JUMP_HEIGHT * progress;
            this.m_6034_(this.m_20185_(), targetY, this.m_20189_());
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                        this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(), 3, 0.3, 0.3, 0.3, 0.02);
            }
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + 1) {
            // Tick 21 moves Hati to the top of the arc above the center, to the middle of that
            // block.
            this.m_6034_(effectiveCenter.m_123341_() + 0.5, effectiveCenter.m_123342_() + RETURN_JUMP_HEIGHT,
                    effectiveCenter.m_123343_() + 0.5);
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 0.5, 1.0, 0.5, 0.1);
            }
        } else if (this.returnSequenceTick <= RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS) {
            // Tick 21 is caught above, so this branch covers ticks 22 to 40: descendTick runs 2 to
            // 20 and Y goes from center plus 18 down to center Y.
            int descendTick = this.returnSequenceTick - RETURN_ASCEND_TICKS;
            double progress = (double) descendTick / RETURN_DESCEND_TICKS;
            double targetY = effectiveCenter.m_123342_() + RETURN_JUMP_HEIGHT * (1.0 - progress);
            this.m_6034_(effectiveCenter.m_123341_() + 0.5, targetY, effectiveCenter.m_123343_() + 0.5);
            if (this.m_9236_() instanceof ServerLevel serverLevel && this.returnSequenceTick % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                        this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_(), 3, 0.3, 0.3, 0.3, 0.05);
            }
        } else if (this.returnSequenceTick == RETURN_ASCEND_TICKS + RETURN_DESCEND_TICKS + 1) {
            // Tick 41 places Hati exactly at the center block's middle and plays the landing sound
            // and particles.
            this.m_6034_(effectiveCenter.m_123341_() + 0.5, effectiveCenter.m_123342_(), effectiveCenter.m_123343_() + 0.5);
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12619_, SoundSource.HOSTILE, 1.5F, 0.8F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 1.0, 0.3, 1.0, 0.1);
            }
        } else if (this.returnSequenceTick >= RETURN_TOTAL_TICKS) {
            // Reached only at tick 50; m_8024_ then resumes normal logic on the next tick.
            this.isReturningHome = false;
            this.returnSequenceTick = 0;
        }
    }

    public boolean isLeapingToTarget() {
        return this.isLeapingToTarget;
    }

    /**
     * Rechecks the 80% threshold that tickAbilities checks too, so it also works if called
     * directly; below the threshold the cooldown is set even when the spell lookup returns null.
     */
    private void castBlessingOfLife() {
        SkollBoss twin = this.getTwin();
        if (twin == null || !twin.m_6084_() || this.isCasting()) {
            return;
        }
        // Only heal Skoll below 80% health
        if (twin.m_21223_() >= twin.m_21233_() * 0.8f) {
            return;
        }
        // Sound and particles below still play when the spell is null.
        this.blessingOfLifeCooldownTicks = getBlessingOfLifeCooldown();
        AbstractSpell blessingSpell = SpellRegistry.BLESSING_OF_LIFE_SPELL.get();
        if (blessingSpell != null) {
            this.m_21563_().m_24960_(twin, 30.0f, 30.0f);
            this.initiateCastSpell(blessingSpell, getSpellLevel(ModConfig.COMMON.hati.blessingOfLife));
        }
        this.m_9236_().m_5594_(null, twin.m_20183_(),
                SoundEvents.f_144243_, SoundSource.HOSTILE, 1.5F, 1.2F);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    twin.m_20185_(), twin.m_20186_() + 1.5, twin.m_20189_(), 8, 0.5, 0.5, 0.5, 0.05);
            // Draws 10 particles from Hati toward Skoll, Y interpolated between the two positions
            // plus 1; at 10 blocks apart, i = 5 places one 5 blocks along the line.
            Vec3 direction = twin.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            for (int i = 0; i < 10; i++) {
                double progress = i / 10.0;
                double px = this.m_20185_() + direction.f_82479_ * this.m_20270_(twin) * progress;
                double py = this.m_20186_() + 1.0 + (twin.m_20186_() + 1.0 - this.m_20186_() - 1.0) * progress;
                double pz = this.m_20189_() + direction.f_82481_ * this.m_20270_(twin) * progress;
                serverLevel.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }

    // Haste + Divine Smite in one: applies Haste spell to Hati, then leaps smite.
    private void startHasteLeapSmite(LivingEntity target) {
        // The cooldown is set before the event post and the Haste cast, so the attempt is used up
        // even if a spell lookup fails.
        if (target == null || this.isLeapingToTarget || this.isCasting()) {
            return;
        }
        this.hasteDivineSmiteCooldownTicks = getHasteDivineSmiteCooldown();

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.SkollHatiLeap(this, serverLevel, target));
        }

        // Cast Haste first
        AbstractSpell hasteSpell = SpellRegistry.HASTE_SPELL.get();
        if (hasteSpell != null) {
            this.initiateCastSpell(hasteSpell, getSpellLevel(ModConfig.COMMON.hati.haste));
        }

        // The leap is launched by velocity alone: a unit vector toward the target times 1.2 with
        // 0.8 added upward, so a target due +X gives (1.2, 0.8, 0).
        this.isLeapingToTarget = true;
        this.leapTicks = 0;
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        Vec3 leapVelocity = direction.m_82490_(LEAP_SPEED).m_82520_(0, LEAP_HEIGHT, 0);
        this.m_20256_(leapVelocity);

        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_144167_, SoundSource.HOSTILE, 1.5F, 0.8F);

        if (this.m_9236_() instanceof ServerLevel leapLevel) {
            leapLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 15, 0.5, 0.2, 0.5, 0.1);
        }
    }

    /**
     * Called only from tickAbilities, which returns first while a cast is in progress, so the leap
     * counter does not advance during the Haste cast.
     */
    private void tickLeapToTarget() {
        if (!this.isLeapingToTarget) return;
        this.leapTicks++;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 3, 0.2, 0.1, 0.2, 0.02);
        }

        // Ends once m_20096_ is true after more than 5 leap ticks, so the first 5 ticks on the
        // ground do not end it; 20 ticks ends it regardless.
        if (this.m_20096_() && this.leapTicks > 5 || this.leapTicks >= LEAP_DURATION) {
            endLeapWithSmite();
        }
    }

    /**
     * Clears the leap state before casting, so the next tickAbilities call returns to normal
     * ability selection.
     */
    private void endLeapWithSmite() {
        this.isLeapingToTarget = false;
        this.leapTicks = 0;

        // Haste was already cast at startHasteLeapSmite(); now unleash the Divine Smite
        AbstractSpell divineSmiteSpell = SpellRegistry.DIVINE_SMITE_SPELL.get();
        if (divineSmiteSpell != null) {
            this.initiateCastSpell(divineSmiteSpell, getSpellLevel(ModConfig.COMMON.hati.divineSmite));
        }

        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.2F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 1.5, 0.5, 1.5, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 1.0, 0.3, 1.0, 0.05);
        }
    }

    /**
     * Cooldown is set before the spell lookup; the particles and sound play even if the spell is
     * null.
     */
    private void performBloodSlash(LivingEntity target) {
        if (this.isCasting() || target == null) return;
        this.shadowSlashCooldownTicks = getShadowSlashCooldown();

        AbstractSpell bloodSlashSpell = SpellRegistry.BLOOD_SLASH_SPELL.get();
        if (bloodSlashSpell != null) {
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            this.initiateCastSpell(bloodSlashSpell, getSpellLevel(ModConfig.COMMON.hati.bloodSlash));
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 20, 0.5, 1.0, 0.5, 0.1);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 1.0F);
    }

    // Picks wisp / guiding bolt / sunbeam at random for varied ranged pressure.
    private void castRangedSpell(LivingEntity target) {
        if (this.isCasting() || target == null) return;
        this.rangedSpellCooldownTicks = getRangedSpellCooldown();

        // Draws 0 to 2: 0 gives Wisp, 1 Guiding Bolt, anything else Sunbeam, each at its own
        // configured level range.
        int roll = this.f_19796_.m_188503_(RANGED_SPELL_COUNT);
        AbstractSpell spell;
        int spellLevel;
        switch (roll) {
            case 0 -> { spell = SpellRegistry.WISP_SPELL.get(); spellLevel = getSpellLevel(ModConfig.COMMON.hati.wisp); }
            case 1 -> { spell = SpellRegistry.GUIDING_BOLT_SPELL.get(); spellLevel = getSpellLevel(ModConfig.COMMON.hati.guidingBolt); }
            default -> { spell = SpellRegistry.SUNBEAM_SPELL.get(); spellLevel = getSpellLevel(ModConfig.COMMON.hati.sunbeam); }
        }
        if (spell != null) {
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            this.initiateCastSpell(spell, spellLevel);
        }
    }

    /**
     * Has no target or distance need; the 25% per-tick roll in tickAbilities decides when it
     * fires.
     */
    private void summonVexMinions() {
        if (this.isCasting()) return;
        this.summonVexCooldownTicks = getSummonVexCooldown();
        AbstractSpell summonVexSpell = SpellRegistry.SUMMON_VEX_SPELL.get();
        if (summonVexSpell != null) {
            this.initiateCastSpell(summonVexSpell, getSpellLevel(ModConfig.COMMON.hati.summonVex));
        }
        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11868_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    // Ability priority order: always higher to lower.
    // Guard: skip all abilities while Hati is casting.
    private void tickAbilities() {
        // Runs from m_8024_ after the cooldowns drop; at most one ability starts per call, because
        // each branch that fires returns.
        if (!this.isActive() || !this.isSpawnComplete() || this.isReturningHome || this.isCasting()) {
            return;
        }
        // While a leap is in flight no other ability is considered.
        if (this.isLeapingToTarget) {
            this.tickLeapToTarget();
            return;
        }
        SkollBoss twin = this.getTwin();

        // 1. Blessing of Life - heal Skoll when his health drops below 80%.
        if (twin != null && twin.m_6084_()
                && this.blessingOfLifeCooldownTicks <= 0) {
            if (twin.m_21223_() < twin.m_21233_() * 0.8f ) {
                this.castBlessingOfLife();
                return;
            }
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        // Squared distance against squared bounds, checked in order: at 10 blocks (100) Blood
        // Slash wins if ready, otherwise the leap; at 16 blocks (256) both range checks fail and
        // only Vex or ranged spells can fire.
        double distToTarget = this.m_20280_(target);

        // 2. Blood Slash - between 5 and 15 blocks.
        if (this.shadowSlashCooldownTicks <= 0 && distToTarget > 25.0 && distToTarget < 225.0) {
            this.performBloodSlash(target);
            return;
        }
        // 3. Haste + Divine Smite leap - between 6 and 16 blocks.
        if ( this.hasteDivineSmiteCooldownTicks <= 0 && distToTarget > 36.0 && distToTarget < 256.0) {
            this.startHasteLeapSmite(target);
            return;
        }
        // 4. Summon Vex - random trigger.
        if (this.summonVexCooldownTicks <= 0 && this.f_19796_.m_188501_() < 0.25f) {
            // Rolled on each call in which the higher abilities did not fire, so with the cooldown
            // ready it fires after four calls on average.
            this.summonVexMinions();
            return;
        }
        // 5. Ranged spells - beyond 6 blocks.
        if (this.rangedSpellCooldownTicks <= 0 && distToTarget > 36.0) {
            this.castRangedSpell(target);
            return;
        }
    }

    /**
     * No shared bar is built for Hati; while the twin is alive, m_6457_ hands players to Skoll
     * instead.
     */
    @Nullable
    @Override
    protected ServerBossEvent createBossBar() {
        return null;
    }

    /**
     * Created once and only on the server; on the client it returns whatever soloBossBar holds,
     * which may be null.
     */
    private ServerBossEvent getOrCreateSoloBossBar() {
        if (!this.soloBossBarCreated && !this.m_9236_().f_46443_) {
            this.soloBossBar = new ServerBossEvent(
                    Component.m_237115_("entity.ftbragnarok.hati"),
                    BossEvent.BossBarColor.BLUE,
                    BossEvent.BossBarOverlay.PROGRESS);
            this.soloBossBarCreated = true;
        }
        return this.soloBossBar;
    }

    /**
     * Progress is the health fraction, e.g. 150 of 300 gives 0.5.
     */
    private void updateSoloBossBar() {
        if (this.m_9236_().f_46443_ || this.soloBossBar == null) {
            return;
        }
        this.soloBossBar.m_142711_(this.m_21223_() / this.m_21233_());
    }

    // Proximity-filtered player sync - payload only goes to players within 160 blocks.
    private void syncSoloBossBarPlayers() {
        // 25600 is 160 squared; players are added inside that range and removed outside it, so the
        // set of viewers is rebuilt every refresh.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        double rangeSqr = 25600.0;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20280_(this) <= rangeSqr) {
                this.soloBossBar.m_6543_(player);
            } else {
                this.soloBossBar.m_6539_(player);
            }
        }
    }

    /**
     * Once the solo bar exists, players are added to it; before that, they are passed on to a
     * living Skoll's own m_6457_.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (this.soloBossBarCreated && this.soloBossBar != null) {
            // Solo mode: add immediately - syncSoloBossBarPlayers() prunes out-of-range players.
            this.soloBossBar.m_6543_(player);
        } else {
            // Twin mode: delegate to Skoll
            SkollBoss twin = this.getTwin();
            if (twin != null && twin.m_6084_()) {
                twin.m_6457_(player);
            }
        }
    }

    /**
     * Removes the player from the solo bar if one exists; nothing is passed on to Skoll here.
     */
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (this.soloBossBar != null) {
            this.soloBossBar.m_6539_(player);
        }
    }

    /**
     * Order matters: linking and the arena-center default come first, because the spawn leap and
     * return checks read arenaCenter.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        this.ensureTwinLinked();
        // Default arena center to spawn position if unset
        if (this.arenaCenter == null) {
            // Copies Skoll's center when one exists, so both wolves patrol and return to the same
            // point.
            SkollBoss twin = this.getTwin();
            if (twin != null && twin.getArenaCenter() != null) {
                this.arenaCenter = twin.getArenaCenter();
            } else {
                this.arenaCenter = this.m_20183_();
            }
        }

        // Handle spawn leap - complete it before other logic
        if (!this.isSpawnComplete()) {
            // Until spawning completes, nothing below runs: no watchdog, cooldowns, abilities or
            // voice lines.
            this.tickSpawnLeap();
            return;
        }

        // Runs before the return checks so a missing Skoll is noticed even while Hati is out of
        // range.
        this.tickTwinWatchdog();

        // Return-to-center mechanic
        if (this.returnCooldownTicks > 0) {
            // Counted down before the return check, so a return started on one tick still
            // decrements on the later ones.
            this.returnCooldownTicks--;
        }
        // A return in progress skips everything below, including ability cooldowns, so they stay
        // frozen for the whole sequence.
        if (this.isReturningHome) {
            this.tickReturnSequence();
            return;
        }
        // Configured home radius check
        if (this.returnCooldownTicks <= 0 && this.arenaCenter != null) {
            // The distance is measured from block positions; with a home radius of 30, anything
            // beyond 900 squared triggers the jump.
            double distSqr = this.m_20183_().m_123331_(this.arenaCenter);
            if (distSqr > getHomeRadiusSqr()) {
                this.startReturnSequence();
                return;
            }
        }

        // Each cooldown drops by one per active tick and stops at zero, so a ready ability stays
        // ready until tickAbilities uses it.
        if (this.blessingOfLifeCooldownTicks > 0) {
            this.blessingOfLifeCooldownTicks--;
        }
        if (this.hasteDivineSmiteCooldownTicks > 0) {
            this.hasteDivineSmiteCooldownTicks--;
        }
        if (this.shadowSlashCooldownTicks > 0) {
            this.shadowSlashCooldownTicks--;
        }
        if (this.summonVexCooldownTicks > 0) {
            this.summonVexCooldownTicks--;
        }
        if (this.rangedSpellCooldownTicks > 0) {
            this.rangedSpellCooldownTicks--;
        }

        // Runs after the countdowns, so a cooldown that reaches zero this tick can fire this tick.
        this.tickAbilities();

        // Solo boss bar upkeep
        if (this.soloBossBarCreated && this.soloBossBar != null) {
            // The health fraction is pushed every tick; the player list is rebuilt every 20.
            this.updateSoloBossBar();
            // Periodically refresh which players see the solo bar (every 20 ticks)
            if (++this.soloBossBarRefreshTimer >= 20) {
                // Reset before syncing so the next refresh is exactly 20 ticks later.
                this.soloBossBarRefreshTimer = 0;
                this.syncSoloBossBarPlayers();
            }
        }

        // If Hati is not active, drop any target
        if (!this.isActive() && this.m_5448_() != null) {
            // Covers a target set before deactivation; setActive(false) already clears it, but the
            // flag can also change through NBT.
            this.m_6710_(null);
        }

        // hati_voice_intro fires when the intro countdown reaches zero (scheduled via scheduleIntroVoice)
        if (this.introVoicePendingTicks >= 0) {
            // Plays at 0 and then drops to -1, which turns the countdown off until
            // scheduleIntroVoice is called again.
            if (this.introVoicePendingTicks == 0) {
                this.broadcastVoiceLine(ModSounds.HATI_VOICE_INTRO.get());
            }
            this.introVoicePendingTicks--;
        }

        // hati_voice_combat fires periodically during the fight.
        // Gate on Skoll's intro cutscene - don't tick combat-voice countdown until the shared
        // intro has finished, so Hati's barks don't overlap with Skoll's opening.
        SkollBoss twin = this.getTwin();
        // With no twin the gate is always open; with a twin it opens once Skoll reports its intro
        // cutscene played.
        boolean cutsceneDone = (twin != null && twin.hasIntroCutscenePlayed()) || twin == null;
        if (cutsceneDone && this.isActive() && this.m_5448_() != null) {
            if (this.combatVoiceCooldownTicks > 0) {
                this.combatVoiceCooldownTicks--;
            } else {
                this.broadcastVoiceLineIfIdle(ModSounds.HATI_VOICE_COMBAT.get());
                // Gap is 300 plus a draw below 300, so 300 to 599 ticks; the bark itself goes
                // through broadcastVoiceLineIfIdle and can be skipped.
                this.combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN
                        + this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }
    }

    /**
     * Calls super first, then adds the phase-2 voice line.
     */
    @Override
    protected void onPhaseAdvanced(int phase) {
        super.onPhaseAdvanced(phase);
        // hati_voice_phase2 fires once when Hati advances to phase 2
        if (phase == 2) {
            this.broadcastVoiceLine(ModSounds.HATI_VOICE_PHASE2.get());
        }
    }

    /**
     * Checks in order: bypass sources always reach super; sources whose m_19385_ contains "wither"
     * are refused; before spawn completion or activation every other source is refused.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (bypassesBossInvulnerability(source)) {
            return super.m_6469_(source, amount);
        }
        // A plain substring test, so any damage id containing that text is refused, whatever the
        // boss state.
        if (source.m_19385_().contains("wither")) {
            return false;
        }
        if (!this.isSpawnComplete()) {
            return false;
        }
        if (!this.isActive()) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Mirrors m_6469_: before spawn completion or activation it reports true for every source
     * except the bypass ones.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        if (bypassesBossInvulnerability(source)) {
            return super.m_6673_(source);
        }
        if (!this.isSpawnComplete()) {
            return true;
        }
        if (!this.isActive()) {
            return true;
        }
        return super.m_6673_(source);
    }

    /**
     * True for sources tagged with DamageTypeTags.f_268738_ or for which m_19390_ holds; these
     * skip all of the boss-state gates.
     */
    private static boolean bypassesBossInvulnerability(DamageSource source) {
        return source.m_269533_(DamageTypeTags.f_268738_) || source.m_19390_();
    }

    /**
     * Hati passes this check only while active and done spawning, and only if the parent check
     * also passes.
     */
    @Override
    public boolean m_142066_() {
        return this.isActive() && this.isSpawnComplete() && super.m_142066_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // hati_voice_death fires before the parent death handling
        this.broadcastVoiceLine(ModSounds.HATI_VOICE_DEATH.get());
        // The voice line is sent before super; Skoll's reaction and bar removal follow after it.
        super.m_6667_(source);
        // If Skoll is still alive when Hati dies, let him react
        SkollBoss twin = this.getTwin();
        // Skoll gets its twin-death voice and then its own onTwinDied.
        if (twin != null && twin.m_6084_()) {
            twin.broadcastVoiceLine(ModSounds.SKOLL_TWIN_DEATH.get());
            twin.onTwinDied();
        }
        // m_7706_ is called on the bar before the field is cleared, so later m_6452_ calls find
        // nothing to remove.
        if (this.soloBossBar != null) {
            this.soloBossBar.m_7706_();
            this.soloBossBar = null;
        }
    }
    // Called when Skoll dies - transition to enraged solo boss state
    public void onTwinDied() {
        // Activating first lets targeting and damage work at once; the enraged flag also makes
        // getScaleMultiplier return 1.2.
        this.setActive(true);
        this.setEnraged(true);

        // Activate solo boss bar for Hati so his health is visible in solo fight
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // The immediate add uses 64 blocks (4096 squared); the periodic sync in m_8024_ later
            // widens viewers to 160 blocks.
            ServerBossEvent bar = this.getOrCreateSoloBossBar();
            if (bar != null) {
                // Add all players within 64 blocks to the bar without waiting for periodic sync
                for (ServerPlayer player : serverLevel.m_6907_()) {
                    // Players exactly at 64 blocks are left out here because the check is strict;
                    // they join at the next 20-tick sync.
                    if (player.m_20280_(this) < 4096.0) {
                        bar.m_6543_(player);
                    }
                }
                updateSoloBossBar();
            }
        }

        // Set time to midnight for dramatic effect
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // 18000 is midnight in Minecraft time
            serverLevel.m_8615_(18000L);
            // Dramatic particle effect when Skoll dies
            serverLevel.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    50, 1.5, 1.0, 1.5, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    30, 1.0, 0.5, 1.0, 0.05);
        }

        // Play enraged sound
        this.m_9236_().m_5594_(null, this.m_20183_(),
                ModSounds.HATI_ENRAGED.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        // hati_voice_enraged fires on solo-phase transition (twin died)
        this.broadcastVoiceLine(ModSounds.HATI_VOICE_ENRAGED.get());

        // Permanent enraged buffs
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, PERMANENT_EFFECT_DURATION, 1, false, true));
        // Four effects at amplifier 1 with duration Integer.MAX_VALUE, then the attack-damage base
        // value is set to 18; reapplyEnragedBuffs repeats the same steps on load.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, PERMANENT_EFFECT_DURATION, 1, false, true));

        // Increase damage output when enraged
        this.m_21051_(Attributes.f_22281_).m_22100_(18.0);
    }

    // ---- Twin death watchdog ----
    private void tickTwinWatchdog() {
        // Only an inactive, non-enraged Hati that has finished spawning is watched; any other
        // state resets the counter.
        if (this.isEnraged() || this.isActive() || !this.isSpawnComplete()) {
            this.twinMissingTicks = 0;
            return;
        }
        // When the m_45930_ lookup within 128 blocks returns null, the counter resets, so the
        // fight only ends with a player nearby.
        if (this.m_9236_().m_45930_(this, TWIN_SEARCH_RADIUS) == null) {
            this.twinMissingTicks = 0;
            return;
        }
        if (this.hasLivingTwinNearby()) {
            this.twinMissingTicks = 0;
            return;
        }
        // After 60 consecutive ticks with no Skoll found, Hati treats its twin as dead and turns
        // enraged.
        if (++this.twinMissingTicks >= TWIN_MISSING_GRACE_TICKS) {
            this.twinMissingTicks = 0;
            this.onTwinDied();
        }
    }

    /**
     * The linked twin counts first; failing that, any Skoll in a box grown by 128 blocks that
     * passes m_6084_ counts, paired or not.
     */
    private boolean hasLivingTwinNearby() {
        SkollBoss twin = this.getTwin();
        if (twin != null && twin.m_6084_()) {
            return true;
        }
        AABB searchBox = this.m_20191_().m_82400_(TWIN_SEARCH_RADIUS);
        for (SkollBoss candidate : this.m_9236_().m_45976_(SkollBoss.class, searchBox)) {
            if (candidate != null && candidate.m_6084_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless the enraged flag was already loaded, since m_7378_ sets the flag before
     * calling this.
     */
    private void reapplyEnragedBuffs() {
        if (!this.isEnraged()) {
            return;
        }
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, PERMANENT_EFFECT_DURATION, 1, false, true));
        this.m_21051_(Attributes.f_22281_).m_22100_(18.0);
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(DATA_ENRAGED);
    }

    /**
     * Only sets the flag; buffs, bar and activation come from onTwinDied.
     */
    public void setEnraged(boolean enraged) {
        this.f_19804_.m_135381_(DATA_ENRAGED, enraged);
    }

    /**
     * Returns 1.2 when enraged and 1.0 otherwise.
     */
    public float getScaleMultiplier() {
        return this.isEnraged() ? ENRAGED_SCALE : 1.0F;
    }

    /**
     * Adds effect f_19597_ for 100 ticks at amplifier 1 only when the hit succeeded, Hati is
     * enraged and the target is living.
     */
    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        if (result && this.isEnraged() && target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
        }
        return result;
    }

    /**
     * Records threat for player damage, then pulls Skoll in: only a living, active Skoll without a
     * target of its own is set on the attacker.
     */
    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount);
        if (source.m_7639_() instanceof Player player) {
            this.recordThreat(player, amount);
        }
        SkollBoss twin = this.getTwin();
        if (twin == null || !twin.m_6084_() || twin.m_5448_() != null || !twin.isActive()) {
            return;
        }
        if (source.m_7639_() instanceof Player attacker) {
            twin.m_6710_(attacker);
        }
    }

    /**
     * A non-null target is dropped until the fight starts; null always goes through, so clearing a
     * target never fails.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Bite-and-Bark: Only allow targeting when activated and the spawn leap is done
        if ((!this.isActive() || !this.isSpawnComplete()) && target != null) {
            return; // Don't target until boss fight starts
        }
        super.m_6710_(target);
    }

    /**
     * The arena center is written as three ints and only when set; the return and cooldown timers
     * are saved so a reload resumes mid-sequence.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        if (this.twinUUID != null) {
            compound.m_128362_("TwinUUID", this.twinUUID);
        }
        if (this.arenaCenter != null) {
            compound.m_128405_("ArenaCenterX", this.arenaCenter.m_123341_());
            compound.m_128405_("ArenaCenterY", this.arenaCenter.m_123342_());
            compound.m_128405_("ArenaCenterZ", this.arenaCenter.m_123343_());
        }
        compound.m_128379_("Active", this.isActive());
        compound.m_128379_("SpawnComplete", this.isSpawnComplete());
        compound.m_128379_("SpawnLeapStarted", this.spawnLeapStarted);
        compound.m_128405_("SpawnLeapTicks", this.spawnLeapTicks);
        compound.m_128379_("Enraged", this.isEnraged());
        compound.m_128379_("IsReturningHome", this.isReturningHome);
        compound.m_128405_("ReturnSequenceTick", this.returnSequenceTick);
        compound.m_128405_("ReturnCooldownTicks", this.returnCooldownTicks);
        compound.m_128405_("BlessingOfLifeCooldown", this.blessingOfLifeCooldownTicks);
        compound.m_128405_("HasteDivineSmiteCooldown", this.hasteDivineSmiteCooldownTicks);
        compound.m_128405_("ShadowSlashCooldown", this.shadowSlashCooldownTicks);
        compound.m_128405_("SummonVexCooldown", this.summonVexCooldownTicks);
        compound.m_128405_("RangedSpellCooldown", this.rangedSpellCooldownTicks);
    }

    /**
     * Twin link and arena center are restored before the flags, and enraged buffs are reapplied
     * right after the enraged flag is read.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128403_("TwinUUID")) {
            this.twinUUID = compound.m_128342_("TwinUUID");
        }
        if (compound.m_128441_("ArenaCenterX")) {
            this.arenaCenter = new BlockPos(compound.m_128451_("ArenaCenterX"), compound.m_128451_("ArenaCenterY"), compound.m_128451_("ArenaCenterZ"));
        }
        if (compound.m_128441_("Active")) {
            this.setActive(compound.m_128471_("Active"));
        }
        if (compound.m_128441_("SpawnComplete")) {
            this.setSpawnComplete(compound.m_128471_("SpawnComplete"));
        }
        if (compound.m_128441_("SpawnLeapStarted")) {
            this.spawnLeapStarted = compound.m_128471_("SpawnLeapStarted");
        }
        // Read without a presence check, unlike the boolean flags above.
        this.spawnLeapTicks = compound.m_128451_("SpawnLeapTicks");
        if (compound.m_128441_("Enraged")) {
            this.setEnraged(compound.m_128471_("Enraged"));
            // Restores the attack damage and effects that onTwinDied set, keyed on the loaded
            // flag.
            if (this.isEnraged()) {
                this.reapplyEnragedBuffs();
            }
        }
        // These timers are also read without presence checks, so they take whatever the compound
        // returns for a missing key.
        this.isReturningHome = compound.m_128471_("IsReturningHome");
        this.returnSequenceTick = compound.m_128451_("ReturnSequenceTick");
        this.returnCooldownTicks = compound.m_128451_("ReturnCooldownTicks");
        this.blessingOfLifeCooldownTicks = compound.m_128451_("BlessingOfLifeCooldown");
        this.hasteDivineSmiteCooldownTicks = compound.m_128451_("HasteDivineSmiteCooldown");
        this.shadowSlashCooldownTicks = compound.m_128451_("ShadowSlashCooldown");
        this.summonVexCooldownTicks = compound.m_128451_("SummonVexCooldown");
        this.rangedSpellCooldownTicks = compound.m_128451_("RangedSpellCooldown");
    }

    /**
     * Before spawning completes the run loop always plays, matching the opening leap.
     */
    private PlayState walkRunState(AnimationState<HatiBoss> state) {
        if (!this.isSpawnComplete()) {
            state.setAnimation(RUN_ANIM);
            return PlayState.CONTINUE;
        }
        // Moving with horizontal speed value m_165925_ above 0.01 plays run; moving below it plays
        // walk; not moving plays idle.
        if (state.isMoving()) {
            // Determine movement intensity based on speed
            if (this.m_20184_().m_165925_() > 0.01) {
                state.setAnimation(RUN_ANIM);
            } else {
                state.setAnimation(WALK_ANIM);
            }
        } else {
            state.setAnimation(IDLE_ANIM);
        }
        return PlayState.CONTINUE;
    }

     // Bite and Bark: Only play bite_attack animation when boss is activated
    private PlayState attackState(AnimationState<HatiBoss> state) {
        // The bite plays only while f_20911_ is set and Hati is active; otherwise the controller
        // is reset so the next bite starts from the beginning.
        if (this.f_20911_ && this.isActive()) {
            state.setAnimation(BITE_ATTACK_ANIM);
            return PlayState.CONTINUE;
        } else {
            state.getController().forceAnimationReset();
            return PlayState.STOP;
        }
    }

    /**
     * Howl plays only for an active, fully spawned Hati that is casting; otherwise the controller
     * resets and stops.
     */
    private PlayState castState(AnimationState<HatiBoss> state) {
        if (this.isCasting() && this.isActive() && this.isSpawnComplete()) {
            state.setAnimation(HOWL_ANIM);
            return PlayState.CONTINUE;
        } else {
            state.getController().forceAnimationReset();
            return PlayState.STOP;
        }
    }

    /**
     * Three independent controllers so movement, bite and howl can layer; 10 and 5 are their
     * transition times in ticks.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "Walk/Run", 10, this::walkRunState));
        controllers.add(new AnimationController<>(this, "Attack", 5, this::attackState));
        controllers.add(new AnimationController<>(this, "Cast", 5, this::castState));
    }

    /**
     * Returns the cache built once in the field initializer with GeckoLibUtil.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
