// Stand-in for the game's EntityType: the kind of an entity and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = new EntityType<>(null);
    public static final EntityType<Player> PLAYER = f_20532_;
    /**
     * No factory here, so m_20615_ gives null for experience orbs; the game's type makes one.
     */
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory) {
        this(factory, MobCategory.MISC);
    }

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tag.contains(BuiltInRegistries.f_256780_.m_7981_(this));
    }

    public MobCategory m_20674_() {
        return category;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public T create(Level level) {
        return m_20615_(level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** Takes a raw type so that a constructor reference of a class with several constructors still infers T. */
        T m_20721_(@SuppressWarnings("rawtypes") EntityType type, Level level);
    }

    public static final EntityType<Blaze> f_20551_ = new EntityType<>(Blaze::new, MobCategory.MONSTER);

    public static final EntityType<Stray> f_20481_ = new EntityType<>(Stray::new, MobCategory.MONSTER);

    public static final EntityType<WitherSkeleton> f_20497_ = new EntityType<>(WitherSkeleton::new, MobCategory.MONSTER);

    public static final EntityType<Monster> f_20501_ = new EntityType<>((t, l) -> new Monster(t, l) { }, MobCategory.MONSTER);

    public static final EntityType<Drowned> f_20562_ = new EntityType<>(Drowned::new, MobCategory.MONSTER);

    public static final EntityType<Monster> f_20455_ = new EntityType<>((t, l) -> new Monster(t, l) { }, MobCategory.MONSTER);

    public static final EntityType<Monster> f_20563_ = new EntityType<>((t, l) -> new Monster(t, l) { }, MobCategory.MONSTER);

    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>(LightningBolt::new, MobCategory.MISC);

    public static final EntityType<Warden> f_217015_ = new EntityType<>(Warden::new, MobCategory.MONSTER);

    public static final EntityType<FallingBlockEntity> f_20450_ = new EntityType<>(FallingBlockEntity::new, MobCategory.MISC);

    public static final EntityType<AreaEffectCloud> f_20476_ = new EntityType<>(AreaEffectCloud::new, MobCategory.MISC);

    private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

    private boolean fireImmune;

    private String descriptionId;

    /** The width and height the builder gave. */
    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    /** "entity.<namespace>.<path>" of its registry id (or of the id it was built with). */
    public String m_20675_() {
        if (this.descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
            this.descriptionId = id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return this.descriptionId;
    }

    /** Builds an entity type: its factory, category and size (the tracking settings are kept for nothing). */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.trackingRange = range;
            return this;
        }

        /**
         * The interval is dropped here; the game's builder stores it, as it also stores the flags
         * the next two methods would set.
         */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> m_20698_() {
            return this;
        }

        public Builder<T> m_20716_() {
            return this;
        }

        /**
         * The range is dropped, so m_20681_ stays 5; Forge's builder stores it as the client
         * tracking range, as m_20702_ does.
         */
        public Builder<T> setTrackingRange(int range) {
            return this;
        }

        /**
         * Both this and the next method drop their argument; Forge's builder stores the update
         * interval and the velocity-update setting.
         */
        public Builder<T> setUpdateInterval(int interval) {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category);
            type.dimensions = dimensions;
            type.fireImmune = fireImmune;
            type.trackingRange = trackingRange;
            return type;
        }
    }

    private int trackingRange = 5;

    /** How far away, in chunks, players see entities of this type. */
    public int m_20681_() {
        return this.trackingRange;
    }
}
