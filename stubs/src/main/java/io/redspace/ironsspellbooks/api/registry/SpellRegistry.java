// Stand-in for Iron's Spellbooks' SpellRegistry: the spells by id. Plain effects: attack spells hurt the caster's
// target by their power; the abyssal shroud spell gives its caster the abyssal shroud effect; the rest only record.
package io.redspace.ironsspellbooks.api.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;

public class SpellRegistry {
    /**
     * The spells are kept in a plain map filled as the static fields below load. The library keeps
     * them in a Forge registry instead.
     */
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();
    /** An attack spell's plain effect: its power in damage to the caster's target, from the caster. */
    private static final AbstractSpell.Effect ATTACK = (spell, level, spellLevel, caster) -> {
        if (caster instanceof Mob mob && mob.m_5448_() != null) {
            mob.m_5448_().m_6469_(caster.m_269291_().m_269333_(caster), spell.getSpellPower(spellLevel, caster));
        }
    };

    public static final Supplier<AbstractSpell> ABYSSAL_SHROUD_SPELL = register("abyssal_shroud", CastType.INSTANT, 0,
            (spell, level, spellLevel, caster) -> caster.m_7292_(new MobEffectInstance(MobEffectRegistry.ABYSSAL_SHROUD.get(), 200 + 100 * spellLevel, 0)));
    public static final Supplier<AbstractSpell> ACID_ORB_SPELL = register("acid_orb", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> ARROW_VOLLEY_SPELL = register("arrow_volley", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> BLACK_HOLE_SPELL = register("black_hole", CastType.LONG, 40, ATTACK);
    public static final Supplier<AbstractSpell> BLESSING_OF_LIFE_SPELL = register("blessing_of_life", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> BLIGHT_SPELL = register("blight", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> BLOOD_NEEDLES_SPELL = register("blood_needles", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> BLOOD_SLASH_SPELL = register("blood_slash", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> BLOOD_STEP_SPELL = register("blood_step", CastType.INSTANT, 0, null);
    public static final Supplier<AbstractSpell> BURNING_DASH_SPELL = register("burning_dash", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> CONE_OF_COLD_SPELL = register("cone_of_cold", CastType.CONTINUOUS, 100, ATTACK);
    public static final Supplier<AbstractSpell> DEVOUR_SPELL = register("devour", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> DIVINE_SMITE_SPELL = register("divine_smite", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> DRAGON_BREATH_SPELL = register("dragon_breath", CastType.CONTINUOUS, 100, ATTACK);
    public static final Supplier<AbstractSpell> ECHOING_STRIKES_SPELL = register("echoing_strikes", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> ELDRITCH_BLAST_SPELL = register("eldritch_blast", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> FANG_STRIKE_SPELL = register("fang_strike", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> FIREBALL_SPELL = register("fireball", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> FIREBOLT_SPELL = register("firebolt", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> FIRE_BREATH_SPELL = register("fire_breath", CastType.CONTINUOUS, 100, ATTACK);
    public static final Supplier<AbstractSpell> FROSTWAVE_SPELL = register("frostwave", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> FROST_STEP_SPELL = register("frost_step", CastType.INSTANT, 0, null);
    public static final Supplier<AbstractSpell> GUIDING_BOLT_SPELL = register("guiding_bolt", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> GUST_SPELL = register("gust", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> HASTE_SPELL = register("haste", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> HEAT_SURGE_SPELL = register("heat_surge", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> ICE_BLOCK_SPELL = register("ice_block", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> ICICLE_SPELL = register("icicle", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> MAGMA_BOMB_SPELL = register("magma_bomb", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> RAISE_DEAD_SPELL = register("raise_dead", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> RAY_OF_FROST_SPELL = register("ray_of_frost", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> RAY_OF_SIPHONING_SPELL = register("ray_of_siphoning", CastType.CONTINUOUS, 100, ATTACK);
    public static final Supplier<AbstractSpell> SCULK_TENTACLES_SPELL = register("sculk_tentacles", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> SHIELD_SPELL = register("shield", CastType.INSTANT, 0, null);
    public static final Supplier<AbstractSpell> SHOCKWAVE_SPELL = register("shockwave", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> SLOW_SPELL = register("slow", CastType.INSTANT, 0, null);
    public static final Supplier<AbstractSpell> STARFALL_SPELL = register("starfall", CastType.CONTINUOUS, 100, ATTACK);
    public static final Supplier<AbstractSpell> SUMMON_VEX_SPELL = register("summon_vex", CastType.LONG, 20, null);
    public static final Supplier<AbstractSpell> SUNBEAM_SPELL = register("sunbeam", CastType.LONG, 20, ATTACK);
    public static final Supplier<AbstractSpell> TELEKINESIS_SPELL = register("telekinesis", CastType.CONTINUOUS, 100, null);
    public static final Supplier<AbstractSpell> WISP_SPELL = register("wisp", CastType.INSTANT, 0, ATTACK);
    public static final Supplier<AbstractSpell> WITHER_SKULL_SPELL = register("wither_skull", CastType.INSTANT, 0, ATTACK);

    private static Supplier<AbstractSpell> register(String name, CastType castType, int castTime, AbstractSpell.Effect effect) {
        AbstractSpell spell = new AbstractSpell("irons_spellbooks:" + name, castType, castTime, effect);
        SPELLS.put(spell.getSpellId(), spell);
        return () -> spell;
    }

    /** The spell with that id, or null when there is none. */
    public static AbstractSpell getSpell(String spellId) {
        // A bare id gets this mod's namespace, so "fireball" finds "irons_spellbooks:fireball". A
        // null or unknown id gives null here. The library parses the id as a resource location,
        // where a bare id gets the minecraft namespace, and it returns its none spell when nothing
        // matches.
        return spellId == null ? null : SPELLS.get(spellId.contains(":") ? spellId : "irons_spellbooks:" + spellId);
    }
}
