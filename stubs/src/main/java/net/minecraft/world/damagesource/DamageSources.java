// Stand-in for the game's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** The holder of a damage type by key; its tags are read from the damage_type tag files. */
    public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        // The message id is the key's path and exhaustion is 0.1; the game reads both from the
        // registered type, whose on_fire id is onFire.
        DamageType type = new DamageType(key.m_135782_().m_135815_());
        return new Holder<>() {
            @Override
            public DamageType m_203334_() {
                return type;
            }

            @Override
            public boolean m_203656_(TagKey<DamageType> tag) {
                return tag.contains(key.m_135782_());
            }

            @Override
            public Optional<ResourceKey<DamageType>> m_203543_() {
                return Optional.of(key);
            }
        };
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity causing) {
        return new DamageSource(holder(key), causing);
    }

    public DamageSource m_269299_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.f_268434_);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return m_268998_(DamageTypes.f_268464_, mob);
    }

    public DamageSource m_269075_(Player player) {
        return m_268998_(DamageTypes.f_268566_, player);
    }

    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.f_268450_);
    }

    public DamageSource m_269387_() {
        return m_269079_(DamageTypes.f_268468_);
    }

    public DamageSource m_269109_() {
        return m_269079_(DamageTypes.f_268444_);
    }

    public DamageSource m_269251_() {
        return m_269079_(DamageTypes.f_268656_);
    }

    public DamageSource m_269104_(Entity fireball, Entity owner) {
        // A null owner still gives fireball here; the game then uses unattributed_fireball.
        return m_269299_(DamageTypes.f_268671_, fireball, owner);
    }

    public DamageSource m_269374_(Entity source) {
        return m_268998_(DamageTypes.f_268440_, source);
    }

    public DamageSource m_269341_() {
        return m_269079_(DamageTypes.f_268724_);
    }
}
