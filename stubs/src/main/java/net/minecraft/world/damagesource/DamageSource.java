// Stand-in for the game's DamageSource: what hurt an entity, directly and by whose doing.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;
    private Holder<DamageType> type = DamageSources.holder(DamageTypes.f_268450_);

    /**
     * Here the type defaults to generic; every constructor of the game's DamageSource takes a
     * type.
     */
    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(directEntity, causingEntity);
        this.type = type;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    public DamageType m_269415_() {
        return type.m_203334_();
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    public String m_19385_() {
        return type.m_203334_().m_269270_();
    }

    public boolean m_19390_() {
        return causingEntity instanceof Player p && p.m_7500_();
    }

    /** The entity behind the damage (a projectile's shooter). */
    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity getEntity() {
        return m_7639_();
    }

    /** The entity that dealt the damage (the projectile itself). */
    public Entity m_7640_() {
        return directEntity;
    }
}
