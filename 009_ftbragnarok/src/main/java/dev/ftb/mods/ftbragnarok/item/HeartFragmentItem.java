/*
 * Defines the heart fragment item, where each instance holds one fixed FragmentType, and the enum
 * of six effects applied to a server player. The dropper maps each type to its registered item.
 * The pickup handler reads the type back from the picked item and calls applyEffect.
 */
package dev.ftb.mods.ftbragnarok.item;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class HeartFragmentItem extends Item {

    public enum FragmentType {
        /**
         * Each call builds a fresh array of nine 200-tick, amplifier-0 effects. It applies one
         * picked uniformly with the player's own random source, so each buff has a one-in-nine
         * chance.
         */
        BUFF(player -> {
            MobEffectInstance[] buffs = {
                    new MobEffectInstance(MobEffects.f_19596_, 200, 0),   // Speed
                    new MobEffectInstance(MobEffects.f_19598_, 200, 0),   // Haste
                    new MobEffectInstance(MobEffects.f_19600_, 200, 0),   // Strength
                    new MobEffectInstance(MobEffects.f_19603_, 200, 0),   // Jump Boost
                    new MobEffectInstance(MobEffects.f_19605_, 200, 0),   // Regeneration
                    new MobEffectInstance(MobEffects.f_19606_, 200, 0),   // Resistance
                    new MobEffectInstance(MobEffects.f_19617_, 200, 0),   // Absorption
                    new MobEffectInstance(MobEffects.f_19621_, 200, 0),   // Luck
                    new MobEffectInstance(MobEffects.f_19611_, 200, 0),   // Night Vision
            };
            player.m_7292_(buffs[player.m_217043_().m_188503_(buffs.length)]);
        }),
        /**
         * Uses the same scheme as BUFF over eight harmful effects, each with a one-in-eight
         * chance.
         */
        DEBUFF(player -> {
            MobEffectInstance[] debuffs = {
                    new MobEffectInstance(MobEffects.f_19597_, 200, 0),    // Slowness
                    new MobEffectInstance(MobEffects.f_19599_, 200, 0),    // Mining Fatigue
                    new MobEffectInstance(MobEffects.f_19613_, 200, 0),    // Weakness
                    new MobEffectInstance(MobEffects.f_19614_, 200, 0),    // Poison
                    new MobEffectInstance(MobEffects.f_19610_, 200, 0),    // Blindness
                    new MobEffectInstance(MobEffects.f_19612_, 200, 0),    // Hunger
                    new MobEffectInstance(MobEffects.f_19620_, 200, 0),    // Levitation
                    new MobEffectInstance(MobEffects.f_216964_, 200, 0),   // Darkness
            };
            player.m_7292_(debuffs[player.m_217043_().m_188503_(debuffs.length)]);
        }),
        EMPTY(player -> {
            // Empty fragment has no effect
        }),
        /**
         * Power 3.0, centred on the player, who is also passed as the source; the NONE interaction
         * leaves blocks unbroken.
         */
        EXPLOSIVE(player -> {
            // Create a small explosion at the player's position
            player.m_9236_().m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    3.0f, Level.ExplosionInteraction.NONE);
        }),
        WITHER(player -> {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 0));
        }),
        HEALING(player -> {
            // Restores 8 health points, which is four hearts.
            player.m_5634_(8.0f);
        });

        /**
         * Fixed per constant when it is built; applyEffect only passes the player to it.
         */
        private final Consumer<ServerPlayer> effect;

        FragmentType(Consumer<ServerPlayer> effect) {
            this.effect = effect;
        }

        public void applyEffect(ServerPlayer player) {
            this.effect.accept(player);
        }
    }

    /**
     * Each item instance stays bound to one type, so different types need different item
     * instances.
     */
    private final FragmentType fragmentType;

    public HeartFragmentItem(FragmentType fragmentType, Properties properties) {
        super(properties);
        this.fragmentType = fragmentType;
    }

    public FragmentType getFragmentType() {
        return this.fragmentType;
    }
}
