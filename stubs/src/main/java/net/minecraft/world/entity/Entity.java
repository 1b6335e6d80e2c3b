// Stand-in for the game's Entity: something in a level with an id and a position.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider {
    private final EntityType<?> type;
    public Level f_19853_;
    protected UUID f_19820_ = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        m_8097_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return f_19853_;
    }

    public Level level() {
        return m_9236_();
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    /** 1.18's name for getUUID. */
    public UUID m_142081_() {
        return m_20148_();
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int entityId = NEXT_ID.incrementAndGet();

    /** 1.18's name for getId: the entity's number in this run. */
    public int m_142049_() {
        return entityId;
    }

    /** 1.18's name for blockPosition. */
    public BlockPos m_142538_() {
        return m_20183_();
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 position() {
        return m_20182_();
    }

    public double m_20185_() {
        return position.x;
    }

    public double m_20186_() {
        return position.y;
    }

    public double m_20189_() {
        return position.z;
    }

    public BlockPos m_20183_() {
        return new BlockPos(position.x, position.y, position.z);
    }

    public BlockPos blockPosition() {
        return m_20183_();
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** The entity's scoreboard tags. */
    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();

    public final RandomSource f_19796_ = RandomSource.m_216327_();

    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);

    public int f_19797_;

    public boolean f_19864_;

    public float f_19789_;

    public boolean f_19794_;

    public boolean f_19811_;

    public boolean f_19862_;

    public boolean f_19863_;


    private Vec3 deltaMovement = Vec3.f_82478_;

    private float yRot;

    private float xRot;

    private boolean onGround;

    private boolean noGravity;

    private boolean invulnerable;

    private int fireTicks;

    private RemovalReason removalReason;

    private Component customName;

    private boolean customNameVisible;

    private CompoundTag persistentData;

    private EntityDimensions dimensions;

    private AABB box;

    /** Defines the entity's synced values; the game calls it from the constructor. */
    protected abstract void m_8097_();

    /** Hears a synced value change. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    public int m_19879_() {
        return this.id;
    }

    /** One tick of the entity. */
    public void m_8119_() {
        m_6075_();
    }

    /** The entity's base tick: counts ticks and burns. */
    public void m_6075_() {
        // The tick count rises here; in the game the level raises it before tick, and baseTick
        // also hurts a burning entity every 20 ticks.
        f_19797_++;
        if (this.fireTicks > 0) {
            this.fireTicks--;
        }
    }

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /**
     * Moves by the motion (no collisions; none at all with no physics). Moving down, it lands on the top of the first
     * block below its feet that blocks motion (not air or a fluid): the fall stops there and it is on the ground.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        double x = m_20185_() + motion.f_82479_, y = m_20186_() + motion.f_82480_, z = m_20189_() + motion.f_82481_;
        if (f_19794_) {
            m_6034_(x, y, z);
            return;
        }
        // Fall distance never grows and fall damage is never checked here; the game's move calls
        // checkFallDamage, which can hurt on landing.
        boolean landed = false;
        for (int top = (int) Math.floor(m_20186_()); motion.f_82480_ <= 0 && !landed && top >= y; top--) {
            landed = m_9236_().m_8055_(new BlockPos(x, top - 1, z)).m_280296_();
            y = landed ? top : y;
        }
        m_6034_(x, y, z);
        m_6853_(landed);
        if (landed) {
            m_20256_(m_20184_().m_82542_(1, 0, 1));
        }
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_20359_(Entity other) {
        m_7678_(other.m_20185_(), other.m_20186_(), other.m_20189_(), other.m_146908_(), other.m_146909_());
    }

    /** Teleports the entity (no event here; the teleport command and items fire theirs). */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public float m_146908_() {
        return this.yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5616_(float yHeadRot) {
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20069_() {
        // Only a water block at the feet counts here; the game tracks contact with water fluid, so
        // waterlogged blocks count too.
        return m_9236_() != null && m_9236_().m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_6673_(DamageSource source) {
        // An invulnerable entity here still resists a creative player's damage; the game lets it
        // through.
        return m_213877_() || this.invulnerable && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** An entity that is not living takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return m_9236_().m_269111_();
    }

    public void m_20254_(int seconds) {
        // Fire protection does not shorten the burn here; the game reduces it for a living entity.
        this.fireTicks = Math.max(this.fireTicks, seconds * 20);
    }

    public int m_20094_() {
        return this.fireTicks;
    }

    public void m_7311_(int ticks) {
        this.fireTicks = ticks;
    }

    public boolean m_6060_() {
        return this.fireTicks > 0;
    }

    public void m_20095_() {
        this.fireTicks = 0;
    }

    public boolean m_5825_() {
        // Always false here; the game asks the entity type whether it is fire immune.
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    /** Removes the entity; its level drops it. */
    public void m_142687_(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public Component m_7755_() {
        return this.customName != null ? this.customName : m_6095_() == null ? Component.m_237113_("entity")
                : Component.m_237115_(m_6095_().m_20675_());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** Forge's per-entity data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return m_6095_() == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : m_6095_().m_20680_();
    }

    public void m_6210_() {
        this.dimensions = m_6972_(Pose.STANDING);
    }

    private EntityDimensions dimensions() {
        if (this.dimensions == null) {
            this.dimensions = m_6972_(Pose.STANDING);
        }
        return this.dimensions;
    }

    public float m_20205_() {
        return dimensions().f_20377_;
    }

    public float m_20206_() {
        return dimensions().f_20378_;
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** The box at the entity's position, as wide and tall as its dimensions (or the box it was given). */
    public AABB m_20191_() {
        if (this.box != null) {
            return this.box;
        }
        double w = m_20205_() / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + m_20206_(), m_20189_() + w);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored here; the game blends the previous and current rotation by it.
        double pitch = Math.toRadians(m_146909_());
        double yaw = Math.toRadians(-m_146908_());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public double m_20238_(Vec3 pos) {
        return m_20182_().m_82557_(pos);
    }

    public double m_20275_(double x, double y, double z) {
        return m_20238_(new Vec3(x, y, z));
    }

    /**
     * Always false here; the game compares the entities' teams.
     */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_7337_(Entity other) {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6090_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_6051_() {
        return false;
    }

    public boolean m_6040_() {
        return true;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // The fall distance is only cleared here; the game adds the drop while airborne and
            // lets the landed block react before clearing it.
            f_19789_ = 0;
        }
    }

    public BlockState m_20075_() {
        return m_9236_().m_8055_(m_20183_());
    }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        // The anchor is ignored and the eyes are always used, and neither angle is wrapped; the
        // game uses the feet for the feet anchor and wraps both.
        double dx = target.f_82479_ - m_20185_();
        double dy = target.f_82480_ - m_20188_();
        double dz = target.f_82481_ - m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -(Math.atan2(dy, h) * 180.0 / Math.PI));
        m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    /** Writes the entity's own state into its saved tag. */
    public abstract void m_7380_(CompoundTag tag);

    /** Reads the entity's own state back from its saved tag. */
    public abstract void m_7378_(CompoundTag tag);

    /** The packet that adds the entity on a client. */
    public abstract Packet<ClientGamePacketListener> m_5654_();

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }

    public boolean m_5833_() {
        return false;
    }

    /** Forge: the entity joined a level. */
    public void onAddedToWorld() {
    }

    /** Forge: the entity left its level. */
    public void onRemovedFromWorld() {
    }

    /**
     * Does nothing here; the game runs the enchantment effects of the hit for attacker and target.
     */
    public void m_19970_(LivingEntity attacker, Entity target) {
    }

    public Component getName() {
        return m_7755_();
    }

    public boolean isAlive() {
        return m_6084_();
    }

    public boolean isRemoved() {
        return m_213877_();
    }

    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }

    public AABB getBoundingBox() {
        return m_20191_();
    }
}
