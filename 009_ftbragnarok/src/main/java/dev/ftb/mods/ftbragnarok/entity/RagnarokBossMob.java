package dev.ftb.mods.ftbragnarok.entity;

import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.item.HeartFragmentDropper;
import dev.ftb.mods.ftbragnarok.network.ClientboundDirectSoundPacket;
import dev.ftb.mods.ftbragnarok.network.RagnarokNetwork;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract boss entity for the Ragnarok boss arena system. Subclasses define individual boss behavior.
 * <p>
 * Provides per-attacker, per-tick damage budgets split into magic, physical and AoE categories.
 * Subclasses can override {@link #getPhysicalDamagePercent()} etc. to tune the budgets, and
 * {@link #shouldBypassDamageCap(DamageSource)} for exemptions.
 */
public abstract class RagnarokBossMob extends Monster {

    // ==================== Damage Cap System ====================

    private static final Logger LOGGER = LogManager.getLogger();

    /** Default physical damage budget as a fraction of max HP. */
    protected static final float PHYSICAL_DAMAGE_PERCENT = 0.085f;
    /** Default magic damage budget percentage. */
    protected static final float MAGIC_DAMAGE_PERCENT = 0.102f;
    /** Default AoE damage budget percentage. */
    protected static final float AOE_DAMAGE_PERCENT = 0.0425f;

    /**
     * The {@code AoeEntity} class from Iron's Spellbooks, the base class of its area-of-effect spell
     * entities. Resolved via reflection so no runtime dependency is required; null if the mod is absent.
     */
    private static final Class<?> IRONS_AOE_ENTITY_CLASS = resolveIronsAoeEntityClass();

    private static Class<?> resolveIronsAoeEntityClass() {
        try {
            return Class.forName("io.redspace.ironsspellbooks.entity.spells.AoeEntity");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public enum DamageCategory { MAGIC, PHYSICAL, AOE }

    /** Number of ticks a {@link DamageBudget} snapshot is considered fresh before being pruned. */
    private static final int BUDGET_PRUNE_INTERVAL_TICKS = 20;

    public static final class DamageBudget {
        int tick = -1;
        float magic = 0;
        float physical = 0;
        float aoe = 0;

        public float used(DamageCategory category) {
            return switch (category) {
                case MAGIC -> magic;
                case PHYSICAL -> physical;
                case AOE -> aoe;
            };
        }

        public void add(DamageCategory category, float amount) {
            switch (category) {
                case MAGIC -> magic += amount;
                case PHYSICAL -> physical += amount;
                case AOE -> aoe += amount;
            }
        }
    }

    private final Map<UUID, DamageBudget> damageBudgets = new HashMap<>();

    /** Tick at which the last budget prune pass ran, to avoid iterating the map every server tick. */
    private int lastBudgetPruneTick = 0;

    // ==================== Boss Home & Chunk Loading ====================

    /** Default home radius for boss boundaries (blocks). Subclasses override {@link #getHomeRadius()}. */
    protected static final double DEFAULT_HOME_RADIUS = 48.0;

    /** Ticks without nearby players after which the boss is reset (~5 min at 20 tps). */
    private static final int DEFAULT_IDLE_TIMEOUT_TICKS = 6000;

    /**
     * Chunks within this many blocks beyond home radius remain force-loaded to keep the boss AI active.
     */
    private static final double CHUNK_LOAD_BUFFER = 20.0;

    /** How often (in ticks) the boss bar player list is refreshed (once per second). */
    private static final int BOSS_BAR_REFRESH_INTERVAL = 20;

    /** Maximum radius for boss bar visibility. Players outside this range cannot see the bar. */
    private static final double BOSS_BAR_RANGE = 160.0;

    /** Lazily created boss bar. */
    private ServerBossEvent bossBar;
    private boolean bossBarInitialized = false;

    /** Home position (center of the boss arena). */
    protected BlockPos homePos;

    /** Counter for stuck detection — ticks while not alive. Reset when alive again. */
    private int stuckDeathCheckTicks = 0;

    // ==================== Threat / Aggro ====================

    /** Threat map: player UUID -> accumulated threat value. */
    protected final Map<UUID, Float> threatMap = new HashMap<>();

    // ==================== Chunk Loading State ====================

    private boolean chunksForced = false;

    /** Force-loaded chunk range and circle, kept so the same chunks can be released later. */
    private int forcedMinCX, forcedMaxCX, forcedMinCZ, forcedMaxCZ;
    private int forcedHomeX, forcedHomeZ;
    private double forcedRadiusSqr;

    private int idleCheckTimer = 0;
    private int bossBarRefreshTimer = 0;

    // ==================== Lifecycle ====================

    protected RagnarokBossMob(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Called in the constructor so that every boss instance has this applied from creation
        // onward.
        this.m_21530_();
    }

    @Nullable
    protected ServerBossEvent createBossBar() {
        return null;
    }

    @Nullable
    protected final ServerBossEvent getBossBar() {
        if (!bossBarInitialized) {
            // The flag separates "not created yet" from "the subclass returned null", so
            // createBossBar() is called only once per entity.
            bossBarInitialized = true;
            bossBar = createBossBar();
        }
        return bossBar;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        ServerBossEvent bar = getBossBar();
        if (bar != null) bar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        ServerBossEvent bar = getBossBar();
        if (bar != null) bar.m_6539_(player);
    }

    /**
     * Returns true if the given player is nearby (within {@link #BOSS_BAR_RANGE} blocks) of any
     * alive {@link RagnarokBossMob} in the same level. Server-side only.
     */
    public static boolean isPlayerEngagedWithBoss(Player player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return false;
        // The box search is only a coarse filter. The squared-distance test keeps the range
        // spherical, at 160 blocks.
        var range2 = BOSS_BAR_RANGE * BOSS_BAR_RANGE;
        AABB searchBox = player.m_20191_().m_82400_(BOSS_BAR_RANGE);
        for (RagnarokBossMob boss : level.m_45976_(RagnarokBossMob.class, searchBox)) {
            if (boss.m_6084_() && player.m_20280_(boss) <= range2) {
                return true;
            }
        }
        return false;
    }

    // ==================== Centralized Attribute Application ====================

    /**
     * Per-class flat attribute values for a boss; subclasses provide these via
     * {@link #getConfiguredAttributes()}.
     *
     * @param maxHealth          {@link Attributes#f_22276_} — base HP
     * @param armor              {@link Attributes#f_22284_} — armor
     * @param armorToughness     {@link Attributes#f_22285_} — armor toughness
     * @param knockbackResistance {@link Attributes#f_22278_} — knockback resistance
     * @param attackDamage       {@link Attributes#f_22281_} — base attack damage
     * @param movementSpeed      {@link Attributes#f_22279_} — movement speed
     * @param flyingSpeed        {@link Attributes#f_22280_} — Double.NaN means "do not touch the attribute"
     */
    public record BossConfigAttributes(
            double maxHealth,
            double armor,
            double armorToughness,
            double knockbackResistance,
            double attackDamage,
            double movementSpeed,
            double flyingSpeed
    ) {
        /** Convenience factory that does not apply flying speed override (flyingSpeed = NaN). */
        public static BossConfigAttributes of(double maxHealth, double armor, double armorToughness,
                                              double knockbackResistance, double attackDamage, double movementSpeed) {
            return new BossConfigAttributes(maxHealth, armor, armorToughness, knockbackResistance,
                    attackDamage, movementSpeed, Double.NaN);
        }
    }

    private boolean configAttributesApplied = false;

    /**
     * Returns the flat per-class attribute values applied once on the first server-side AI step.
     * Returning {@code null} means the boss controls its own attributes.
     */
    @Nullable
    protected BossConfigAttributes getConfiguredAttributes() {
        return null;
    }

    /**
     * Outgoing damage multiplier for this boss. Defaults to 1.0 (no scaling).
     */
    public float getOutgoingDamageMultiplier() {
        return 1.0f;
    }

    /**
     * Applies the boss's per-class attributes. If the boss was at full health before, it is healed to
     * the new max; otherwise its health is only clamped to the new max. NaN values are skipped.
     */
    private void applyConfiguredAttributes() {
        BossConfigAttributes cfg = getConfiguredAttributes();
        if (cfg == null) return;

        // HP: preserve fill-to-full vs absolute-damage-taken distinction.
        double oldMax = this.m_21233_();
        // The 0.5 tolerance treats a boss within half a point of full health as full, so a tiny
        // rounding gap does not leave it short of the new max.
        boolean wasFull = this.m_21223_() >= oldMax - 0.5; // small epsilon for float rounding
        applyAttribute(Attributes.f_22276_, cfg.maxHealth);
        applyAttribute(Attributes.f_22284_, cfg.armor);
        applyAttribute(Attributes.f_22285_, cfg.armorToughness);
        applyAttribute(Attributes.f_22278_, cfg.knockbackResistance);
        applyAttribute(Attributes.f_22281_, cfg.attackDamage);
        applyAttribute(Attributes.f_22279_, cfg.movementSpeed);
        applyAttribute(Attributes.f_22280_, cfg.flyingSpeed);
        if (wasFull) {
            // This reads the max after the new health attribute is set. Going from 20 to 500 max
            // HP while full gives 500 health, while a damaged boss keeps its absolute health.
            this.m_21153_(this.m_21233_());
        } else {
            // Already damaged — clamp to new max only.
            if (this.m_21223_() > this.m_21233_()) this.m_21153_(this.m_21233_());
        }
    }

    private void applyAttribute(Attribute attribute, double value) {
        if (Double.isNaN(value)) return;
        AttributeInstance inst = this.m_21051_(attribute);
        if (inst != null) inst.m_22100_(value);
    }

    // ==================== Tick ====================

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            // The flag is set before applying, so this runs at most once per entity instance. It
            // is not saved to NBT, so it runs again after a reload.
            if (!configAttributesApplied) {
                configAttributesApplied = true;
                applyConfiguredAttributes();
            }
            if (m_6084_()) {
                stuckDeathCheckTicks = 0;
            } else if (!m_213877_()) {
                stuckDeathCheckTicks++;
                // Counts only ticks spent dead but not yet removed. After 200 such ticks, about
                // ten seconds, the entity is discarded.
                if (stuckDeathCheckTicks > 200) {
                    // Dead but never removed for too long — discard it.
                    this.m_146870_();
                }
            }
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Tick the voice-line cooldown
        tickVoiceLock();

        // Prune stale per-attacker damage budgets so the map doesn't grow without bound
        pruneStaleDamageBudgets();

        // Update boss bar health + periodic player refresh
        ServerBossEvent bar = getBossBar();
        if (bar != null) {
            // This assumes max HP is greater than zero. A zero max would pass NaN to the boss bar.
            bar.m_142711_(this.m_21223_() / this.m_21233_());
            // Proximity is resynced once per second. Between refreshes, only tracking start and
            // stop add or remove players.
            if (++bossBarRefreshTimer >= BOSS_BAR_REFRESH_INTERVAL) {
                bossBarRefreshTimer = 0;
                syncBossBarPlayers(bar);
            }
        }

        // Chunk force-loading — only once homePos is set, since getHomePos() would fall back to
        // the current position rather than the arena centre.
        if (shouldForceChunks() && m_9236_() instanceof ServerLevel sl) {
            // Forcing happens once per chunksForced cycle. After a release the flag is false
            // again, so a boss that is still ticking would re-force on its next AI step.
            if (!chunksForced && homePos != null) {
                forceChunksAroundHome(sl);
            }

            // This timer is not reset by player presence, so the idle check runs once every
            // getIdleTimeoutTicks() ticks. A boss left alone can therefore survive up to almost
            // two intervals before removal.
            idleCheckTimer++;
            if (idleCheckTimer >= getIdleTimeoutTicks()) {
                idleCheckTimer = 0;
                checkIdleTimeout(sl);
            }
        }
    }

    /**
     * Refreshes the boss bar player list based on proximity. Server-side only.
     */
    private void syncBossBarPlayers(ServerBossEvent bar) {
        if (!(m_9236_() instanceof ServerLevel sl)) {
            return;
        }
        var range2 = BOSS_BAR_RANGE * BOSS_BAR_RANGE;
        for (ServerPlayer player : sl.m_6907_()) {
            if (player.m_20280_(this) <= range2) {
                bar.m_6543_(player);
            } else {
                bar.m_6539_(player);
            }
        }
    }

    /**
     * Whether this boss should force-load its arena chunks. Default true.
     */
    protected boolean shouldForceChunks() {
        return true;
    }

    /**
     * Radius in blocks around the home position to keep chunks loaded. Defaults to
     * {@link #getHomeRadius()} plus {@link #CHUNK_LOAD_BUFFER}. Also used for the idle check.
     */
    protected double getChunkLoadRadius() {
        return getHomeRadius() + CHUNK_LOAD_BUFFER;
    }

    /**
     * Force-loads all chunks within {@link #getChunkLoadRadius()} of the home position,
     * including chunks that only partially intersect the circle.
     */
    private void forceChunksAroundHome(ServerLevel server) {
        double radius = getChunkLoadRadius();
        // The centre and radius are stored so that releaseAllForcedChunks walks the same chunk set
        // later, even if getChunkLoadRadius() or homePos has changed since.
        forcedHomeX = homePos.m_123341_();
        forcedHomeZ = homePos.m_123343_();
        forcedRadiusSqr = radius * radius;

        // Math.floor rather than a plain int cast, because the cast truncates toward zero and
        // would pick the wrong chunk for negative coordinates. For example -68 / 16 = -4.25 floors
        // to -5, while the cast gives -4.
        forcedMinCX = (int) Math.floor((forcedHomeX - radius) / 16.0);
        forcedMaxCX = (int) Math.floor((forcedHomeX + radius) / 16.0);
        forcedMinCZ = (int) Math.floor((forcedHomeZ - radius) / 16.0);
        forcedMaxCZ = (int) Math.floor((forcedHomeZ + radius) / 16.0);

        int count = 0;
        for (int cx = forcedMinCX; cx <= forcedMaxCX; cx++) {
            for (int cz = forcedMinCZ; cz <= forcedMaxCZ; cz++) {
                if (chunkIntersectsCircle(cx, cz)) {
                    ForgeChunkManager.forceChunk(server, "ftbragnarok", m_20148_(), cx, cz, true, true);
                    count++;
                }
            }
        }
        chunksForced = true;
        LOGGER.debug("Boss {} force-loaded {} chunks in circle around home [{}, {}] with radius {}",
                m_7755_().getString(), count, forcedHomeX, forcedHomeZ, (int)radius);
    }

    /**
     * Releases all chunk force-loads for the full pre-computed forced range.
     */
    private void releaseAllForcedChunks() {
        if (!chunksForced || !(m_9236_() instanceof ServerLevel server)) return;
        // Uses the stored bounds and circle rather than recomputing them, so every chunk that was
        // forced is released with the same owner UUID and the same ticking flag.
        for (int cx = forcedMinCX; cx <= forcedMaxCX; cx++) {
            for (int cz = forcedMinCZ; cz <= forcedMaxCZ; cz++) {
                if (chunkIntersectsCircle(cx, cz)) {
                    ForgeChunkManager.forceChunk(server, "ftbragnarok", m_20148_(), cx, cz, false, true);
                }
            }
        }
        // Clearing the flag makes a second call a no-op. The idle reset and onRemovedFromWorld can
        // both reach this method.
        chunksForced = false;
    }

    /**
     * Returns whether the chunk (chunkX, chunkZ) overlaps the force-load circle.
     */
    private boolean chunkIntersectsCircle(int chunkX, int chunkZ) {
        int cMinX = chunkX << 4;
        int cMinZ = chunkZ << 4;
        int cMaxX = cMinX + 15;
        int cMaxZ = cMinZ + 15;

        // Closest point on chunk rectangle to circle center
        int closestX = Math.max(cMinX, Math.min(forcedHomeX, cMaxX));
        int closestZ = Math.max(cMinZ, Math.min(forcedHomeZ, cMaxZ));

        double dx = closestX - forcedHomeX;
        double dz = closestZ - forcedHomeZ;
        // Home (0, 0) with radius 68 (48 + 20) gives chunk X from floor(-68 / 16) = -5 to floor(68
        // / 16) = 4. Chunk -5 spans -80..-65, its nearest X is -65, and 65² <= 68², so it is
        // loaded.
        return dx * dx + dz * dz <= forcedRadiusSqr;
    }

    /**
     * Checks if any player is nearby. Resets the boss if none is.
     */
    private void checkIdleTimeout(ServerLevel server) {
        double radius = getChunkLoadRadius();
        double rSq = radius * radius;
        Vec3 center = homePos != null ? homePos.m_252807_() : this.m_20182_();

        for (Player player : server.m_6907_()) {
            // Distance is measured from the home centre, not from the boss, using the chunk-load
            // radius. A player watching from inside the forced area keeps the boss alive.
            if (player.m_20238_(center) <= rSq) {
                return; // someone nearby, keep chunks
            }
        }

        // No players nearby — reset the fight, release chunks and remove the boss
        LOGGER.info("Boss {} idle timeout at [{}, {}, {}] - no players within {} blocks for {} ticks, resetting",
                m_7755_().getString(), m_20183_().m_123341_(), m_20183_().m_123342_(),
                m_20183_().m_123343_(), (int)radius, getIdleTimeoutTicks());
        // The event is posted before chunks are released and the boss is discarded, so listeners
        // still see a live entity with valid state.
        MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.BossFightReset(this, server));
        releaseAllForcedChunks();
        // The boss is discarded rather than killed, so m_6667_ never runs. There are no heart
        // drops and no BossDeath event on an idle reset.
        this.m_146870_(); // discard silently
    }

    /**
     * Returns the interval in ticks between idle checks.
     * Override for bosses that need a longer idle window.
     */
    protected int getIdleTimeoutTicks() {
        return DEFAULT_IDLE_TIMEOUT_TICKS;
    }

    @Override
    public void onRemovedFromWorld() {
        releaseAllForcedChunks();
        super.onRemovedFromWorld();
    }

    @Override
    public boolean m_21532_() {
        return true; // bosses never despawn
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false; // never despawn passively
    }

    /**
     * Returns the experience points to drop when the boss dies. Override to customize per boss.
     */
    @Override
    public int m_213860_() {
        return this.getBossExperienceReward();
    }

    protected int getBossExperienceReward() {
        return 200;
    }

    // ==================== Cutscene Skip ====================

    /**
     * Current fight phase (1, 2, 3, ...). Starts at 1 and advances as the boss passes its HP thresholds.
     */
    protected int phase = 1;

    public int getPhase() {
        return phase;
    }

    /** When true, the boss skips its opening cutscene. */
    private boolean skipCutscene = false;

    /** Broadcast range for boss voice-line sounds. */
    private static final double VOICE_BROADCAST_RANGE = 160.0;
    private static final double VOICE_BROADCAST_RANGE_SQR = VOICE_BROADCAST_RANGE * VOICE_BROADCAST_RANGE;

    /** Volume + pitch carried in the boss voice packet. */
    private static final float VOICE_PACKET_VOLUME = 1.0f;
    private static final float VOICE_PACKET_PITCH = 1.0f;

    /** Minimum gap between any two boss voice lines. */
    protected static final int VOICE_LOCK_TICKS = 200;

    public boolean shouldSkipCutscene() { return skipCutscene; }
    public void setSkipCutscene(boolean skip) { this.skipCutscene = skip; }

    /**
     * Plays a boss-specific delayed attack sound.
     * Default implementation does nothing. Override in subclasses.
     */
    public void playDelayedAttackSound() {}

    /**
     * Resets per-entity boss AI state. Default does nothing.
     * Override in subclasses to clear boss-specific fields.
     */
    public void clearState() {}

    /**
     * Fractions of max HP at which this boss advances to the next phase. A 4-element array means the
     * boss can progress up to phase 5 (initial phase 1 plus one phase per threshold). An empty array
     * means the boss never advances past phase 1.
     */
    protected abstract float[] phaseAdvancePoints();

    /**
     * Item given on death to every participating player in the threat map. Return null if this boss
     * doesn't drop one.
     */
    @Nullable
    protected Item getHeartDropItem() {
        return null;
    }

    /**
     * Determines if a damage source is magic-based (uses magic resistance budget).
     */
    protected boolean isMagicDamage(DamageSource source) {
        return classifyDamage(source) == DamageCategory.MAGIC;
    }

    /**
     * Determines the damage category (MAGIC, PHYSICAL, or AOE) for any damage source.
     * <p>
     * The AoE tag check runs first, then Iron's Spellbooks, Ars Nouveau / Ars Elemental and the
     * magic tag; anything else is physical.
     */
    public DamageCategory classifyDamage(DamageSource source) {
        // Order matters. A source tagged as AoE is always AoE, even when it comes from a spell mod
        // that would otherwise count as magic.
        if (source.m_269533_(DamageTypeTags.f_268415_)) return DamageCategory.AOE;

        // Get damage type namespace via identifier lookup
        String typeLocation = source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().toString().toLowerCase())
                .orElse("");

        // Iron's Spellbooks: per-spell classification
        if (typeLocation.startsWith("irons_spellbooks:")) {
            return classifyIronsSpellbooks(source, typeLocation);
        }

        // Ars Nouveau / Ars Elemental spells always count as magic
        if (typeLocation.startsWith("ars_nouveau:") || typeLocation.startsWith("ars_elemental:")) {
            return DamageCategory.MAGIC;
        }

        // Check magic tag (catches most magic sources from other mods)
        if (source.m_269533_(DamageTypeTags.f_268731_)) {
            return DamageCategory.MAGIC;
        }

        return DamageCategory.PHYSICAL;
    }

    /**
     * Classifies Iron's Spellbooks damage sources:
     * <ul>
     *   <li>AoE — lingering area damage types, AoE spell entities, and sources without a separate direct entity</li>
     *   <li>Magic — damage from a direct entity distinct from the causing entity (projectile spells)</li>
     * </ul>
     */
    private static DamageCategory classifyIronsSpellbooks(DamageSource source, String typeLocation) {
        // Lingering area damage types are always AoE, checked by damage type string first.
        if (typeLocation.equals("irons_spellbooks:fire_field")
                || typeLocation.equals("irons_spellbooks:poison_cloud")
                || typeLocation.equals("irons_spellbooks:dragon_breath_pool")
                || typeLocation.equals("irons_spellbooks:blood_cauldron")) {
            return DamageCategory.AOE;
        }

        Entity direct = source.m_7640_();
        Entity causingDirect = source.m_7639_();

        // Damage dealt directly by an AoE spell entity counts as AoE.
        if (direct != null && IRONS_AOE_ENTITY_CLASS != null && IRONS_AOE_ENTITY_CLASS.isInstance(direct)) {
            return DamageCategory.AOE;
        }

        // Direct spell projectile — counts as magic.
        if (direct != null && direct != causingDirect) {
            return DamageCategory.MAGIC;
        }

        // Fallback: unknown source — treat as AOE
        return DamageCategory.AOE;
    }

    // ==================== Damage Budget Percentage Accessors ====================

    /** Physical damage budget as a fraction of max HP. Override to customize per boss. */
    public float getPhysicalDamagePercent() { return PHYSICAL_DAMAGE_PERCENT; }

    /** Magic damage budget as a fraction of max HP. Override to customize per boss. */
    public float getMagicDamagePercent() { return MAGIC_DAMAGE_PERCENT; }

    /** AoE damage budget fraction. Override to customize per boss. */
    public float getAoeDamagePercent() { return AOE_DAMAGE_PERCENT; }

    /**
     * Retrieves or creates the damage budget tracker for the given attacker identity.
     * Resets the budget when the tick changes.
     */
    public DamageBudget getOrCreateDamageBudget(UUID attackerUuid, int currentTick) {
        // Budgets are kept per attacker UUID and hold damage for a single tick only. Any call with
        // a different tick zeroes all three categories before the budget is returned.
        DamageBudget budget = damageBudgets.computeIfAbsent(attackerUuid, k -> new DamageBudget());
        if (budget.tick != currentTick) {
            budget.tick = currentTick;
            budget.magic = 0;
            budget.physical = 0;
            budget.aoe = 0;
        }
        return budget;
    }

    /**
     * Drops {@link DamageBudget} entries that haven't been touched in the last
     * {@link #BUDGET_PRUNE_INTERVAL_TICKS} ticks. Runs at most once per interval from {@link #m_8024_}.
     */
    private void pruneStaleDamageBudgets() {
        // Pruning runs at most once every BUDGET_PRUNE_INTERVAL_TICKS ticks. An entry survives
        // until its tick is more than 20 behind, so at tick 100 the cutoff is 80 and entries last
        // touched at tick 79 or earlier are removed.
        if (this.f_19797_ - lastBudgetPruneTick < BUDGET_PRUNE_INTERVAL_TICKS) return;
        lastBudgetPruneTick = this.f_19797_;
        int cutoff = this.f_19797_ - BUDGET_PRUNE_INTERVAL_TICKS;
        damageBudgets.entrySet().removeIf(e -> e.getValue().tick < cutoff);
    }

    /**
     * Whether this damage source bypasses the damage cap entirely. Default false; subclasses may override.
     */
    public boolean shouldBypassDamageCap(DamageSource source) {
        return false;
    }

    // ==================== Phase Advancement ====================

    @Override
    protected void m_6475_(DamageSource pDamageSource, float pDamageAmount) {
        // The health fraction is read before super applies the damage, so a single hit can be
        // compared against every threshold it crosses.
        float prevHealthPct = this.m_21223_() / this.m_21233_();
        super.m_6475_(pDamageSource, pDamageAmount);

        HeartFragmentDropper.tryDrop(this, this.m_217043_());

        float newHealthPct = this.m_21223_() / this.m_21233_();

        // The dying check comes after the heart-fragment drop attempt, so a fatal hit can still
        // drop a fragment but never advances the phase.
        if (this.m_21224_()) return; // dying — no phase advance

        float[] phaseAdvancePoints = phaseAdvancePoints();
        // One large hit can cross several thresholds, and each crossing posts its own
        // PhaseAdvanced event. The loop assumes the thresholds are in descending order.
        for (int i = 0; i < phaseAdvancePoints.length; i++) {
            float val = phaseAdvancePoints[i];
            if (prevHealthPct > val && newHealthPct <= val) {
                // i is the threshold index (0-based). We start at phase 1, so this transition
                // enters phase (i + 2). Use max so we never regress if this runs more than once.
                phase = Math.max(phase + 1, i + 2);
                onPhaseAdvanced(phase);
                if (m_9236_() instanceof ServerLevel sl) {
                    MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.PhaseAdvanced(this, sl, phase));
                }
            }
        }
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // Hearts are handed out before super.m_6667_ runs, while the threat map still holds every
        // participant.
        if (!m_9236_().f_46443_) {
            dropHeartsForParticipants();
        }
        if (m_9236_() instanceof ServerLevel sl) {
            MinecraftForge.EVENT_BUS.post(new RagnarokBossEvent.BossDeath(this, sl, damageSource));
        }
        super.m_6667_(damageSource);
    }

    private void dropHeartsForParticipants() {
        Item heartItem = getHeartDropItem();
        if (heartItem == null) return;
        // Every alive player in the threat map gets one heart, regardless of how much damage they dealt.
        // Players not in survival or adventure mode are skipped.
        for (UUID playerUUID : threatMap.keySet()) {
            Player player = m_9236_().m_46003_(playerUUID);
            if (player == null || !player.m_6084_()) continue;
            if (player instanceof ServerPlayer sp) {
                GameType gm = sp.f_8941_.m_9290_();
                if (gm != GameType.SURVIVAL && gm != GameType.ADVENTURE) continue;
            }
            ItemStack heartStack = new ItemStack(heartItem);
            // If the inventory cannot take the heart, it is spawned at the player's feet instead.
            // m_32061_ is applied to that item entity.
            if (!player.m_150109_().m_36054_(heartStack)) {
                ItemEntity itemEntity = new ItemEntity(m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), heartStack);
                itemEntity.m_32061_();
                m_9236_().m_7967_(itemEntity);
            }
        }
    }

    /**
     * Called when the boss advances to a new phase. Override for per-phase effects.
     *
     * @param phase the new phase number ({@link #getPhase} has the same value)
     */
    protected void onPhaseAdvanced(int phase) {}

    /**
     * Lead-predictive rotation. Aims the boss at where the target will be in {@code leadTicks}
     * based on its current velocity, moving yaw and pitch halfway towards that point and syncing
     * head and body yaw to the result.
     *
     * @param target    the entity to face; no-op when null
     * @param leadTicks how many game ticks ahead to predict the target's position.
     *                  Use {@code 0} to face the current position without prediction.
     */
    public void lookAtTargetWithLeading(@Nullable LivingEntity target, float leadTicks) {
        if (target == null) return;
        Vec3 vel = target.m_20184_();
        double tx = target.m_20185_() + vel.f_82479_ * leadTicks;
        double ty = target.m_20186_() + target.m_20206_() * 0.5 + vel.f_82480_ * leadTicks;
        double tz = target.m_20189_() + vel.f_82481_ * leadTicks;
        this.m_21563_().m_24950_(tx, ty, tz, 90.0f, 90.0f);

        double dx = tx - this.m_20185_();
        double dy = ty - (this.m_20186_() + this.m_20192_());
        double dz = tz - this.m_20189_();
        double distH = Math.sqrt(dx * dx + dz * dz);
        // Yaw uses Minecraft's convention, where 0 degrees faces +Z. atan2(dz, dx) is measured
        // from +X, hence the -90 offset. Pitch is negated because looking up is negative.
        float targetYaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float targetPitch = (float)-(Math.atan2(dy, distH) * (180.0 / Math.PI));

        this.m_146922_(lerpRotation(this.m_146908_(), targetYaw, 0.5f));
        this.m_146926_(lerpRotation(this.m_146909_(), targetPitch, 0.5f));
        // Sync head and body rotation to the new yaw.
        this.m_5616_(this.m_146908_());
        this.m_5618_(this.m_146908_());
    }

    /** Lerp angle between current and target by factor t, handling ±180 wrapping. */
    protected float lerpRotation(float current, float target, float t) {
        float diff = target - current;
        while (diff > 180.0f) diff -= 360.0f;
        while (diff < -180.0f) diff += 360.0f;
        return current + diff * t;
    }

    // ==================== Home Boundary & Threat System ====================

    /**
     * Returns the home position, or the current position if none is set.
     */
    public BlockPos getHomePos() {
        return homePos != null ? homePos : this.m_20183_();
    }

    /**
     * Sets the home position.
     */
    public void setHomePos(BlockPos pos) {
        this.homePos = pos;
    }

    // ==================== Voice Line Helpers ====================

    /**
     * Current voice-line cooldown. Non-zero after a line was broadcast; ticked down in
     * {@link #m_8024_}.
     */
    private int voiceLockTicks = 0;

    /** True while the voice-line cooldown is active. Use to gate triggers. */
    public boolean isVoiceBusy() {
        return voiceLockTicks > 0;
    }

    /** Decrements the voice lock. Called every tick from {@link #m_8024_}. */
    protected void tickVoiceLock() {
        if (voiceLockTicks > 0) voiceLockTicks--;
    }

    /**
     * Broadcasts {@code sound} via {@link #broadcastVoiceLine} unless the voice lock is active.
     */
    protected void broadcastVoiceLineIfIdle(SoundEvent sound) {
        if (isVoiceBusy()) return;
        broadcastVoiceLine(sound);
    }

    /**
     * Sends {@code sound} as a voice packet to every player in the same level within
     * {@link #VOICE_BROADCAST_RANGE} blocks, unconditionally, and sets the voice lock.
     */
    protected void broadcastVoiceLine(SoundEvent sound) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        // The lock is set even when no player is in range, so a line with no listeners still
        // blocks the next one for VOICE_LOCK_TICKS.
        voiceLockTicks = VOICE_LOCK_TICKS;

        int sent = 0;
        // Iterates every online player and filters by level and distance itself. Each player in
        // range gets a packet, rather than a sound played in the world.
        for (ServerPlayer sp : sl.m_7654_().m_6846_().m_11314_()) {
            if (sp.m_9236_() != sl) continue;
            if (sp.m_20280_(this) > VOICE_BROADCAST_RANGE_SQR) continue;
            RagnarokNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new ClientboundDirectSoundPacket(sound.m_11660_(), SoundSource.VOICE,
                            VOICE_PACKET_VOLUME, VOICE_PACKET_PITCH));
            sent++;
        }
        LOGGER.debug("[BossVoice] {} -> {} nearby player(s) at volume {}",
                sound.m_11660_(), sent, VOICE_PACKET_VOLUME);
    }

    /**
     * Maximum distance from home before the boss is pulled back. Override to customize per boss.
     */
    public double getHomeRadius() {
        return DEFAULT_HOME_RADIUS;
    }

    /**
     * Returns true if the given position is within the boss's home radius.
     */
    public boolean isWithinHomeRadius(BlockPos pos) {
        return getHomePos().m_123314_(pos, getHomeRadius());
    }

    /**
     * Returns true if the given position is within the boss's home radius.
     */
    public boolean isWithinHomeRadius(Vec3 pos) {
        return getHomePos().m_252807_().m_82509_(pos, getHomeRadius());
    }

    /**
     * Sets the home position to the current position if not already set. Server-side only.
     */
    protected void initHomePos() {
        if (homePos == null && !m_9236_().f_46443_) {
            homePos = this.m_20183_();
        }
    }

    // ==================== Threat / Aggro System ====================

    /**
     * Adds threat generated by a player toward this boss.
     *
     * @param player the player generating threat
     * @param amount threat value (higher = more aggro priority)
     */
    public void recordThreat(Player player, float amount) {
        if (player == null || m_9236_().f_46443_) return;
        // Threat accumulates over the whole fight, with no decay, until clearThreat is called.
        threatMap.merge(player.m_20148_(), amount, Float::sum);
    }

    /**
     * Returns the accumulated threat for a given player, or 0 if no threat record exists.
     */
    public float getThreat(Player player) {
        return player != null ? threatMap.getOrDefault(player.m_20148_(), 0f) : 0f;
    }

    /**
     * Clears all threat records.
     */
    public void clearThreat() {
        threatMap.clear();
    }

    /**
     * Returns the valid, attackable player with the highest accumulated threat.
     *
     * @return the highest-threat valid player, or null
     */
    @Nullable
    public Player getHighestThreatPlayer() {
        return threatMap.entrySet().stream()
                .sorted(Map.Entry.<UUID, Float>comparingByValue().reversed())
                .map(e -> m_9236_().m_46003_(e.getKey()))
                .filter(p -> isValidTargetPlayer(p) && m_6779_(p))
                .findFirst()
                .orElse(null);
    }

    /**
     * Checks if a player is a valid combat target (alive server player in survival or adventure mode).
     */
    public static boolean isValidTargetPlayer(Player player) {
        if (player == null || player.m_5833_() || !player.m_6084_()) return false;
        if (player instanceof ServerPlayer sp) {
            GameType gm = sp.f_8941_.m_9290_();
            return gm == GameType.SURVIVAL || gm == GameType.ADVENTURE;
        }
        // Only ServerPlayer instances qualify, so this always returns false on the client side.
        return false;
    }

    /**
     * Gets the nearest valid target player within the given range.
     *
     * @param range search radius in blocks
     * @return the nearest valid combat-mode player, or null if none found
     */
    @Nullable
    public Player getNearestValidPlayer(double range) {
        return m_9236_().m_6443_(Player.class,
                m_20191_().m_82400_(range),
                RagnarokBossMob::isValidTargetPlayer).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * Gets all valid players within the given range.
     */
    public List<Player> getAllValidPlayersInRange(double range) {
        return m_9236_().m_6443_(Player.class,
                m_20191_().m_82400_(range),
                RagnarokBossMob::isValidTargetPlayer);
    }

    // ==================== NBT ====================

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        if (homePos != null) {
            compound.m_128405_("HomePosX", homePos.m_123341_());
            compound.m_128405_("HomePosY", homePos.m_123342_());
            compound.m_128405_("HomePosZ", homePos.m_123343_());
        }
        if (skipCutscene) {
            compound.m_128379_("SkipCutscene", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The position is restored only when HomePosX is present, so a boss saved without a home
        // keeps homePos null and falls back to its current position.
        if (compound.m_128441_("HomePosX")) {
            homePos = new BlockPos(
                    compound.m_128451_("HomePosX"),
                    compound.m_128451_("HomePosY"),
                    compound.m_128451_("HomePosZ")
            );
        }
        // A missing tag reads as false, matching the writer, which omits the key when skipCutscene
        // is false.
        skipCutscene = compound.m_128471_("SkipCutscene");
    }

}
