package dev.ftb.mods.ftbragnarok.entity;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.HelCutsceneInitializer;
import dev.ftb.mods.ftbragnarok.entity.goal.BossSpellAttackGoal;
import dev.ftb.mods.ftbragnarok.entity.goal.SoulFireballAttackGoal;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.entity.spells.void_tentacle.VoidTentacle;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HelBoss extends RagnarokBossMob implements GeoEntity, IMagicEntity {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Phase advance points: 70%, 40%, 15%
    private static final float[] PHASE_ADVANCE_POINTS = {0.7f, 0.4f, 0.15f};

    // Hover behavior
    private static final double PREFERRED_HEIGHT_ABOVE_GROUND = 3.0; // Hel hovers 3 blocks above the ground below her
    private static final double ENGAGEMENT_RANGE = 128.0; // Range within which Hel detects players (before cutscene)
    private static final double TELEPORT_TO_PLAYER_DISTANCE = 10.0;

    // Config-backed values (read from ModConfig each time)
    private static double getTeleportRange() {
        return ModConfig.COMMON.hel.teleportRange.get();
    }

    private static double getHomeRadiusConfig() {
        return ModConfig.COMMON.hel.homeRadius.get();
    }

    private static int getShieldCooldown() {
        return ModConfig.COMMON.hel.shieldCooldown.get();
    }

    private static int getSummonCooldown() {
        return ModConfig.COMMON.hel.summonCooldown.get();
    }

    private static double getSummonChance() {
        return ModConfig.COMMON.hel.summonChance.get();
    }

    private static int getResetDelayTicks() {
        return ModConfig.COMMON.hel.resetDelayTicks.get();
    }

    private static int getTeleportCooldown() {
        return ModConfig.COMMON.hel.teleportCooldown.get();
    }

    private static int getSecondaryAttackCooldown() {
        return ModConfig.COMMON.hel.secondaryAttackCooldown.get();
    }

    private static int getAntiFlyCheckInterval() {
        return ModConfig.COMMON.hel.antiFlyCheckInterval.get();
    }

    private static double getAntiFlyHeightThreshold() {
        return ModConfig.COMMON.hel.antiFlyHeightThreshold.get();
    }

    private static int getChainsDuration() {
        return ModConfig.COMMON.hel.chainsDuration.get();
    }

    private static int getAntiFlyCooldown() {
        return ModConfig.COMMON.hel.antiFlyCooldown.get();
    }

    private static double getDodgeChance() {
        return ModConfig.COMMON.hel.dodgeChance.get();
    }

    private static int getTentacleSpellCooldown() {
        return ModConfig.COMMON.hel.tentacleSpellCooldown.get();
    }

    private static int getTentacleTelegraphDuration() {
        return ModConfig.COMMON.hel.tentacleTelegraphDuration.get();
    }

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlayAndHold("surrender");
    private static final RawAnimation CAST_ANIM = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation ATTACK2_ANIM = RawAnimation.begin().thenPlay("attack2");
    private static final RawAnimation SUMMON_ANIM = RawAnimation.begin().thenPlay("summon");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private boolean isDying = false;

    // Magic data for IMagicEntity
    private MagicData magicData;

    // Single attack phase state
    private boolean hasUsedSingleAttack = false;

    // Starfall phase states (75%, 50%, 25% health)
    private boolean starfall75Triggered = false;
    private boolean starfall50Triggered = false;
    private boolean starfall25Triggered = false;

    // Shield defense cooldown

    private int shieldCooldownTicks = 0;

    // Undead summon cooldown

    private int summonCooldownTicks = 0;

    // Intro cutscene
    private HelCutsceneInitializer cutsceneInitializer;
    private boolean introCutscenePlayed = false;
    private int noPlayerTicks = 0;
    private int teleportCooldownTicks = 0;

    private static final int STARFALL_CHANNEL_DURATION = 100;
    private int starfallChannelingTicks = 0;

    // Secondary attack targeting - radius for attacking nearby players (when off cooldown)
    private static final double SECONDARY_ATTACK_RANGE = 32.0;
    // Cooldown between secondary attacks (in ticks) - configurable
    private int secondaryAttackCooldownTicks = 0;
    // Combat voice line cooldown (300-600 ticks = 15-30 seconds)
    private static final int COMBAT_VOICE_COOLDOWN_MIN = 300; // 15 seconds in ticks
    private static final int COMBAT_VOICE_COOLDOWN_MAX = 600; // 30 seconds in ticks
    private int combatVoiceCooldownTicks = 100; // Start with 5 seconds so first attack has voice

    // Projectile animation state (attack2 plays when firing Soul Fireball)
    private boolean isFiringProjectile = false;
    private int projectileAnimationTicks = 0;
    private static final int PROJECTILE_ANIMATION_DURATION = 15; // ~0.75 seconds

    // Burst tentacles attack
    // Telegraphing state for tentacles - shows particles before actual spawn
    private boolean isTelegraphingTentacles = false;
    private int tentaclesTelegraphTicks = 0;
    private Vec3 tentaclesTargetPos = null;

    // Tentacles spell cooldown
    private int tentacleSpellCooldownTicks = 0;

    // Anti-fly check
    private int antiFlyCheckTicks = 0;
    private int antiFlyPunishCooldown = 0; // Per-instance cooldown to prevent duplicate punishments

    // Teleport-away shield (stores position to return to after 1.5 seconds)
    private Vec3 preTeleportPosition = null;
    private int returnTeleportTicks = 0;
    private static final int RETURN_TELEPORT_DELAY = 30; // 1.5 seconds in ticks (50ms per tick * 30 = 1.5 seconds)

    // Stuck detection for teleporting back when Hel can't catch players
    // If Hel can't see target for this many ticks, teleport closer
    private int noLineOfSightTicks = 0;
    private static final int NO_LOS_TELEPORT_THRESHOLD = 100; // 5 seconds

    // Pathfinding failure tracking - if Hel can't find a path, teleport instead
    private int pathfindingFailureTicks = 0;
    private static final int PATHFINDING_FAILURE_THRESHOLD = 60; // Failed path attempts before teleporting

    public HelBoss(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Flying movement with gravity disabled below, so vertical position is driven by goals and
        // teleports, not falling.
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.28F)
                .m_22268_(Attributes.f_22280_, 0.4F)
                .m_22268_(Attributes.f_22276_, 350.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22278_, 0.4F)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override
    protected RagnarokBossMob.BossConfigAttributes getConfiguredAttributes() {
        ModConfig.HelConfig c = ModConfig.COMMON.hel;
        return RagnarokBossMob.BossConfigAttributes.of(
                c.maxHealth.get(), c.armor.get(), c.armorToughness.get(),
                c.knockbackResistance.get(), c.attackDamage.get(), c.movementSpeed.get());
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        // These navigation flags configure the flying path finder; the height goal and teleports
        // handle altitude.
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.HEL_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.HEL_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.HEL_DEATH.get();
    }

    @Override
    protected void m_8099_() {
        // Lower number = higher priority

        // Priority 1: Random teleportation when players get close
        this.f_21345_.m_25352_(1, new TeleportAroundGoal(this));

        // Priority 2: Hover at preferred height
        this.f_21345_.m_25352_(2, new MaintainHoverHeightGoal(this));

        // Priority 3: Boss Spell Attack
        this.f_21345_.m_25352_(3, new BossSpellAttackGoal.Builder<>(this)
                .attackSpells(
                    SpellRegistry.WITHER_SKULL_SPELL.get(),
                    SpellRegistry.BLIGHT_SPELL.get(),
                    SpellRegistry.SCULK_TENTACLES_SPELL.get(),
                    SpellRegistry.SLOW_SPELL.get(),
                    SpellRegistry.SHOCKWAVE_SPELL.get(),
                    SpellRegistry.ELDRITCH_BLAST_SPELL.get()
                )
                .attackInterval(10, 30) // 0.5-1.5 second intervals between spell casts
                .spellRange(24.0) // 24 block range
                .spellLevelRange(1, 3)
                .spellLevel(SpellRegistry.WITHER_SKULL_SPELL.get(), ModConfig.COMMON.hel.witherSkull)
                .spellLevel(SpellRegistry.BLIGHT_SPELL.get(), ModConfig.COMMON.hel.blight)
                .spellLevel(SpellRegistry.SCULK_TENTACLES_SPELL.get(), ModConfig.COMMON.hel.sculkTentacles)
                .spellLevel(SpellRegistry.SLOW_SPELL.get(), ModConfig.COMMON.hel.slow)
                .spellLevel(SpellRegistry.SHOCKWAVE_SPELL.get(), ModConfig.COMMON.hel.shockwave)
                .spellLevel(SpellRegistry.ELDRITCH_BLAST_SPELL.get(), ModConfig.COMMON.hel.eldritchBlast)
                .build());

        // Priority 2: Ray of Siphoning channel (has own cooldown)
        this.f_21345_.m_25352_(2, new RayOfSiphoningGoal(this));

        // Priority 4: Soul Fireball attack
        this.f_21345_.m_25352_(4, new SoulFireballAttackGoal(this, 15));

        // Priority 8: Look at player

        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Targeting: Hurt by + highest-damage priority (falls back to nearest)
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new HighestDamageTargetGoal(this));
    }

    /**
     * Target goal that prioritizes player with highest damage dealt to Hel.
     * This ensures Hel focuses on the biggest threat rather than just the nearest player.
     * Falls back to the nearest valid player when no threat data exists.
     */
    private static class HighestDamageTargetGoal extends Goal {
        private final HelBoss hel;
        private Player targetPlayer;
        private int checkInterval = 0;

        public HighestDamageTargetGoal(HelBoss hel) {
            this.hel = hel;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // CRITICAL: Do NOT target anyone until intro cutscene has played
            if (!hel.introCutscenePlayed) {
                return false;
            }

            // Never target during cutscene
            if (hel.isInIntroCutscene()) {
                return false;
            }

            // Periodically check for best target (every 10 ticks)
            if (--checkInterval <= 0) {
                checkInterval = 10;
                targetPlayer = findBestTarget();
            }

            return targetPlayer != null;
        }

        @Override
        public boolean m_8045_() {
            if (!RagnarokBossMob.isValidTargetPlayer(targetPlayer)) return false;
            if (!hel.m_6779_(targetPlayer)) return false;
            // Targets are dropped beyond 128 blocks, the same range used for engagement.
            return hel.m_20280_(targetPlayer) <= ENGAGEMENT_RANGE * ENGAGEMENT_RANGE;
        }

        @Override
        public void m_8056_() {
            hel.m_6710_(targetPlayer);
        }

        @Override
        public void m_8041_() {
            hel.m_6710_(null);
            targetPlayer = null;
        }

        @Override
        public void m_8037_() {
            // Periodically re-evaluate target (every 20 ticks = 1 second)
            if (--checkInterval <= 0) {
                // While running, the target is re-picked every 20 ticks; a null result keeps the
                // current target rather than clearing it.
                checkInterval = 20;
                Player newTarget = findBestTarget();
                if (newTarget != null && newTarget != targetPlayer) {
                    targetPlayer = newTarget;
                    hel.m_6710_(targetPlayer);
                }
            }
        }

        /**
         * Find the best target - prefers the player with highest damage dealt to Hel.
         * Falls back to nearest valid player if no damage threat data exists.
         */
        private Player findBestTarget() {
            // First try to get the highest DAMAGE threat player (specific to Hel)
            Player highestThreat = hel.getHighestThreatPlayer();
            // The highest-threat player is only used if still valid and within 128 blocks;
            // otherwise the nearest valid player is chosen.
            if (highestThreat != null && RagnarokBossMob.isValidTargetPlayer(highestThreat)
                    && hel.m_20280_(highestThreat) <= 128 * 128) {
                return highestThreat;
            }

            // Fallback to nearest valid player (shared behavior)
            return hel.getNearestValidPlayer(ENGAGEMENT_RANGE);
        }
    }

    @Override
    protected float[] phaseAdvancePoints() {
        return PHASE_ADVANCE_POINTS;
    }
    @Override
    protected Item getHeartDropItem() {
        return ModItems.DEAD_HEART.get();
    }

    @Override
    protected ServerBossEvent createBossBar() {
        return new ServerBossEvent(Component.m_237115_("entity.ftbragnarok.hel"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("Starfall75", this.starfall75Triggered);
        compound.m_128379_("Starfall50", this.starfall50Triggered);
        compound.m_128379_("Starfall25", this.starfall25Triggered);
        compound.m_128405_("ShieldCooldown", this.shieldCooldownTicks);
        compound.m_128405_("SummonCooldown", this.summonCooldownTicks);
        compound.m_128405_("NoPlayerTicks", this.noPlayerTicks);
        compound.m_128379_("IntroCutscenePlayed", this.introCutscenePlayed);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.starfall75Triggered = compound.m_128471_("Starfall75");
        this.starfall50Triggered = compound.m_128471_("Starfall50");
        this.starfall25Triggered = compound.m_128471_("Starfall25");
        this.shieldCooldownTicks = compound.m_128451_("ShieldCooldown");
        this.summonCooldownTicks = compound.m_128451_("SummonCooldown");
        this.noPlayerTicks = compound.m_128451_("NoPlayerTicks");
        this.introCutscenePlayed = compound.m_128471_("IntroCutscenePlayed");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Initialize home position
        initHomePos();

        // Handle intro cutscene (server side)
        if (!m_9236_().f_46443_ && !introCutscenePlayed && !m_21525_()) {
            // Check if any player is in range to trigger cutscene
            Player nearestPlayer = getNearestValidPlayer(ENGAGEMENT_RANGE);
            if (nearestPlayer != null) {
                // Start cutscene (if enabled)
                introCutscenePlayed = true;
                if (shouldSkipCutscene()) {
                    // Skip cutscene - go straight to combat
                    onCutsceneFinished();
                } else {
                    // Start cutscene initializer (server-side logic)
                    cutsceneInitializer = new HelCutsceneInitializer(this);
                    cutsceneInitializer.start();
                }
            }
        }

        // Tick cutscene initializer
        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.tick();
            // Check if finished after tick
            if (cutsceneInitializer.isFinished()) {
                onCutsceneFinished();
            }
        }

        // Server-side player tracking
        if (!m_9236_().f_46443_ && introCutscenePlayed && !isInIntroCutscene()) {
            // Track if any nearby players exist for despawn/reset logic
            Player nearestPlayer = getNearestValidPlayer(ENGAGEMENT_RANGE);
            if (nearestPlayer == null) {
                this.noPlayerTicks++;
                // The reset delay counts ticks with no valid player in 128 blocks; any player in
                // range zeroes it.
                if (this.noPlayerTicks >= getResetDelayTicks()) {

                    resetBoss();
                }
            } else {
                this.noPlayerTicks = 0;
            }

            // If out of home range, teleport back home
            if (!isWithinHomeRadius(this.m_20182_())) {
                teleportToHome();
            }
        }
    }

    // Reset boss to home position (for despawn/re-intro)
    private void resetBoss() {
        // Stop boss music when resetting
        BossMusicManager.stopBossMusic(this);

        // Restore health to base max health
        this.m_21153_(this.m_21233_());

        // Reset to pre-intro state
        this.introCutscenePlayed = false;
        this.cutsceneInitializer = null;
        this.m_6710_(null); // no target before re-intro

        // Reset cooldowns so the next fight starts with available ultimates
        this.shieldCooldownTicks = 0;
        this.summonCooldownTicks = 0;

        // Reset phase flags
        this.starfall75Triggered = false;
        this.starfall50Triggered = false;
        this.starfall25Triggered = false;

        // Clear threat map
        this.clearThreat();

        // Reset player tracking
        this.noPlayerTicks = 0;

        // Teleport back to home position with ideal height
        BlockPos home = this.getHomePos();
        // The home column's hover height is used so she does not reappear inside terrain.
        double homeY = findIdealHeight(home.m_123341_(), home.m_123343_());
        this.m_6034_(home.m_123341_() + 0.5, homeY, home.m_123343_() + 0.5);

        // Reset effect
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 30,
                0.5, 1.0, 0.5, 0.05);
        }
    }

    // Teleport to home region
    private void teleportToHome() {
        BlockPos home = this.getHomePos();

        // Teleport particles and sound
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 100,
                0.5, 1.0, 0.5, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 50,
                0.5, 1.0, 0.5, 0.15);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 0.8F);

        // Teleport to above home
        double homeY = findIdealHeight(home.m_123341_(), home.m_123343_());
        this.m_6021_(home.m_123341_() + 0.5, homeY, home.m_123343_() + 0.5);

        // Set cooldown so Hel doesn't immediately teleport away
        this.teleportCooldownTicks = getTeleportCooldown();

        // Face target if has one
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            this.m_21391_(this.m_5448_(), 360.0F, 360.0F);
        }

        // Arrival particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 120,
                0.6, 1.2, 0.6, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 75,
                0.6, 1.2, 0.6, 0.08);
        }

        // Arrival sound
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    /**
     * Called when cutscene finishes (either naturally or via skip)
     */
    private void onCutsceneFinished() {
        // If no player remains in range, the spawn event still fires but Hel gets no target or
        // voice line.
        Player nearestPlayer = getNearestValidPlayer(ENGAGEMENT_RANGE);
        if (nearestPlayer != null) {
            broadcastVoiceLine(ModSounds.HEL_VOICE_INTRO.get());
            teleportToPlayer(nearestPlayer);
            this.m_6710_(nearestPlayer);
        }
        // Notify listeners that Hel has spawned
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.HelSpawned(this, serverLevel));
        }
    }

    /**
     * Teleport to 8-10 blocks from the player with perfect height
     */
    private void teleportToPlayer(Player player) {
        // The direction is from the player toward Hel, so she lands on the side she came from.
        Vec3 playerPos = player.m_20182_();

        // Calculate direction from player toward Hel
        Vec3 direction = this.m_20182_().m_82546_(playerPos).m_82541_();
        // Only happens when Hel and the player share a position; the normalised zero vector would
        // put her on top of the player.
        if (direction.m_82556_() < 0.01) {
            // If too close, pick random direction
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            direction = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        }

        // Teleport 8-10 blocks away from player
        double distance = 8.0 + this.f_19796_.m_188500_() * 2.0;
        double targetX = playerPos.f_82479_ + direction.f_82479_ * distance;
        double targetZ = playerPos.f_82481_ + direction.f_82481_ * distance;
        // This lands near the player's height, not on the home radius; this path may leave the
        // home area, which the tick then corrects by teleporting home.
        double targetY = findIdealHeightForTarget(targetX, targetZ, player);

        // Teleport particles at departure
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 50,
                0.5, 1.0, 0.5, 0.2);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 0.8F);

        this.m_6021_(targetX, targetY, targetZ);

        // Set cooldown so Hel doesn't immediately teleport away
        this.teleportCooldownTicks = getTeleportCooldown();

        // Face the player
        this.m_21391_(player, 360F, 360F);

        // Teleport particles at arrival (larger)
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                targetX, targetY + 1.0, targetZ, 120,
                0.6, 1.2, 0.6, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                targetX, targetY + 1.0, targetZ, 50,
                0.4, 0.7, 0.4, 0.08);
        }
        this.m_9236_().m_6263_(null, targetX, targetY, targetZ,
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    /**
     * Check if Hel is currently in the intro cutscene
     */
    public boolean isInIntroCutscene() {
        return this.cutsceneInitializer != null && !this.cutsceneInitializer.isFinished();
    }

    // Track ticks since last successful attack for failsafe
    private int ticksSinceLastAttack = 0;
    private static final int FAILSAFE_ATTACK_INTERVAL = 60; // Force attack every 3 seconds

    // Defensive teleport parameters
    private static final double MIN_DODGE_DISTANCE = 5.0;
    private static final double MAX_DODGE_DISTANCE = 10.0;

    // Melee defense cooldown - prevents spamming Shockwave when player stays close
    private static final int MELEE_DEFENSE_COOLDOWN = 60; // 3 seconds between melee defenses

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Tick down shield cooldown
        if (shieldCooldownTicks > 0) {
            shieldCooldownTicks--;
        }

        // Tick down summon cooldown


        if (summonCooldownTicks > 0) {
            summonCooldownTicks--;
        }

        // Tick down teleport cooldown
        if (teleportCooldownTicks > 0) {
            teleportCooldownTicks--;
        }

        // Tick down melee defense cooldown
        if (meleeDefenseCooldownTicks > 0) {
            meleeDefenseCooldownTicks--;
        }

        // Tick down starfall channeling
        if (starfallChannelingTicks > 0) {
            starfallChannelingTicks--;
        }

        // Tick down secondary attack cooldown
        if (secondaryAttackCooldownTicks > 0) {
            secondaryAttackCooldownTicks--;
        }

        // Tick down projectile animation state
        if (projectileAnimationTicks > 0) {
            projectileAnimationTicks--;
            if (projectileAnimationTicks <= 0) {
                isFiringProjectile = false;
            }
        }

        // Tentacles telegraph state - spawn actual tentacles after telegraph completes
        if (isTelegraphingTentacles) {
            // The telegraph ticks down every tick; particles are drawn each tick until it ends.
            tentaclesTelegraphTicks--;

            // Spawn telegraph particles
            spawnTentaclesTelegraphParticles();

            // After the telegraph duration, spawn the actual tentacles
            if (tentaclesTelegraphTicks <= 0) {
                isTelegraphingTentacles = false;

                // Spawn tentacles at the telegraphed position
                if (tentaclesTargetPos != null) {
                    // Tentacles from the telegraph always use spell level 3, giving four rings.
                    spawnTentaclesAtTelegraphedPosition(tentaclesTargetPos, 3); // Level 3
                }

                tentaclesTargetPos = null;
            }
        }

        // Return teleport shield - return to pre-teleport position after delay
        if (returnTeleportTicks > 0) {
            // When the delay hits zero the shield dodge returns Hel to her stored spot.
            returnTeleportTicks--;
            if (returnTeleportTicks <= 0 && preTeleportPosition != null) {
                returnToPreTeleportPosition();
            }
        }

        // Check if Hel is suffocating (stuck in block) - teleport away immediately
        checkSuffocationAndEscape();

        // Stuck detection - teleport closer if we can't see our target
        checkLineOfSightAndReposition();

        // Face current target
        if (m_5448_() != null && m_5448_().m_6084_()) {
            this.m_21391_(m_5448_(), 30.0F, 30.0F);
        }

        // Spawn Ender particle helix when casting a spell (but not during tentacles telegraph or projectile firing)
        if (this.isCasting() && !isTelegraphingTentacles && !isFiringProjectile) {
            spawnCastingEnderHelix();
        }

        // Refill mana so spellbook spells can always cast
        MagicData md = getMagicData();
        if (md.getMana() < 500.0F) {
            md.setMana(1000.0F);
        }

        // Tick down anti-fly per-instance cooldown
        if (antiFlyPunishCooldown > 0) antiFlyPunishCooldown--;

        // Anti-flying check - punish all players if ANY player is too high
        antiFlyCheckTicks++;
        // The check runs every configured interval, only after the intro and outside the punish
        // cooldown.
        if (antiFlyCheckTicks >= getAntiFlyCheckInterval() && introCutscenePlayed && !isInIntroCutscene() && antiFlyPunishCooldown <= 0) {
            antiFlyCheckTicks = 0;
            // Check if ANY player is too high
            List<Player> players = getAllValidPlayersInRange(ENGAGEMENT_RANGE);
            boolean anyFlying = false;
            for (Player player : players) {
                if (isPlayerFlyingTooHigh(player)) {
                    anyFlying = true;
                    break;
                }
            }
            // One flying player punishes every valid player in range, then the cooldown starts.
            if (anyFlying) {
                // Punish ALL players in range
                punishAllPlayersForFlying(players);
                antiFlyPunishCooldown = getAntiFlyCooldown();
            }
        }

        // Summon undead at the configured chance when idle with target
        if (summonCooldownTicks <= 0 && !isCasting() && this.m_5448_() != null && introCutscenePlayed && !isInIntroCutscene()) {
            if (this.f_19796_.m_188501_() < getSummonChance()) {
                castSummonUndead();
                summonCooldownTicks = getSummonCooldown();
            }
        }

        // Failsafe: If Hel hasn't attacked for a while and has a target, fire soul fireball
        this.ticksSinceLastAttack++;
        // If no attack has been made for 60 ticks and the target is alive within 32 blocks, a soul
        // fireball is forced.
        if (introCutscenePlayed && !isInIntroCutscene()
                && !isCasting() && this.m_5448_() != null
                && this.ticksSinceLastAttack >= FAILSAFE_ATTACK_INTERVAL) {
            LivingEntity target = this.m_5448_();
            if (target.m_6084_() && this.m_20270_(target) < 32.0) {
                // Force fire a Soul Fireball
                forceFireSoulFireball(target);
                this.ticksSinceLastAttack = 0;
            }
        }

        // SECONDARY ATTACK TARGETING: Attack nearby players (within 32 blocks)
        // Only when secondary attack is off cooldown
        if (introCutscenePlayed && !isInIntroCutscene() && secondaryAttackCooldownTicks <= 0) {
            attackSecondaryTargets();
        }

        // Combat voice line - every 15-30 seconds during combat
        if (introCutscenePlayed && !isInIntroCutscene() && this.m_5448_() != null) {
            if (combatVoiceCooldownTicks > 0) {
                combatVoiceCooldownTicks--;
            } else {
                // Try to play combat voice line (only if not already talking)
                broadcastVoiceLineIfIdle(ModSounds.HEL_VOICE_COMBAT.get());
                // Reset cooldown to random 300-600 ticks (15-30 seconds)
                combatVoiceCooldownTicks = COMBAT_VOICE_COOLDOWN_MIN + this.f_19796_.m_188503_(COMBAT_VOICE_COOLDOWN_MAX - COMBAT_VOICE_COOLDOWN_MIN);
            }
        }

        // Tick spell casting
        // This handles the cast duration and calls onCast when complete
        tickSpellCasting();
    }

    /**
     * Call this whenever Hel makes an attack to reset the failsafe timer
     */
    public void onAttackMade() {
        this.ticksSinceLastAttack = 0;
    }

    /**
     * Force fire a Soul Fireball at the target
     */
    private void forceFireSoulFireball(LivingEntity target) {
        Vec3 targetPos = target.m_146892_();
        Vec3 shootPos = getStaffTipPosition();

        double dx = targetPos.f_82479_ - shootPos.f_82479_;
        double dy = targetPos.f_82480_ - shootPos.f_82480_;
        double dz = targetPos.f_82481_ - shootPos.f_82481_;

        // Trigger projectile firing animation
        triggerProjectileAnimation();

        SoulFireball fireball = new SoulFireball(this.m_9236_(), this, dx, dy, dz);
        fireball.m_6034_(shootPos.f_82479_, shootPos.f_82480_, shootPos.f_82481_);
        this.m_9236_().m_7967_(fireball);

        // Play sound
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.HEL_SOUL_FIREBALL.get(), SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    /**
     * Secondary attack targeting - fires projectiles at nearby players within range.
     * Only fires when secondary attack cooldown (configurable) is ready.
     */
    private void attackSecondaryTargets() {
        // Find nearby players within secondary attack range (32 blocks)
        List<Player> allPlayers = getAllValidPlayersInRange(SECONDARY_ATTACK_RANGE);
        if (allPlayers.isEmpty()) return;

        LivingEntity primaryTarget = this.m_5448_();
        int attacksMade = 0;

        // Each valid player in 32 blocks gets a fireball; the primary target is skipped on half of
        // the rolls.
        for (Player player : allPlayers) {
            // Skip if player is dead or too far
            if (!player.m_6084_() || this.m_20280_(player) > 32.0 * 32.0) continue;
            // The primary target is skipped half of the time
            if (player.equals(primaryTarget) && this.f_19796_.m_188501_() < 0.5f) continue;

            // Fire projectile at this target
            fireSoulFireballAtTarget(player);
            attacksMade++;
        }

        // The cooldown starts only if at least one fireball was fired.
        if (attacksMade > 0) {
            // Set cooldown before next secondary attack
            secondaryAttackCooldownTicks = getSecondaryAttackCooldown();
            // Reset the main failsafe too since we're attacking
            onAttackMade();
        }
    }

    /**
     * Fire a Soul Fireball at a specific target (used for secondary targeting)
     */
    private void fireSoulFireballAtTarget(LivingEntity target) {
        Vec3 targetPos = target.m_146892_();
        Vec3 shootPos = getStaffTipPosition();

        double dx = targetPos.f_82479_ - shootPos.f_82479_;
        double dy = targetPos.f_82480_ - shootPos.f_82480_;
        double dz = targetPos.f_82481_ - shootPos.f_82481_;

        // Add slight random spread so multiple projectiles don't all follow same path
        dx += (this.f_19796_.m_188500_() - 0.5) * 0.5;
        dy += (this.f_19796_.m_188500_() - 0.5) * 0.3;
        dz += (this.f_19796_.m_188500_() - 0.5) * 0.5;

        // Trigger projectile firing animation (only if not already playing)
        if (!isFiringProjectile) {
            triggerProjectileAnimation();
        }

        SoulFireball fireball = new SoulFireball(this.m_9236_(), this, dx, dy, dz);
        fireball.m_6034_(shootPos.f_82479_, shootPos.f_82480_, shootPos.f_82481_);
        this.m_9236_().m_7967_(fireball);

        // Play sound (slightly quieter for secondary targets)
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.HEL_SOUL_FIREBALL.get(), SoundSource.HOSTILE, 0.6F, 1.0F + this.f_19796_.m_188501_() * 0.4F);
    }

    /**
     * Cast undead summon (Raise Dead)
     */
    private void castSummonUndead() {

        // Use Raise Dead spell which creates undead allies
        AbstractSpell raiseDeadSpell = SpellRegistry.RAISE_DEAD_SPELL.get();
        if (raiseDeadSpell != null) {
            initiateCastSpell(raiseDeadSpell, 2);
            // Spawn summoning particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123746_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    30, 1.0, 0.5, 1.0, 0.05);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.HEL_SUMMON.get(), SoundSource.HOSTILE, 0.5F, 1.5F);
        }
    }

    /**
     * Tick spell casting.
     * This handles the cast duration countdown and calls onCast when complete.
     */
    private void tickSpellCasting() {
        MagicData md = getMagicData();
        // Nothing to advance when no cast is in progress.
        if (md == null || !md.isCasting()) {
            return;
        }

        String spellId = md.getCastingSpellId();
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // An unknown spell id cancels the cast rather than leaving it stuck.
        if (spell == null) {
            cancelCast();
            return;
        }

        int spellLevel = md.getCastingSpellLevel();
        CastType castType = spell.getCastType();

        // For continuous spells, call onServerCastTick
        if (castType == CastType.CONTINUOUS) {
            // Continuous spells receive a server tick every tick of their duration; their onCast
            // already ran when the cast began.
            spell.onServerCastTick(this.m_9236_(), spellLevel, this, md);
        }

        // Handle cast duration
        if (md.getCastDurationRemaining() > 0) {
            md.handleCastDuration();
        }

        // If cast is complete, fire the spell
        if (md.getCastDurationRemaining() <= 0) {
            if (castType != CastType.CONTINUOUS) {
                spell.onCast(this.m_9236_(), spellLevel, this, md.getCastSource(), md);
            }
            // Reset failsafe timer since we just attacked
            this.ticksSinceLastAttack = 0;
            castComplete();
        }
    }

    /**
     * Trigger the projectile firing animation (plays attack2)
     */
    public void triggerProjectileAnimation() {
        isFiringProjectile = true;
        projectileAnimationTicks = PROJECTILE_ANIMATION_DURATION;
    }

    /**
     * Get the approximate position of the tip of Hel's staff, used as the projectile origin.
     */
    public Vec3 getStaffTipPosition() {
        // Get the direction Hel is facing
        double yawRad = Math.toRadians(this.m_146908_());

        double offsetForward = 2.0;  // How far in front
        double offsetLeft = 0.8;     // Sideways offset
        double offsetUp = 1.8;       // Height above her position

        // Calculate position based on facing direction
        // Forward direction (based on yaw)
        double forwardX = -Math.sin(yawRad) * offsetForward;
        double forwardZ = Math.cos(yawRad) * offsetForward;

        // Sideways direction (perpendicular to forward)
        double leftX = -Math.cos(yawRad) * offsetLeft;
        double leftZ = -Math.sin(yawRad) * offsetLeft;

        return new Vec3(
            this.m_20185_() + forwardX + leftX,
            this.m_20186_() + offsetUp,
            this.m_20189_() + forwardZ + leftZ
        );
    }

    /**
     * Spawn an Ender-like particle helix around Hel while she casts a spell.
     * Creates a spiraling column effect.
     */
    private void spawnCastingEnderHelix() {
        if (this.m_9236_().f_46443_) return;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Create a spiraling helix column
            double time = this.f_19797_ * 0.15; // Rotation speed
            double radius = 1.2;  // Radius of the helix
            double height = 2.5;  // Total height of the helix

            // Spawn particles in a helical spiral
            for (int helix = 0; helix < 4; helix++) { // 4 helix strands
                // Four strands, 90 degrees apart; each has 8 points rising over 2.5 blocks.
                double phaseOffset = helix * Math.PI / 2; // Offset each strand by 90 degrees
                for (int i = 0; i < 8; i++) {
                    double t = time + i * 0.3 + phaseOffset;
                    double yOffset = (i / 8.0) * height;

                    double px = this.m_20185_() + Math.cos(t) * radius;
                    double py = this.m_20186_() + 0.5 + yOffset;
                    double pz = this.m_20189_() + Math.sin(t) * radius;

                    serverLevel.m_8767_(ParticleTypes.f_123760_,
                        px, py, pz,
                        6, // Count
                        0.08, 0.08, 0.08, // Spread
                        0.04); // Speed

                    serverLevel.m_8767_(ParticleTypes.f_123789_,
                        px, py, pz,
                        4, // Count
                        0.08, 0.08, 0.08,
                        0.03);
                }
            }
        }
    }

    /**
     * Start telegraphing tentacles at a target position.
     * Shows a particle warning for the configured telegraph duration before tentacles spawn.
     */
    public void startTentaclesTelegraph(Vec3 targetPos) {
        this.isTelegraphingTentacles = true;
        this.tentaclesTelegraphTicks = getTentacleTelegraphDuration();
        this.tentaclesTargetPos = targetPos;

        // Play telegraph sound
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_5594_(null, BlockPos.m_274446_(targetPos),
                SoundEvents.f_12288_, SoundSource.HOSTILE, 1.5F, 0.5F);
        }
    }

    /**
     * Spawn particles showing where tentacles will appear.
     * Creates a spiraling circle of particles that moves inward over time.
     */
    private void spawnTentaclesTelegraphParticles() {
        if (this.m_9236_().f_46443_ || tentaclesTargetPos == null) return;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Progress grows as the telegraph runs: after 20 ticks time is 4, the spiral radius
            // 1.8 and the height 1.2 above the target.
            double time = (getTentacleTelegraphDuration() - tentaclesTelegraphTicks) * 0.2; // Progress of the telegraph
            double spiralRadius = 3.0 - (time * 0.3); // Start at 3 blocks, spiral inward
            // The spiral never shrinks below 0.5 blocks.
            spiralRadius = Math.max(0.5, spiralRadius); // Minimum 0.5 blocks

            // Spawn particles in a spiral pattern on the ground
            for (int i = 0; i < 12; i++) {
                double angle = (Math.PI * 2 / 12) * i + time;
                double px = tentaclesTargetPos.f_82479_ + Math.cos(angle) * spiralRadius;
                double py = tentaclesTargetPos.f_82480_ + 2.0 - (time * 0.2); // Start high, descend to ground
                double pz = tentaclesTargetPos.f_82481_ + Math.sin(angle) * spiralRadius;

                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    px, py, pz, 8, 0.15, 0.15, 0.15, 0.08);

                serverLevel.m_8767_(ParticleTypes.f_123789_,
                    px, py, pz, 5, 0.15, 0.15, 0.15, 0.05);
            }

            // Show large warning indicator on the ground
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                tentaclesTargetPos.f_82479_, tentaclesTargetPos.f_82480_ + 0.1, tentaclesTargetPos.f_82481_,
                40, 2.0, 0.2, 2.0, 0.04); // Large horizontal spread

            // Ring warning
            double circleRadius = 4.0;
            int particlesPerCircle = 24;
            for (int i = 0; i < particlesPerCircle; i++) {
                double angle = (Math.PI * 2 / particlesPerCircle) * i;
                double px = tentaclesTargetPos.f_82479_ + Math.cos(angle) * circleRadius;
                double pz = tentaclesTargetPos.f_82481_ + Math.sin(angle) * circleRadius;

                serverLevel.m_8767_(ParticleTypes.f_123746_,
                    px, tentaclesTargetPos.f_82480_ + 0.1, pz, 3, 0.1, 0.1, 0.1, 0.02);
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                    px, tentaclesTargetPos.f_82480_ + 0.2, pz, 2, 0.05, 0.05, 0.05, 0.01);
            }

            // Center warning particles
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                tentaclesTargetPos.f_82479_, tentaclesTargetPos.f_82480_ + 0.1, tentaclesTargetPos.f_82481_,
                20, circleRadius * 0.7, 0.1, circleRadius * 0.7, 0.01);
        }
    }

    /**
     * Spawn the actual tentacles at a telegraphed position, in rings around it.
     * Tentacles spawn immediately without burrowing.
     * Will not spawn tentacles where there is no solid ground below.
     */
    private void spawnTentaclesAtTelegraphedPosition(Vec3 pos, int spellLevel) {
        if (this.m_9236_().f_46443_) return;

        // Use the spell for power scaling
        AbstractSpell tentaclesSpell =
            SpellRegistry.SCULK_TENTACLES_SPELL.get();
        if (tentaclesSpell == null) return;

        // Level 3 gives 4 rings of 2, 4, 6 and 8 tentacles, each ring 1.3 blocks further out.
        int rings = 1 + spellLevel;
        int innerCircleSize = 2;    // Base size of the inner ring
        float damage = tentaclesSpell.getSpellPower(spellLevel, this);

        // Play sound
        this.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundRegistry.VOID_TENTACLES_FINISH.get(),
            SoundSource.AMBIENT, 1.0F, 1.0F);

        // Spawn tentacles in ring pattern
        for (int ring = 0; ring < rings; ring++) {
            float ringSize = innerCircleSize + ring * 2;
            for (int i = 0; i < (int) ringSize; i++) {
                // Add random offset to position
                Vec3 offset = new Vec3(
                    Utils.getRandomScaled(1.0),
                    Utils.getRandomScaled(1.0),
                    Utils.getRandomScaled(1.0));

                // Position: base pos + offset rotated around Y axis
                Vec3 ringPos = pos.m_82549_(new Vec3(0, 0, 1.3 * (ring + 1))
                    .m_82524_(6.281f / ringSize * i))
                    .m_82549_(offset);

                // Ground tentacles to the surrounding terrain
                ringPos = Utils.moveToRelativeGroundLevel(
                    this.m_9236_(), ringPos, 8);

                // Only spawn where the block below is not air
                BlockPos below = BlockPos.m_274446_(ringPos).m_7495_();
                // A tentacle is only placed where the block under the grounded position is not
                // air; otherwise that slot is skipped.
                if (!this.m_9236_().m_8055_(below).m_60795_()) {
                    // Ground is solid, create tentacle
                    VoidTentacle tentacle =
                        new VoidTentacle(
                            this.m_9236_(), this, damage);

                    // Spawn directly without burrowing
                    tentacle.m_146884_(ringPos);

                    // Random rotation
                    tentacle.m_146922_(this.f_19796_.m_188503_(360));

                    this.m_9236_().m_7967_(tentacle);
                }
                // If below is air, skip this position entirely (don't spawn any tentacle)
            }
        }

        // Play game event at position
        this.m_9236_().m_220400_(null, GameEvent.f_157810_, pos);
    }

    /**
     * Check if a player is flying too high above the ground
     */
    private boolean isPlayerFlyingTooHigh(Player player) {
        // Find ground level below player
        BlockPos groundPos = findGroundBelow(player.m_20183_());
        // Height is measured from the top of the found ground block's position, not the player's
        // fall distance.
        double heightAboveGround = player.m_20186_() - groundPos.m_123342_();

        return heightAboveGround > getAntiFlyHeightThreshold();
    }

    /**
     * Punish ALL players for flying - lightning + chains of ragnarok + slowness
     */
    private void punishAllPlayersForFlying(List<Player> players) {
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        LOGGER.info("[Hel Anti-Fly] Punishing ALL {} players for flying violation!", players.size());

        for (Player player : players) {
            BlockPos groundPos = findGroundBelow(player.m_20183_());

            // Lightning strike (visual only)
            LightningBolt lightning = EntityType.f_20465_.m_20615_(this.m_9236_());
            if (lightning != null) {
                lightning.m_6027_(groundPos.m_123341_() + 0.5, groundPos.m_123342_(), groundPos.m_123343_() + 0.5);
                // The lightning bolt is marked visual so it causes no fire or damage.
                lightning.m_20874_(true);
                this.m_9236_().m_7967_(lightning);
            }

            // Apply Chains of Ragnarok + Slowness
            applyChainsOfRagnarok(player);

            // Particles around the player
            serverLevel.m_8767_(ParticleTypes.f_175830_,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                150, 1.5, 1.5, 1.5, 0.5);

            // Sound
            this.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12090_,
                SoundSource.WEATHER, 2.0F, 1.0F);

            double heightAboveGround = player.m_20186_() - groundPos.m_123342_();
            LOGGER.info("[Hel Anti-Fly] Punishing {} (height: {} blocks above ground)", player.m_7755_().getString(), String.format("%.1f", heightAboveGround));
        }
    }

    /**
     * Apply Chains of Ragnarok + Slowness to ensure player stays grounded
     */
    private void applyChainsOfRagnarok(Player player) {
        // Apply Chains of Ragnarok effect
        player.m_7292_(new MobEffectInstance(
            ModEffects.CHAINS_OF_RAGNAROK.get(),
            getChainsDuration(), // Duration in ticks (configurable)
            0 // Amplifier
        ));

        // Apply extra Slowness to ensure they can't fly away
        player.m_7292_(new MobEffectInstance(
            MobEffects.f_19597_, // Slowness
            getChainsDuration(), // Same duration
            2 // High amplifier (Slowness III)
        ));

        // Sound - chains clanking
        this.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HEL_CHAINS.get(),
            SoundSource.HOSTILE, 1.5F, 1.0F);
    }

    /**
     * Find the ground block below a position
     */
    private BlockPos findGroundBelow(BlockPos pos) {
        BlockPos.MutableBlockPos mutable = pos.m_122032_();

        // Search downward for solid ground
        for (int y = pos.m_123342_(); y > m_9236_().m_141937_(); y--) {
            mutable.m_142448_(y);
            if (m_9236_().m_8055_(mutable).m_280296_()) {
                return mutable.m_7949_(); // Return the solid ground block
            }
        }

        // If we hit bottom of world, return original position
        return pos;
    }

    /**
     * Check if a shield entity is blocking line of sight to target
     */
    private boolean isShieldBlockingLineOfSight(LivingEntity target) {
        if (target == null) return false;

        // Simple check for shield entities - look for any entity with "shield" in the name between Hel and target
        Vec3 start = this.m_146892_();
        Vec3 end = target.m_146892_();

        // Create a bounding box between Hel and target
        AABB searchBox = new AABB(start, end).m_82400_(2.0);

        // Check for any entity that might be a shield
        List<Entity> entities = this.m_9236_().m_6249_(this, searchBox, e -> {
            // The entity type string is matched by substring, so any type whose name contains
            // shield, wall or barrier counts.
            String entityType = e.m_6095_().toString().toLowerCase();
            return entityType.contains("shield") || entityType.contains("wall") || entityType.contains("barrier");
        });

        return !entities.isEmpty();
    }

    /**
     * Teleport-away shield: Teleports to safety immediately, then returns to original spot after 1.5 seconds.
     *
     * Flow:
     * 1. Teleport to a safe position to the side of the target direction
     * 2. Store the original position
     * 3. After 1.5 seconds (30 ticks), teleport back to original position
     *
     * @return true if initial teleport happened successfully
     */
    public boolean teleportAwayFromShield() {
        // Don't do this if we already have a pending teleport
        if (this.preTeleportPosition != null) return false;

        LivingEntity target = this.m_5448_();
        if (target == null) return false;

        // First, store our current position
        this.preTeleportPosition = this.m_20182_();

        // Calculate direction to/from target
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();

        // Try teleporting to either side (perpendicular to target direction)
        // Try both left and right, pick the one that works
        Vec3 perpendicular = new Vec3(-toTarget.f_82481_, 0, toTarget.f_82479_); // Rotate 90 degrees

        for (int side = 0; side < 2; side++) {
            Vec3 offset = side == 0 ? perpendicular : perpendicular.m_82490_(-1);
            double distance = 6.0 + this.f_19796_.m_188500_() * 3.0; // 6-9 blocks to the side

            double newX = this.m_20185_() + offset.f_82479_ * distance;
            double newZ = this.m_20189_() + offset.f_82481_ * distance;
            double newY = findIdealHeight(newX, newZ);

            Vec3 newPos = new Vec3(newX, newY, newZ);
            if (isWithinHomeRadius(newPos)) {
                // Check if position is safe (not inside blocks)
                BlockPos blockPos = BlockPos.m_274561_(newX, newY, newZ);
                // Only the destination block is checked for air, not the block above it.
                if (this.m_9236_().m_8055_(blockPos).m_60795_()) {
                    // Teleport! Quick effect
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123760_,
                            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.5, 1.0, 0.5, 0.2);
                    }
                    this.m_6034_(newX, newY, newZ);
                    this.m_21391_(target, 360.0F, 360.0F);
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123760_,
                            newX, newY + 1.0, newZ, 40, 0.5, 1.0, 0.5, 0.2);
                    }

                    // Set timer to return after the delay
                    this.returnTeleportTicks = RETURN_TELEPORT_DELAY;
                    return true;
                }
            }
        }

        // If we couldn't teleport, clear the pre-teleport position
        this.preTeleportPosition = null;
        return false;
    }

    /**
     * Return to the pre-teleport position after the delay.
     * This is called automatically when returnTeleportTicks reaches 0.
     */
    private void returnToPreTeleportPosition() {
        // Guard for when the stored position was already consumed.
        if (this.preTeleportPosition == null) return;

        // Teleport back to original position with effect
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.5, 1.0, 0.5, 0.2);
        }

        // This return ignores the home radius and safety checks; it goes to exactly where Hel
        // stood before.
        this.m_6034_(this.preTeleportPosition.f_82479_, this.preTeleportPosition.f_82480_, this.preTeleportPosition.f_82481_);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.5, 1.0, 0.5, 0.2);
        }

        // Clear the stored position
        this.preTeleportPosition = null;

        // Face the target again
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            this.m_21391_(this.m_5448_(), 360.0F, 360.0F);
        }
    }

    /**
     * Check if Hel is suffocating (stuck in a block) and teleport to safety if so.
     * This prevents Hel from getting stuck during hover movement or teleport attempts.
     */
    private void checkSuffocationAndEscape() {
        // Check the blocks at feet and head level
        BlockPos headPos = this.m_20183_().m_7494_(); // Head level
        // A colliding block at feet or head level counts as stuck; the escape always goes to home
        // rather than the nearest free spot.
        if (this.m_9236_().m_8055_(this.m_20183_()).m_60828_(this.m_9236_(), this.m_20183_()) ||
            this.m_9236_().m_8055_(headPos).m_60828_(this.m_9236_(), headPos)) {
            // We're stuck! Teleport to home position immediately
            BlockPos home = this.getHomePos();
            double homeY = findIdealHeight(home.m_123341_(), home.m_123343_());

            // Escape effect
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    30, 0.5, 0.5, 0.5, 0.1);
            }

            // This teleport path bypasses the teleport cooldown, so suffocation escape can happen
            // at any time.
            this.m_6021_(home.m_123341_() + 0.5, homeY, home.m_123343_() + 0.5);

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 50, 0.5, 1.0, 0.5, 0.2);
            }

            LOGGER.info("[Hel] Escaped suffocation - teleported to home position");
        }
    }

    /**
     * Check if Hel can see her current target. If not for too long, or pathfinding keeps failing,
     * teleport to the target (or home for non-player targets).
     * This prevents Hel from getting stuck when players run behind walls/trees.
     */
    private void checkLineOfSightAndReposition() {
        if (!introCutscenePlayed || isInIntroCutscene()) {
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            // Losing or killing the target clears both counters so a new target starts fresh.
            noLineOfSightTicks = 0;
            pathfindingFailureTicks = 0;
            return;
        }

        // Check if we have line of sight to target
        boolean hasLOS = this.m_142582_(target);

        if (hasLOS) {
            // Can see target - reset counters
            noLineOfSightTicks = 0;
            pathfindingFailureTicks = 0;
        } else {
            // Can't see target - increment counter
            noLineOfSightTicks++;

            // Check if we're having pathfinding issues (unable to navigate to target)
            if (noLineOfSightTicks > 20 && noLineOfSightTicks % 20 == 0) {
                // Every 1 second without line of sight, check if path exists
                if (this.m_21573_().m_26571_() || pathfindingFailureTicks > 0) {
                    // No active navigation or already having issues - likely stuck
                    boolean pathSuccess = this.m_21573_().m_5624_(target, 1.0);
                    if (!pathSuccess) {
                        pathfindingFailureTicks++;
                    } else {
                        // Path works - reset failure tracking
                        pathfindingFailureTicks = 0;
                    }
                }
            }

            // If we haven't had LOS for too long OR pathfinding is failing, teleport closer
            if (noLineOfSightTicks >= NO_LOS_TELEPORT_THRESHOLD || pathfindingFailureTicks >= PATHFINDING_FAILURE_THRESHOLD) {
                if (target instanceof Player playerTarget) {
                    LOGGER.info("[Hel] No line of sight for {} ticks (pathfinding failures: {}), teleporting to target", 
                        noLineOfSightTicks, pathfindingFailureTicks);
                    teleportToPlayer(playerTarget);
                } else {
                    // Fallback for non-player targets
                    LOGGER.info("[Hel] No line of sight for {} ticks (pathfinding failures: {}), teleporting home", 
                        noLineOfSightTicks, pathfindingFailureTicks);
                    teleportToHome();
                }
                // Counters are cleared after the teleport so it does not repeat on the next tick.
                noLineOfSightTicks = 0;
                pathfindingFailureTicks = 0;
            }
        }
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // Set first so the animation controller switches to the surrender animation even if later
        // steps fail.
        this.isDying = true;
        // Force-stop any in-progress intro cutscene
        if (cutsceneInitializer != null && !cutsceneInitializer.isFinished()) {
            cutsceneInitializer.forceStop();
        }
        if (!this.m_9236_().f_46443_) {
            // Stop boss music
            BossMusicManager.stopBossMusic(this);
            // Death voice line
            broadcastVoiceLine(ModSounds.HEL_VOICE_DEATH.get());
            // Kill all clones when the original dies
            this.m_9236_().m_45976_(HelClone.class, m_20191_().m_82400_(64)).forEach(Entity::m_146870_);
        }
        // The parent death logic runs last, after the cutscene, music and clones are cleaned up.
        super.m_6667_(damageSource);
    }

    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        // Removal waits 60 ticks after death, matching the held surrender animation; the entity
        // event is sent only on the server.
        if (this.f_20919_ >= 60 && !this.m_9236_().m_5776_() && !this.m_213877_()) {
            this.m_9236_().m_7605_(this, (byte) 60);
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    // Track if we've performed a melee defense recently to prevent spamming Shockwave
    private int meleeDefenseCooldownTicks = 0;

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune to all damage during intro cutscene
        if (isInIntroCutscene()) {
            return false;
        }

        // In-wall damage: teleport to safety instead of taking damage
        if (source.m_269533_(DamageTypeTags.f_268490_)) {
            // Check if Hel is actually stuck in a block and teleport out immediately
            if (source.m_19385_().contains("inWall")) {
                // Teleport to safety instead
                checkSuffocationAndEscape();
                return false; // Block the suffocation damage
            }
        }

        // Shield block for projectiles
        if (!this.m_9236_().f_46443_ && shieldCooldownTicks <= 0 && !isCastingStarfall()) {
            if (source.m_7640_() instanceof Projectile projectile) {
                // Immediately turn towards the shooter when a projectile is blocked
                // Get the owner of the projectile or calculate direction from projectile
                Entity shooter = projectile.m_19749_();
                if (shooter != null) {
                    this.m_21391_(shooter, 360F, 360F);
                } else {
                    // Fallback: turn towards where projectile came from
                    Vec3 projectileDir = projectile.m_20184_().m_82541_().m_82490_(-1);
                    this.m_146922_((float) (Math.atan2(projectileDir.f_82479_, projectileDir.f_82481_) * (180F / Math.PI)));
                }

                // Block with shield spell
                AbstractSpell shieldSpell = SpellRegistry.SHIELD_SPELL.get();
                initiateCastSpell(shieldSpell, 3);
                shieldCooldownTicks = getShieldCooldown();

                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123809_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }

        // Melee defense: counterattack when player is too close (within 5 blocks)
        // Only cast if the melee defense is off cooldown
        if (!this.m_9236_().f_46443_ && meleeDefenseCooldownTicks <= 0) {
            // Check if damage is from melee (not projectile) and attacker is close
            if (!(source.m_7640_() instanceof Projectile)) {
                Entity attacker = source.m_7639_();
                if (attacker != null && attacker instanceof LivingEntity livingAttacker) {
                    double distToAttacker = this.m_20270_(attacker);
                    if (distToAttacker <= 5.0) {
                        // Player is too close! Counter-attack with Shockwave
                        // IMMUNITY: Cannot interrupt if casting Starfall
                        if (!isCastingStarfall()) {
                            // The current cast is cancelled first because a single cast slot is
                            // held by the magic data and a new one would overwrite it.
                            interruptCurrentSpell();
                            // Always turn towards the attacker when spell is interrupted/hit
                            this.m_21391_(attacker, 360F, 360F);

                            AbstractSpell shockwaveSpell = SpellRegistry.SHOCKWAVE_SPELL.get();
                            if (shockwaveSpell != null) {
                                initiateCastSpell(shockwaveSpell, 4);
                                meleeDefenseCooldownTicks = MELEE_DEFENSE_COOLDOWN;

                                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                                    serverLevel.m_8767_(ParticleTypes.f_123745_,
                                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                                        30, 1.5, 0.5, 1.5, 0.1);
                                }
                                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.HEL_ATTACK.get(),
                                    SoundSource.HOSTILE, 0.8F, 1.5F);
                            }
                        }
                    }
                }
            }
        }

        // Defensive teleport on hit - dodge away from damage source
        if (!this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < getDodgeChance()) {
            performDodge(source);
        }

        // Damage always reaches the base handler unless the cutscene or in-wall branches returned
        // early.
        return super.m_6469_(source, amount);
    }

    /**
     * Perform a defensive dodge teleport away from the damage source
     */
    private void performDodge(DamageSource source) {
        // Don't dodge if on teleport cooldown
        if (teleportCooldownTicks > 0) return;

        // Get direction away from damage source
        Entity damageSource = source.m_7639_();
        Vec3 dodgeDirection;

        if (damageSource != null) {
            // Move away from attacker
            dodgeDirection = this.m_20182_().m_82546_(damageSource.m_20182_()).m_82541_();
        } else if (source.m_7640_() != null) {
            // Move away from the direct source (e.g. projectile)
            dodgeDirection = this.m_20182_().m_82546_(source.m_7640_().m_20182_()).m_82541_();
        } else {
            // Random dodge direction
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            dodgeDirection = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        }

        // A near-zero horizontal component (attacker directly above or below) would give no useful
        // dodge direction, so a random one is chosen.
        if (dodgeDirection.m_165925_() < 0.01) {
            // If too close to determine direction, pick random
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            dodgeDirection = new Vec3(Math.cos(angle), 0.2, Math.sin(angle)).m_82541_();
        }

        // Calculate dodge distance
        double distance = MIN_DODGE_DISTANCE + this.f_19796_.m_188500_() * (MAX_DODGE_DISTANCE - MIN_DODGE_DISTANCE);

        double targetX = this.m_20185_() + dodgeDirection.f_82479_ * distance;
        double targetZ = this.m_20189_() + dodgeDirection.f_82481_ * distance;
        double targetY = findIdealHeight(targetX, targetZ);

        Vec3 targetPos = new Vec3(targetX, targetY, targetZ);

        // Check if dodge destination is within home radius
        if (!isWithinHomeRadius(targetPos)) {
            // Instead of teleporting far away, teleport toward home center
            Vec3 toHome = Vec3.m_82512_(getHomePos()).m_82546_(this.m_20182_()).m_82541_();
            targetX = this.m_20185_() + toHome.f_82479_ * distance * 0.5;
            targetZ = this.m_20189_() + toHome.f_82481_ * distance * 0.5;
            targetY = findIdealHeight(targetX, targetZ);
        }

        // Dodge particles at departure
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.3, 0.5, 0.3, 0.1);
        }

        // This teleport skips the safe-position search, so it can land in a block; the suffocation
        // check in the next tick recovers from that.
        this.m_6034_(targetX, targetY, targetZ);
        this.teleportCooldownTicks = getTeleportCooldown();

        // Face target after dodge
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            this.m_21391_(this.m_5448_(), 360F, 360F);
        }

        // Dodge particles at arrival
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                targetX, targetY + 1.0, targetZ, 20, 0.4, 0.6, 0.4, 0.05);
        }

        // Teleport sound
        this.m_9236_().m_6263_(null, targetX, targetY, targetZ,
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 0.8F, 1.4F);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // Health fractions are sampled on both sides of the damage so each starfall phase fires
        // only when this hit crosses its threshold; a single hit can cross several (e.g. 0.80 to
        // 0.45 triggers the 75% and 50% phases together).
        float prevHealthPct = this.m_21223_() / this.m_21233_();
        super.m_6475_(source, amount);
        float newHealthPct = this.m_21223_() / this.m_21233_();

        // Record player damage to find highest damage dealer
        if (!this.m_9236_().f_46443_ && source.m_7639_() instanceof Player player) {
            this.recordThreat(player, amount);
        }

        // Phases are skipped once dead, so a killing blow that crosses 25% spawns no clones or
        // starfall.
        if (!this.m_9236_().f_46443_ && !this.m_21224_()) {
            // First phase at 75% health - STARFALL + spawn 2 clones
            if (!this.starfall75Triggered && prevHealthPct > 0.75f && newHealthPct <= 0.75f) {
                this.starfall75Triggered = true;
                broadcastVoiceLine(ModSounds.HEL_VOICE_PHASE2.get());
                castStarfallOnNearestPlayer();
                spawnClones(2);
            }

            // Second phase at 50% health - STARFALL + spawn 2 clones
            if (!this.starfall50Triggered && prevHealthPct > 0.5f && newHealthPct <= 0.5f) {
                this.starfall50Triggered = true;
                broadcastVoiceLine(ModSounds.HEL_VOICE_PHASE3.get());
                castStarfallOnNearestPlayer();
                spawnClones(2);
            }

            // Final phase at 25% health - STARFALL + spawn 2 clones
            if (!this.starfall25Triggered && prevHealthPct > 0.25f && newHealthPct <= 0.25f) {
                this.starfall25Triggered = true;
                broadcastVoiceLine(ModSounds.HEL_VOICE_PHASE4.get());
                castStarfallOnNearestPlayer();
                spawnClones(2);
            }
        }
    }

    /**
     * Spawn clone bosses around Hel
     */
    private void spawnClones(int count) {
        if (this.m_9236_().f_46443_) return;

        // Notify listeners that clones are being spawned
        if (this.m_9236_() instanceof ServerLevel cloneServerLevel) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.HelCloneSpawned(this, cloneServerLevel, count));
        }

        for (int i = 0; i < count; i++) {
            HelClone clone = ModEntityTypes.HEL_CLONE.get().m_20615_(this.m_9236_());
            if (clone != null) {
                // Position clones in a circle around Hel
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                // Clones land 3 to 8 blocks away in a random direction.
                double distance = 3.0 + this.f_19796_.m_188500_() * 5.0;
                double cloneX = this.m_20185_() + Math.cos(angle) * distance;
                double cloneZ = this.m_20189_() + Math.sin(angle) * distance;
                double cloneY = findIdealHeight(cloneX, cloneZ);

                clone.m_6034_(cloneX, cloneY, cloneZ);
                clone.setOriginalHel(this);

                // Set clones to target same player as original
                if (this.m_5448_() != null) {
                    // Clones are given the same target as Hel when she has one at spawn time.
                    clone.m_6710_(this.m_5448_());
                }

                this.m_9236_().m_7967_(clone);

                // Spawn effect
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_, cloneX, cloneY + 1.0, cloneZ, 30, 0.5, 1.0, 0.5, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_123760_, cloneX, cloneY + 1.0, cloneZ, 50, 0.5, 1.0, 0.5, 0.2);
                }
            }
        }

        // Sound effect
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.HEL_SUMMON.get(), SoundSource.HOSTILE, 0.8F, 1.3F);
    }

    /**
     * Check if the fight is active — Hel has completed her intro cutscene and there is still
     * a valid player within 64 blocks.
     */
    public boolean isFightActive() {
        return introCutscenePlayed && !isInIntroCutscene()
                && getNearestValidPlayer(64.0) != null;
    }

    /**
     * Cast Starfall if a player is nearby, then channel for 5 seconds.
     */
    private void castStarfallOnNearestPlayer() {
        // Starfall only fires if a valid player is within 48 blocks; otherwise the phase only
        // plays the voice line and clones.
        Player nearestPlayer = getNearestValidPlayer(48.0);
        if (nearestPlayer != null) {
            // Cast Starfall
            AbstractSpell starfallSpell = SpellRegistry.STARFALL_SPELL.get();
            initiateCastSpell(starfallSpell, 5);

            // Start 5-second channeling period
            starfallChannelingTicks = STARFALL_CHANNEL_DURATION;

            // Spawn charging particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(), 50, 1.0, 1.0, 1.0, 0.2);
            }

            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.HEL_STARFALL.get(),
                SoundSource.HOSTILE, 1.0F, 1.5F);
        }
    }

    /**
     * Check if Hel is currently channeling Starfall
     */
    public boolean isChanneling() {
        return starfallChannelingTicks > 0;
    }

    /**
     * Check if Hel is currently casting Starfall (immune to spell interrupts)
     */
    public boolean isCastingStarfall() {
        // The channel window covers 100 ticks after Starfall begins, even after its cast data is
        // cleared.
        if (starfallChannelingTicks > 0) {
            return true;
        }
        MagicData md = getMagicData();
        if (md != null && md.isCasting()) {
            String spellId = md.getCastingSpellId();
            // Otherwise any cast whose spell id contains "starfall" counts.
            return spellId != null && spellId.contains("starfall");
        }
        return false;
    }

    /**
     * Interrupt Hel's current spell casting
     * @return true if a spell was interrupted
     */
    public boolean interruptCurrentSpell() {
        // IMMUNITY: Cannot interrupt if casting Starfall
        if (isCastingStarfall()) {
            return false;
        }
        MagicData md = getMagicData();
        if (md != null && md.isCasting()) {
            // Cancel the cast without completing it
            cancelCast();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return super.m_6844_(slot);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false; // No fall damage - she flies
    }

    @Override
    protected void m_7840_(double pY, boolean pOnGround, BlockState pState, BlockPos pPos) {
        // Hel doesn't fall - no fall handling
    }

    @Override
    public boolean m_6090_() {
        return true;
    }

    @Override
    public double getHomeRadius() {
        return getHomeRadiusConfig();
    }

    /**
     * Teleport with home radius check, safe location search and particle effects.
     * Hel should never suffocate or teleport outside her home radius.
     * This method:
     * 1. Checks if target is within home radius
     * 2. Finds a nearby safe position if target is blocked
     * 3. Adds particle and sound effects
     */
    public boolean tryTeleportWithEffects(double x, double y, double z) {
        // Cooldown check - prevent spamming teleports
        if (this.teleportCooldownTicks > 0) return false;

        Vec3 targetPos = new Vec3(x, y, z);

        // Check if target position is within home radius
        if (!isWithinHomeRadius(targetPos)) {
            // Target is outside home radius - reject this teleport
            return false;
        }

        // Find safe teleport position near target
        Vec3 safePos = findSafeTeleportPosition(x, y, z);
        if (safePos == null) {
            // No safe position found - fall back to home
            LOGGER.warn("[Hel] No safe teleport position found near ({}, {}, {}), teleporting home", x, y, z);
            // The home fallback still counts as a successful teleport for the caller.
            teleportToHome();
            return true;
        }

        x = safePos.f_82479_;
        y = safePos.f_82480_;
        z = safePos.f_82481_;

        // Teleport particles and sound at departure
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 32, 0.5, 1.0, 0.5, 0.1);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

        // Actually teleport
        this.m_6034_(x, y, z);

        // Set cooldown to prevent spamming teleports
        this.teleportCooldownTicks = getTeleportCooldown();

        // Face target if has one
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            this.m_21391_(this.m_5448_(), 360F, 360F);
        }

        // Arrival particles and sound
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_,
                x, y + 1.0, z, 32, 0.5, 1.0, 0.5, 0.1);
        }
        this.m_9236_().m_6263_(null, x, y, z,
            ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 1.2F);

        return true;
    }

    /**
     * Check if a position is safe to teleport to (not inside blocks).
     * Hel needs 2 blocks of vertical space (her height).
     */
    public boolean isPositionSafe(double x, double y, double z) {
        BlockPos feetPos = BlockPos.m_274561_(x, y, z);
        BlockPos headPos = feetPos.m_7494_();

        // Check if either feet or head position has solid blocks
        if (this.m_9236_().m_8055_(feetPos).m_60828_(this.m_9236_(), feetPos)) {
            return false;
        }
        if (this.m_9236_().m_8055_(headPos).m_60828_(this.m_9236_(), headPos)) {
            return false;
        }

        return true;
    }

    /**
     * Find a safe teleport position near the target location.
     * Tries the exact target first, then searches in expanding rings.
     * @return Safe position or null if none found
     */
    public Vec3 findSafeTeleportPosition(double targetX, double targetY, double targetZ) {
        // First try exact target
        if (isPositionSafe(targetX, targetY, targetZ)) {
            // The exact target is preferred so an already safe destination is never shifted.
            return new Vec3(targetX, targetY, targetZ);
        }

        // Search in expanding rings around the target
        for (int radius = 1; radius <= 5; radius++) {
            // Try 8 positions around each radius
            for (int angle = 0; angle < 8; angle++) {
                // Eight samples per ring, 45 degrees apart; radii 1 to 5 give up to 40 columns,
                // each tried at the same Y, one higher, then one lower.
                double rad = (angle * Math.PI) / 4;
                double checkX = targetX + Math.cos(rad) * radius;
                double checkZ = targetZ + Math.sin(rad) * radius;

                // Try same Y level
                if (isPositionSafe(checkX, targetY, checkZ)) {
                    return new Vec3(checkX, targetY, checkZ);
                }

                // Try 1 block higher (for slight terrain)
                if (isPositionSafe(checkX, targetY + 1, checkZ)) {
                    return new Vec3(checkX, targetY + 1, checkZ);
                }

                // Try 1 block lower (find ground)
                if (isPositionSafe(checkX, targetY - 1, checkZ)) {
                    return new Vec3(checkX, targetY - 1, checkZ);
                }
            }
        }

        // No safe position found within search radius
        return null;
    }

    /**
     * Find ideal hover height above ground terrain.
     * Hel hovers PREFERRED_HEIGHT_ABOVE_GROUND blocks above the first solid block below her height
     * (or, if none, the first solid block above).
     */
    public double findIdealHeight(double x, double z) {
        // The scan always starts from Hel's own height, not the queried column's terrain, so a
        // column whose ground is above her finds the ground only through the upward scan.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos(x, this.m_20186_(), z);

        // Scan downward from current position to ground level
        for (int y = (int)this.m_20186_(); y > m_9236_().m_141937_(); y--) {
            mutable.m_142448_(y);
            if (m_9236_().m_8055_(mutable).m_280296_()) {
                // Return ground level + hover height
                return y + 1 + PREFERRED_HEIGHT_ABOVE_GROUND;
            }
        }

        // If no solid ground found, scan upward
        for (int y = (int)this.m_20186_(); y < m_9236_().m_151558_(); y++) {
            mutable.m_142448_(y);
            if (m_9236_().m_8055_(mutable).m_280296_()) {
                return y + 1 + PREFERRED_HEIGHT_ABOVE_GROUND;
            }
        }

        // Fallback to current height
        return this.m_20186_();
    }

    /**
     * Find ideal hover height near the target's height (-1 to +2 blocks),
     * kept at least 2 blocks above the ground below and under the build limit.
     */
    public double findIdealHeightForTarget(double x, double z, LivingEntity target) {
        if (target == null) {
            return findIdealHeight(x, z);
        }

        // Get target's current height
        double targetY = target.m_20186_();

        // Calculate ideal Y based on target's position
        double variation = (this.f_19796_.m_188500_() * 3.0) - 1.0;
        // The variation spans -1 to +2 blocks around the target's feet: e.g. a target at y=64
        // gives 63 to 66 before ground clearance.
        double idealY = targetY + variation;

        // Now scan downward from idealY to find ground
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos(x, idealY, z);

        for (int y = (int)idealY; y > m_9236_().m_141937_(); y--) {
            mutable.m_142448_(y);
            if (m_9236_().m_8055_(mutable).m_280296_()) {
                // Found ground - place at least 2 blocks above it
                idealY = Math.max(idealY, y + 2);
                break;
            }
        }

        // Make sure we're not too high
        idealY = Math.min(idealY, m_9236_().m_151558_() - 2);

        return idealY;
    }

    /**
     * Hel's idle animation controller
     * Plays idle animation during flight and combat
     * Plays attack2 when firing Soul Fireball projectiles
     */
    private PlayState floatIdleState(AnimationState<HelBoss> state) {
        // Death animation takes priority
        if (this.isDying) {
            state.setAnimation(DEATH_ANIM);
            return PlayState.CONTINUE;
        }

        // Summon animation during tentacles telegraph
        if (this.isTelegraphingTentacles) {
            state.setAnimation(SUMMON_ANIM);
            return PlayState.CONTINUE;
        }

        // Play projectile firing animation when casting Soul Fireball
        if (this.isFiringProjectile) {
            state.setAnimation(ATTACK2_ANIM);
            return PlayState.CONTINUE;
        }

        // Play cast animation when casting a spell
        if (this.isCasting()) {
            state.setAnimation(CAST_ANIM);
            return PlayState.CONTINUE;
        }

        // Default: Always play idle animation during flight
        state.setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10-tick transition blends between the states picked by floatIdleState.
        controllers.add(new AnimationController<>(this, "Float/Idle", 10, this::floatIdleState));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ----- IMagicEntity implementation -----
    @Override
    public MagicData getMagicData() {
        // Magic data is created lazily so every getter call returns the same instance with a full
        // mana pool.
        if (this.magicData == null) {
            this.magicData = new MagicData(true);
            this.magicData.setMana(1000.0f); // Give Hel a generous mana pool
        }
        return this.magicData;
    }

    @Override
    public void setSyncedSpellData(SyncedSpellData syncedSpellData) {
        this.getMagicData().setSyncedData(syncedSpellData);
    }

    @Override
    public boolean isCasting() {
        // Starfall channelling counts as casting, which blocks summons and the failsafe fireball
        // and switches the animation.
        return this.getMagicData().isCasting() || this.isChanneling();
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        this.getMagicData().initiateCast(spell, spellLevel,
            spell.getCastTime(spellLevel),
            CastSource.MOB, null);

        // For continuous spells, call onCast immediately
        if (spell.getCastType() == CastType.CONTINUOUS) {
            spell.onCast(this.m_9236_(), spellLevel, this, CastSource.MOB, this.getMagicData());
        }
    }

    @Override
    public void cancelCast() {
        this.getMagicData().resetCastingState();
    }

    @Override
    public void castComplete() {
        this.getMagicData().resetCastingState();
    }

    @Override
    public void notifyDangerousProjectile(Projectile projectile) {
        // Hel doesn't need to react to projectiles
    }

    @Override
    public boolean setTeleportLocationBehindTarget(int distance) {
        // Teleport to a position behind the target
        if (this.m_5448_() != null) {
            // Behind is the target's position minus its look vector times the distance; the move
            // only happens if the hovered point is inside the home radius.
            Vec3 behindTarget = this.m_5448_().m_20182_().m_82546_(
                this.m_5448_().m_20154_().m_82490_(distance));
            double idealY = findIdealHeight(behindTarget.f_82479_, behindTarget.f_82481_);

            // Check if within home radius
            if (isWithinHomeRadius(new Vec3(behindTarget.f_82479_, idealY, behindTarget.f_82481_))) {
                this.m_6034_(behindTarget.f_82479_, idealY, behindTarget.f_82481_);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setBurningDashDirectionData() {
        // Hel doesn't use Burning Dash
    }

    @Override
    public boolean isDrinkingPotion() {
        // Hel doesn't drink potions
        return false;
    }

    @Override
    public boolean getHasUsedSingleAttack() {
        return this.hasUsedSingleAttack;
    }

    @Override
    public void setHasUsedSingleAttack(boolean used) {
        this.hasUsedSingleAttack = used;
    }

    @Override
    public void startDrinkingPotion() {
        // Hel doesn't drink potions
    }

    // --- Teleport Around Goal ---
    // Makes Hel teleport randomly within the configured teleport range when players are close
    // This prevents melee players from trapping Hel and makes the fight more dynamic
    private static class TeleportAroundGoal extends Goal {
        private final HelBoss hel;

        // Player proximity trigger - 6 blocks
        private static final double TRIGGER_DISTANCE = 6.0;

        // Teleport chance per tick while a player is close
        private static final float TELEPORT_CHANCE = 0.25f;

        public TeleportAroundGoal(HelBoss hel) {
            this.hel = hel;
            // MOVE-only flag
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Don't teleport during intro cutscene
            return hel.introCutscenePlayed && !hel.isInIntroCutscene();
        }

        @Override
        public void m_8037_() {
            // Check cooldown
            if (hel.teleportCooldownTicks > 0) return;

            // Check if any player is too close
            Player nearestPlayer = hel.getNearestValidPlayer(TRIGGER_DISTANCE);
            if (nearestPlayer == null) return;

            // Random chance to teleport
            if (hel.f_19796_.m_188501_() >= TELEPORT_CHANCE) return;

            // Try to teleport to a random position nearby
            tryTeleport();
        }

        private boolean tryTeleport() {
            // Pick a random angle around the circle
            double angle = hel.f_19796_.m_188500_() * Math.PI * 2;

            // Pick random distance within teleport range
            double distance = 4.0 + hel.f_19796_.m_188500_() * (getTeleportRange() - 4.0);

            // Calculate target position
            double targetX = hel.m_20185_() + Math.cos(angle) * distance;
            double targetZ = hel.m_20189_() + Math.sin(angle) * distance;

            // Adjust direction relative to the current target, if any
            LivingEntity target = hel.m_5448_();
            if (target != null) {
                double distToTarget = hel.m_20270_(target);
                // If too close, teleport away; if too far, teleport toward but at distance
                if (distToTarget < 6.0) {
                    // Teleport away from target
                    Vec3 awayDir = hel.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                    targetX = hel.m_20185_() + awayDir.f_82479_ * distance;
                    targetZ = hel.m_20189_() + awayDir.f_82481_ * distance;
                } else if (distToTarget > 16.0) {
                    // Move toward but not all the way (stay at preferred combat range)
                    Vec3 towardDir = target.m_20182_().m_82546_(hel.m_20182_()).m_82541_();
                    targetX = hel.m_20185_() + towardDir.f_82479_ * distance * 0.5;
                    targetZ = hel.m_20189_() + towardDir.f_82481_ * distance * 0.5;
                }
            }

            // Find ideal height for this position
            double targetY = hel.findIdealHeightForTarget(targetX, targetZ, target);
            Vec3 targetPos = new Vec3(targetX, targetY, targetZ);

            // Check if within home radius
            if (!hel.isWithinHomeRadius(targetPos)) {
                // Teleport toward home instead
                Vec3 toHome = Vec3.m_82512_(hel.getHomePos()).m_82546_(hel.m_20182_()).m_82541_();
                targetX = hel.m_20185_() + toHome.f_82479_ * distance * 0.5;
                targetZ = hel.m_20189_() + toHome.f_82481_ * distance * 0.5;
                targetY = hel.findIdealHeightForTarget(targetX, targetZ, target);
            }

            // Find safe position (prevents suffocation)
            Vec3 safePos = hel.findSafeTeleportPosition(targetX, targetY, targetZ);
            if (safePos == null) {
                // No safe position found - fall back to home
                hel.teleportToHome();
                return true;
            }

            targetX = safePos.f_82479_;
            targetY = safePos.f_82480_;
            targetZ = safePos.f_82481_;

            // Departure particles
            if (hel.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    hel.m_20185_(), hel.m_20186_() + 1.0, hel.m_20189_(), 32, 0.5, 1.0, 0.5, 0.1);
            }

            // Actually teleport
            hel.m_6034_(targetX, targetY, targetZ);
            hel.teleportCooldownTicks = getTeleportCooldown();

            // Face target
            if (hel.m_5448_() != null && hel.m_5448_().m_6084_()) {
                hel.m_21391_(hel.m_5448_(), 360F, 360F);
            }

            // Arrival particles
            if (hel.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                    targetX, targetY + 1.0, targetZ, 32, 0.5, 1.0, 0.5, 0.1);
            }

            // Teleport sound
            hel.m_9236_().m_6263_(null, targetX, targetY, targetZ,
                ModSounds.HEL_TELEPORT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

            return true;
        }
    }

    // --- Maintain Hover Height Goal ---
    // Ensures Hel maintains her preferred height above ground at all times
    // This prevents her from falling but doesn't hinder LOS repositioning
    private static class MaintainHoverHeightGoal extends Goal {
        private final HelBoss hel;

        // Height difference tolerated before adjusting
        private static final double HEIGHT_TOLERANCE = 3.0;

        // Maximum vertical speed for adjustment (prevents jerky movement)
        private static final double MAX_VERTICAL_SPEED = 0.15;

        // Last followed target height
        private double lastTargetY = 0;

        public MaintainHoverHeightGoal(HelBoss hel) {
            this.hel = hel;
            // No flags - this is passive height adjustment that shouldn't block other goals
            this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
        }

        @Override
        public boolean m_8036_() {
            // Always run - just maintaining altitude
            return true;
        }

        @Override
        public void m_8037_() {
            // Calculate ideal height based on target position if we have one
            LivingEntity target = hel.m_5448_();
            double idealY;

            if (target != null && target.m_6084_()) {
                double targetY = target.m_20186_();

                // Only follow target height changes larger than 2 blocks
                if (Math.abs(targetY - lastTargetY) > 2.0) {
                    lastTargetY = targetY;
                }

                // Use target's height but add ground clearance minimum
                idealY = lastTargetY;

                // Get ground height under Hel and ensure minimum clearance
                double groundHeight = hel.findIdealHeight(hel.m_20185_(), hel.m_20189_());
                // The hover height above ground sets the minimum, so following a low target never
                // takes her under it.
                idealY = Math.max(idealY, groundHeight);
            } else {
                // No target - use default ground-based hover
                idealY = hel.findIdealHeight(hel.m_20185_(), hel.m_20189_());
            }

            double currentY = hel.m_20186_();
            double diff = idealY - currentY;

            // Only adjust if we're significantly off the ideal height
            // This prevents constant small adjustments while allowing major repositioning
            if (Math.abs(diff) > HEIGHT_TOLERANCE) {
                // Use proportional control with speed limit
                double moveSpeed = Math.min(Math.abs(diff) * 0.08, MAX_VERTICAL_SPEED);
                double moveY = Math.signum(diff) * moveSpeed;

                // Apply movement (this adds to existing velocity from other goals)
                hel.m_20256_(hel.m_20184_().m_82520_(0, moveY, 0));
            }
        }
    }

    // ==================== Ray of Siphoning Channel Goal ====================

    /**
     * Ray of Siphoning channel attack goal.
     * Casts periodically at ranged targets, cancelled when the target leaves range or line of sight.
     *
     * Uses ISS MagicData system for channeling state.
     * Use a moderate frequency to avoid spell spam.
     */
    private static class RayOfSiphoningGoal extends Goal {
        private final HelBoss hel;

        // Cooldown and timing
        private static final int COOLDOWN = 80; // 4 seconds between channels minimum
        private static final int CHANNEL_DURATION = 60; // 3 seconds
        private static final double RANGE = 20.0;
        private static final float USE_CHANCE = 0.25f; // 25% chance per eligible tick

        private int cooldownTicks = 30; // Start with some cooldown
        private int channelingTicks = 0;
        private boolean isChanneling = false;

        public RayOfSiphoningGoal(HelBoss hel) {
            this.hel = hel;
            // NO_FLAGS - runs concurrently with other goals
            this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
        }

        @Override
        public boolean m_8036_() {
            // Skip when AI is disabled or during the intro cutscene
            if (hel.m_21525_() || hel.isInIntroCutscene()) {
                return false;
            }

            LivingEntity target = hel.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            // The goal keeps running only while there is a live target and no cutscene.
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = hel.m_5448_();
            if (target == null) {
                stopChanneling();
                return;
            }

            // If already channeling, maintain the channel
            if (isChanneling) {
                channelingTicks--;

                // Face the target
                hel.m_21391_(target, 360F, 360F);

                // Check if target left range (cancel channel)
                double distSqr = hel.m_20280_(target);
                // Moving out of 20 blocks or out of sight ends the channel at once.
                if (distSqr > (RANGE * RANGE) || !hel.m_142582_(target)) {
                    stopChanneling();
                    return;
                }

                if (channelingTicks <= 0) {
                    stopChanneling();
                }
                return;
            }

            // Check cooldown for new channel
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return;
            }

            // IMMUNITY: Cannot cast if currently casting Starfall
            if (hel.isCastingStarfall()) {
                return;
            }

            // Check target range and line of sight
            double distSqr = hel.m_20280_(target);
            if (distSqr > (RANGE * RANGE) || !hel.m_142582_(target)) {
                return;
            }

            // Chance to start channel (25% probability)
            if (hel.f_19796_.m_188501_() < USE_CHANCE) {
                // Interrupt any existing cast to start the channel
                if (hel.isCasting()) {
                    hel.interruptCurrentSpell();
                }
                startChanneling(target);
            }
        }

        private void startChanneling(LivingEntity target) {
            // Face target
            hel.m_21391_(target, 360F, 360F);

            // Start Ray of Siphoning channeling via MagicData
            AbstractSpell raySpell = SpellRegistry.RAY_OF_SIPHONING_SPELL.get();
            if (raySpell != null) {
                hel.initiateCastSpell(raySpell, 2);
                isChanneling = true;
                channelingTicks = CHANNEL_DURATION;
                cooldownTicks = COOLDOWN;

                // Hel's boost during channel
                hel.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 1)); // Regeneration II, 6 seconds

                // Spawn channeling particles
                if (hel.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                        hel.m_20185_(), hel.m_20186_() + 1.5, hel.m_20189_(),
                        15, 0.3, 0.3, 0.3, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123750_,
                        hel.m_20185_(), hel.m_20186_() + 2.0, hel.m_20189_(),
                        5, 0.5, 0.3, 0.5, 0.0);
                }
            }
        }

        private void stopChanneling() {
            if (isChanneling) {
                isChanneling = false;
                channelingTicks = 0;
                // Cancel the MagicData cast
                if (hel.getMagicData().isCasting()
                        && SpellRegistry.RAY_OF_SIPHONING_SPELL.get().getSpellId().equals(hel.getMagicData().getCastingSpellId())) {
                    hel.cancelCast();
                }
            }
        }

        @Override
        public void m_8041_() {
            stopChanneling();
        }
    }
}
