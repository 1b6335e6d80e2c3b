// Stand-in for the game's MobEffects: the vanilla effects (named by their fields).
package net.minecraft.world.effect;

public class MobEffects {
    /**
     * Every effect here is neutral, has colour 0 and does nothing on a tick; the game's effects
     * have their own category and colour, and some, such as poison, act each due tick.
     */
    public static final MobEffect f_19590_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19598_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19603_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19617_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_19621_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) { };
}
