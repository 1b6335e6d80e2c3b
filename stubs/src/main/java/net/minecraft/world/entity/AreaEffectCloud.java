// Stand-in for the game's AreaEffectCloud: a cloud with effects, radius and duration; it ends after its duration.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private ParticleOptions particle;
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.f_20476_, level);
        m_6034_(x, y, z);
    }

    public void m_19716_(MobEffectInstance effect) {
        effects.add(effect);
    }

    public List<MobEffectInstance> effects() {
        return effects;
    }

    public void m_19712_(float radius) {
        this.radius = radius;
    }

    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void m_19734_(int duration) {
        this.duration = duration;
    }

    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    public void m_19718_(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity m_19749_() {
        return owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // No effects reach anyone here and the cloud ends at radius 0 or less; the game applies
        // them to entities inside and ends it below 0.5.
        radius += radiusPerTick;
        if (f_19797_ >= waitTime + duration || radius <= 0) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Effects, particle and owner are not saved here, unlike the game.
        tag.m_128350_("Radius", radius);
        tag.m_128350_("RadiusPerTick", radiusPerTick);
        tag.m_128405_("Duration", duration);
        tag.m_128405_("WaitTime", waitTime);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        radius = tag.m_128457_("Radius");
        radiusPerTick = tag.m_128457_("RadiusPerTick");
        duration = tag.m_128451_("Duration");
        waitTime = tag.m_128451_("WaitTime");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
