// Stand-in for the game's LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return equipment.getOrDefault(slot(hand), ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        equipment.put(slot(hand), stack);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** Drops the loot of a death (the stand-in has no loot tables), unless Forge's drops event is cancelled. */
    public void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }

    private static EquipmentSlot slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    private float health = -1;

    private LivingEntity lastHurtByMob;

    private int lastHurtByMobTimestamp;

    private boolean dead;

    public int f_20919_;

    public float f_20883_;

    public float f_20885_;

    public boolean f_20911_;

    public float f_20900_;

    public float f_20901_;

    public float f_20902_;

    protected boolean f_20899_;

    private float speed;

    private float maxUpStep = 0.6F;

    /** The attribute, from the type's default attributes (any attribute at its default when the type has none). */
    public AttributeInstance m_21051_(Attribute attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        if (instance == null) {
            AttributeSupplier supplier = DefaultAttributes.m_22297_(m_6095_());
            if (supplier != null && !supplier.m_22258_(attribute)) {
                return null;
            }
            instance = new AttributeInstance(attribute, supplier != null ? supplier.m_22245_(attribute) : attribute.m_22082_());
            this.attributes.put(attribute, instance);
        }
        return instance;
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public float m_21223_() {
        if (this.health < 0) {
            this.health = m_21233_();
        }
        return this.health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Forge's heal event is not posted here; in the game with Forge it can change or cancel
        // the amount.
        if (m_21223_() > 0) {
            m_21153_(m_21223_() + amount);
        }
    }

    public boolean m_21224_() {
        return m_21223_() <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public LivingEntity m_21188_() {
        return this.lastHurtByMob;
    }

    public int m_21213_() {
        return this.lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** Hurts the entity: skipped when invulnerable to the source or dead; the hurt and damage events run on the way. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        float before = m_21223_();
        m_6475_(source, amount);
        if (m_21224_() && before > 0) {
            m_6667_(source);
        }
        return true;
    }

    /** Takes the damage from health: Forge's hurt event, the armour (unless the damage bypasses it), Forge's damage event. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) {
            return;
        }
        amount = hurt.getAmount();
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            m_6472_(source, amount);
            // The game's armour rule: each point takes 4% off; the armour counts less the more the hit outweighs the
            // toughness, down to a fifth of it, and 20 points at most.
            float armour = (float) Math.floor(m_21133_(Attributes.f_22284_));
            float toughness = 2.0F + (float) m_21133_(Attributes.f_22285_) / 4.0F;
            amount *= 1.0F - Mth.m_14036_(armour - amount / toughness, armour * 0.2F, 20.0F) / 25.0F;
        }
        // The game also lowers the amount by resistance, protection enchantments and absorption
        // before this event; here only armour does.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) {
            return;
        }
        m_21153_(m_21223_() - damage.getAmount());
    }

    /** Dies, unless Forge's death event is cancelled; on the server the loot drops. */
    public void m_6667_(DamageSource source) {
        if (this.dead || m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // The game also credits the killer and sets the dying pose; here only the flag is set and
        // the loot dropped.
        this.dead = true;
        if (!m_9236_().f_46443_) {
            dropAllDeathLoot(source);
        }
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    public void m_6674_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && stack.m_41720_().onEntitySwing(stack, this)) {
            return;
        }
        f_20911_ = true;
    }

    /** One tick: the base tick (effects, death), then the AI step. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_()) {
            m_8107_();
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        m_21217_();
        if (m_21224_() && !m_213877_()) {
            m_6153_();
        }
    }

    /** Ticks the active effects, dropping those that ran out. */
    protected void m_21217_() {
        Iterator<MobEffectInstance> it = this.effects.values().iterator();
        for (MobEffectInstance instance : new ArrayList<>(this.effects.values())) {
            if (!instance.m_19552_(this, () -> { })) {
                // A spent effect is only dropped; the game also runs its removal hook, which takes
                // off its attribute modifiers.
                this.effects.remove(instance.m_19544_());
            }
        }
    }

    /** Counts the death time; removed as killed after 20 ticks. */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_) {
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    /** The AI step: the server AI step (when effective and not dying) and travel by the input. */
    public void m_8107_() {
        if (m_21515_() && !m_21224_()) {
            m_6140_();
        }
        // The input goes straight to travel and the jump flag is read nowhere; the game jumps here
        // when the flag is set.
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    public boolean m_21515_() {
        return !m_9236_().f_46443_;
    }

    protected void m_6140_() {
    }

    /** Moves by the motion, which then takes gravity (unless the entity has none) and slows as in air (no collisions). */
    public void m_7023_(Vec3 travelVector) {
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82520_(0, m_20068_() ? 0 : -0.08, 0).m_82542_(0.91, 0.98, 0.91));
    }

    public void m_19920_(float speed, Vec3 input) {
        m_20256_(m_20184_().m_82520_(input.f_82479_ * speed, input.f_82480_ * speed, input.f_82481_ * speed));
    }

    public float m_6113_() {
        return this.speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    public boolean m_7301_(MobEffectInstance effect) {
        // Every effect is taken here; the game refuses regeneration and poison to undead mobs.
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    /** Adds the effect (or merges it into the one there); false when the entity cannot take it. */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance old = this.effects.get(effect.m_19544_());
        if (old == null) {
            this.effects.put(effect.m_19544_(), new MobEffectInstance(effect.m_19544_(), effect.m_19557_(), effect.m_19564_(), effect.m_19571_(), effect.m_19572_(), effect.m_19575_()));
            return true;
        }
        return old.m_19558_(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return this.effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return this.effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !this.effects.isEmpty();
        this.effects.clear();
        return any;
    }

    public void m_6672_(InteractionHand hand) {
    }

    /** Whether the other entity is in view: the stand-in has no blocks in the way. */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_();
    }

    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player p && p.m_5833_()) && target.m_142066_();
    }

    public boolean m_142066_() {
        // Always true here; in the game an invulnerable entity cannot be seen as an enemy.
        return true;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public int m_213860_() {
        return 0;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected void m_7324_(Entity other) {
    }

    protected void m_6138_() {
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /** Wears the entity's armour; only players have armour that wears. */
    protected void m_6472_(DamageSource source, float damage) {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only Health is saved; the game also saves attributes, active effects, death time and
        // more.
        tag.m_128350_("Health", m_21223_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
