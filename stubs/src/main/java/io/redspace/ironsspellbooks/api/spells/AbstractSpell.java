// Stand-in for Iron's Spellbooks' AbstractSpell: a spell with an id, a cast type and time, and a plain effect;
// every completed or started cast is recorded.
package io.redspace.ironsspellbooks.api.spells;

import java.util.ArrayList;
import java.util.List;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractSpell {
    /** Every cast that took effect, in order. */
    public static final List<Cast> CASTS = new ArrayList<>();

    public record Cast(LivingEntity caster, AbstractSpell spell, int spellLevel) {
    }

    @FunctionalInterface
    public interface Effect {
        void apply(AbstractSpell spell, Level level, int spellLevel, LivingEntity caster);
    }

    private final String spellId;
    private final CastType castType;
    private final int castTime;
    private final Effect effect;

    public AbstractSpell(String spellId, CastType castType, int castTime, Effect effect) {
        this.spellId = spellId;
        this.castType = castType;
        this.castTime = castTime;
        this.effect = effect;
    }

    public String getSpellId() {
        return spellId;
    }

    public CastType getCastType() {
        return castType;
    }

    public int getCastTime(int spellLevel) {
        return castTime;
    }

    /**
     * Here the power is a fixed formula and the caster is ignored, so level 3 gives 4 + 2 × 3 =
     * 10. The library's power depends on each spell's own base and per-level power and on the
     * caster's spell power attributes.
     */
    public float getSpellPower(int spellLevel, Entity caster) {
        return 4.0F + 2.0F * spellLevel;
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        CASTS.add(new Cast(entity, this, spellLevel));
        if (effect != null && !level.m_5776_()) {
            effect.apply(this, level, spellLevel, entity);
        }
    }

    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    @Override
    public String toString() {
        return spellId;
    }
}
