// Stand-in for the game's Mob: a living entity with goals, a target, navigation and move control.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        initAi(level);
    }

    public final GoalSelector f_21345_ = new GoalSelector();

    public final GoalSelector f_21346_ = new GoalSelector();

    protected MoveControl f_21342_ = new MoveControl(this);

    protected LookControl f_21365_ = new LookControl(this);

    protected PathNavigation f_21344_;

    private final Sensing sensing = new Sensing(this);

    private LivingEntity target;

    private boolean noAi;

    private boolean persistenceRequired;

    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);

    /** Makes the navigation and registers the goals, as the game does when a mob is made on the server. */
    private void initAi(Level level) {
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_).m_22266_(Attributes.f_22282_);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public Sensing m_21574_() {
        return this.sensing;
    }

    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_21525_() {
        return this.noAi;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_21532_() {
        return this.persistenceRequired;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /**
     * Empty, so mobs never despawn here; the game's checks distance to players.
     */
    public void m_6043_() {
    }

    /**
     * Ignored; the game stores the drop chance.
     */
    public void m_21409_(EquipmentSlot slot, float chance) {
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        this.pathfindingMalus.put(type, malus);
    }

    /** Turns to look at the entity. */
    public void m_21391_(Entity entity, float maxYRot, float maxXRot) {
        m_7618_(EntityAnchorArgument.Anchor.EYES, entity.m_146892_());
    }

    @Override
    public boolean m_21515_() {
        return super.m_21515_() && !this.noAi;
    }

    /**
     * The server AI step in the game's order: targets, goals (chosen every other tick; in between only the goals
     * that ask for every tick are ticked), navigation, the mob's own step, movement, looking.
     */
    @Override
    protected void m_6140_() {
        MinecraftServer server = m_9236_().m_7654_();
        if (((server == null ? 0 : server.m_129921_()) + m_19879_()) % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }

    protected void m_8024_() {
    }

    /** Sets up a mob spawned by a reason; returns the group data. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        // Returns the data unchanged; the game also randomizes handedness and follow range.
        return data;
    }

    /** The squared reach of the mob's melee attack. */
    public double m_142593_(LivingEntity target) {
        return m_20205_() * 2.0F * m_20205_() * 2.0F + target.m_20205_();
    }

    public boolean m_217066_(LivingEntity target) {
        return m_20280_(target) <= m_142593_(target);
    }

    /** Hits the target with the mob's attack damage. */
    @Override
    public boolean m_7327_(Entity target) {
        // Deals damage only; the game's attack also adds knockback, enchantment effects and fire.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    protected int m_21304_() {
        // The game's Mob returns 80 here.
        return 10;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    public boolean isNoAi() {
        return m_21525_();
    }
}
