/*
 * Builds the mod's common configuration as a tree of Forge config entries: one nested holder class
 * per boss, a shared music section and a reusable spell-level pair. A static block passes the
 * CommonConfig constructor to a ForgeConfigSpec builder. That constructor opens a top-level bosses
 * section and calls each holder's constructor in turn, and every holder pushes its own section,
 * defines its entries and pops back out. The one builder is the only shared state, so pushes and
 * pops must stay balanced and in order for each key to land at its expected path.
 */
package dev.ftb.mods.ftbragnarok.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Groups the two static results of the spec build (the spec and the root of the value handles)
 * with the nested holder classes that the root constructs.
 */
public class ModConfig {
    /**
     * Describes every key, default, range and comment defined by the holders below. In Forge this
     * spec is what gets registered so that a config file is read and validated against it; the
     * handles in COMMON only yield values once that has happened.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Root of the handle tree: a value is reached through a chain such as COMMON.hel.maxHealth and
     * read with get() on the final handle. In Forge, calling get() before the spec has been loaded
     * throws, so reads belong after config loading.
     */
    public static final CommonConfig COMMON;

    static {
        // configure() creates a builder, passes it to the CommonConfig constructor, builds the
        // spec from everything that constructor defined, and returns the constructed object and
        // the spec together as a pair. The whole tree of handles is therefore created once, inside
        // this static initializer, before either static field is assigned.
        Pair<CommonConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(CommonConfig::new);
        // Both fields are taken from the same pair, so the handles held in COMMON are exactly the
        // ones described by COMMON_SPEC; right holds the spec and left holds the constructed
        // config object.
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }

    /**
     * Root holder whose constructor wraps every boss section inside one bosses section, so each
     * key below has a path starting with bosses, for example bosses.hel.attributes.maxHealth or
     * bosses.music.volume.
     */
    public static class CommonConfig {
        public final BossMusicConfig bossMusic;
        public final HelConfig hel;
        public final HelCloneConfig helClone;
        public final YmirConfig ymir;
        public final SurtrConfig surtr;
        public final SkollConfig skoll;
        public final HatiConfig hati;
        public final NidhoggConfig nidhogg;
        public final JormungandrConfig jormungandr;

        public CommonConfig(ForgeConfigSpec.Builder builder) {
            // The two comment strings attach to the bosses section pushed on the same chain,
            // because a builder comment applies to the next section or entry defined. The tick
            // rule stated there converts every tick value below: 100 ticks is 100 / 20 = 5
            // seconds, 6000 ticks is 5 minutes.
            builder.comment("FTB Ragnarok Configuration", "All values are in ticks unless otherwise specified (20 ticks = 1 second)")
                    .push("bosses");

            // Each holder opens and closes its own section, so this call order sets the order of
            // sections in the written file but not their paths; the music holder's entries end up
            // under bosses.music even though it is built first.
            bossMusic = new BossMusicConfig(builder);
            hel = new HelConfig(builder);
            helClone = new HelCloneConfig(builder);
            ymir = new YmirConfig(builder);
            surtr = new SurtrConfig(builder);
            skoll = new SkollConfig(builder);
            hati = new HatiConfig(builder);
            nidhogg = new NidhoggConfig(builder);
            jormungandr = new JormungandrConfig(builder);

            // Closes the bosses section opened above; every holder has already popped its own
            // sections, so this pop returns the builder to the top level before the spec is built.
            builder.pop();
        }
    }

    /**
     * Reusable pair of integer entries that bound one spell's level, defined inside whichever
     * section is open when the constructor runs. Keys are the spell name followed by MinLevel or
     * MaxLevel, so witherSkull under Hel becomes bosses.hel.spells.witherSkullMinLevel, and the
     * same spell name under the clone gives bosses.helClone.spells.witherSkullMinLevel, a separate
     * key.
     */
    public static class SpellLevelConfig {
        public final ForgeConfigSpec.IntValue minLevel;
        public final ForgeConfigSpec.IntValue maxLevel;

        /**
         * Both entries accept 1 to 10 and each is validated on its own; this constructor does not
         * relate the two, so a stored minimum is not guaranteed to be at most the stored maximum.
         */
        public SpellLevelConfig(ForgeConfigSpec.Builder builder, String spellName, int defaultMin, int defaultMax) {
            // With spellName blight and defaults 3 and 5, this call defines blightMinLevel with
            // default 3 and the next one defines blightMaxLevel with default 5, each carrying a
            // generated comment naming the spell.
            minLevel = builder.comment("Minimum level for " + spellName)
                    .defineInRange(spellName + "MinLevel", defaultMin, 1, 10);
            maxLevel = builder.comment("Maximum level for " + spellName)
                    .defineInRange(spellName + "MaxLevel", defaultMax, 1, 10);
        }
    }

    /**
     * Holds one loop length per boss track plus a shared volume and pitch, all under bosses.music.
     * Each loop interval is an integer tick count from 100 to 24000, which is 5 seconds up to 20
     * minutes at 20 ticks per second.
     */
    public static class BossMusicConfig {
        // Loop intervals per boss track (ticks)
        public final ForgeConfigSpec.IntValue helLoopInterval;
        public final ForgeConfigSpec.IntValue ymirLoopInterval;
        public final ForgeConfigSpec.IntValue surtrLoopInterval;
        public final ForgeConfigSpec.IntValue skollHatiLoopInterval;
        public final ForgeConfigSpec.IntValue jormungandrLoopInterval;
        public final ForgeConfigSpec.IntValue nidhoggLoopInterval;
        public final ForgeConfigSpec.IntValue nidhoggIntroLoopInterval;

        public final ForgeConfigSpec.DoubleValue musicVolume;
        public final ForgeConfigSpec.DoubleValue musicPitch;

        public BossMusicConfig(ForgeConfigSpec.Builder builder) {
            // The three strings become the comment of the music section itself; each entry below
            // then carries its own per-key comment.
            builder.comment(
                    "Boss Music Configuration",
                    "Loop intervals should match the duration of each boss's music file in ticks",
                    "20 ticks = 1 second. Example: 2 minute song = 2400 ticks (120 * 20)"
            ).push("music");

            // The default 3600 ticks is 3600 / 20 = 180 seconds, three minutes; every loop
            // interval in this holder except Ymir's uses this same default.
            helLoopInterval = builder.comment("Hel's music loop interval in ticks (helsdreadv2.ogg)")
                    .defineInRange("helLoopInterval", 3600, 100, 24000);

            // The default 2460 ticks is 2460 / 20 = 123 seconds, the odd one out among the music
            // defaults.
            ymirLoopInterval = builder.comment("Ymir's music loop interval in ticks (ymirsmarch.ogg ~123 seconds)")
                    .defineInRange("ymirLoopInterval", 2460, 100, 24000);

            surtrLoopInterval = builder.comment("Surtr's music loop interval in ticks (surtrsgrasp.ogg)")
                    .defineInRange("surtrLoopInterval", 3600, 100, 24000);

            // A single interval is shared by the Skoll and Hati track, unlike the separate holders
            // those two bosses have below.
            skollHatiLoopInterval = builder.comment("Skoll & Hati's music loop interval in ticks (balladofhatiandskoll.ogg)")
                    .defineInRange("skollHatiLoopInterval", 3600, 100, 24000);

            jormungandrLoopInterval = builder.comment("Jormungandr's music loop interval in ticks (jormungandrsawakening.ogg)")
                    .defineInRange("jormungandrLoopInterval", 3600, 100, 24000);

            nidhoggLoopInterval = builder.comment("Nidhogg's music loop interval in ticks (nidhoggswrath.ogg)")
                    .defineInRange("nidhoggLoopInterval", 3600, 100, 24000);

            // The intro track has a key of its own, so its interval can differ from the main
            // Nidhogg interval even though both default to 3600 ticks.
            nidhoggIntroLoopInterval = builder.comment("Nidhogg's intro music loop interval in ticks (nidhoggrsend.ogg)")
                    .defineInRange("nidhoggIntroLoopInterval", 3600, 100, 24000);

            // A double from 0.0 to 1.0 with default 0.4; its short key volume is unique only
            // because it sits inside the music section.
            musicVolume = builder.comment("Boss music volume (0.0 to 1.0, scaled by the Jukebox/Note Blocks sound slider)")
                    .defineInRange("volume", 0.4, 0.0, 1.0);

            // Accepted from 0.5 to 2.0, half to double the 1.0 default; the full path is
            // bosses.music.pitch.
            musicPitch = builder.comment("Boss music pitch (1.0 = normal)")
                    .defineInRange("pitch", 1.0, 0.5, 2.0);

            builder.pop();
        }
    }

    /**
     * Hel's entries are split into attributes, phases, combat, antiFly and spells subsections.
     * resetDelayTicks is defined directly in the hel section between antiFly and spells, which
     * gives it the path bosses.hel.resetDelayTicks instead of a subsection path.
     */
    public static class HelConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Phase systems
        public final ForgeConfigSpec.ConfigValue<List<? extends Double>> phaseThresholds;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue dodgeChance;
        /**
         * The cooldowns in this holder are tick counts whose range starts at 0; the teleport
         * default of 120 ticks is 6 seconds, the shield default of 200 is 10 seconds and the
         * summon default of 300 is 15 seconds.
         */
        public final ForgeConfigSpec.IntValue teleportCooldown;
        public final ForgeConfigSpec.DoubleValue teleportRange;
        public final ForgeConfigSpec.IntValue shieldCooldown;
        public final ForgeConfigSpec.IntValue summonCooldown;
        public final ForgeConfigSpec.DoubleValue summonChance;
        public final ForgeConfigSpec.IntValue secondaryAttackCooldown;
        public final ForgeConfigSpec.IntValue tentacleSpellCooldown;
        public final ForgeConfigSpec.IntValue tentacleTelegraphDuration;
        public final ForgeConfigSpec.DoubleValue tentacleMinRange;
        // Distance from spawn before the boss returns home
        public final ForgeConfigSpec.DoubleValue homeRadius;

        // Anti-flying
        public final ForgeConfigSpec.IntValue antiFlyCheckInterval;
        public final ForgeConfigSpec.DoubleValue antiFlyHeightThreshold;
        public final ForgeConfigSpec.IntValue chainsDuration;
        public final ForgeConfigSpec.IntValue antiFlyCooldown;

        public final ForgeConfigSpec.IntValue resetDelayTicks;

        // Spell levels
        public final SpellLevelConfig witherSkull;
        public final SpellLevelConfig blight;
        public final SpellLevelConfig sculkTentacles;
        public final SpellLevelConfig slow;
        public final SpellLevelConfig shockwave;
        public final SpellLevelConfig eldritchBlast;
        public final SpellLevelConfig raiseDead;
        public final SpellLevelConfig shield;
        public final SpellLevelConfig starfall;
        public final SpellLevelConfig rayOfSiphoning;

        public HelConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Hel Boss Configuration - Goddess of the Underworld")
                    .push("hel");

            builder.push("attributes");
            // Health is bounded to 1 through 10000, so a zero maximum is outside the accepted
            // range; the 350 default is the base for the phase example below.
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 350.0, 1.0, 10000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 6.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 4.0, 0.0, 100.0);
            // Capped at 1.0, which for the vanilla knockback resistance attribute means full
            // resistance; Hel's 0.4 leaves 60 percent of knockback applied.
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 0.4, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 12.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.35, 0.0, 10.0);
            builder.pop();

            builder.push("phases");
            // defineList checks every element with the predicate: each must be a Double between
            // 0.0 and 1.0 inclusive, otherwise it is rejected. The predicate checks neither order
            // nor length, so the descending order rests on the file contents. Read as fractions of
            // the 350 default health, 0.7, 0.4 and 0.15 fall at 245, 140 and 52.5 health, giving
            // four phases.
            phaseThresholds = builder.comment("Health percentages at which phases advance (descending order)")
                    .defineList("thresholds",
                            List.of(0.7, 0.4, 0.15),
                            obj -> obj instanceof Double d && d >= 0.0 && d <= 1.0);
            builder.pop();

            builder.push("combat");
            // A probability from 0.0 to 1.0, so the default 0.65 corresponds to 65 percent;
            // summonChance below uses the same scale, where 0.525 is 52.5 percent.
            dodgeChance = builder.comment("Chance to dodge attacks (0.0-1.0)")
                    .defineInRange("dodgeChance", 0.65, 0.0, 1.0);
            teleportCooldown = builder.comment("Teleport cooldown in ticks")
                    .defineInRange("teleportCooldown", 120, 0, 6000);
            teleportRange = builder.comment("Maximum teleport range in blocks")
                    .defineInRange("teleportRange", 16.0, 1.0, 100.0);
            shieldCooldown = builder.comment("Shield activation cooldown in ticks")
                    .defineInRange("shieldCooldown", 200, 0, 6000);
            summonCooldown = builder.comment("Clone summon cooldown in ticks")
                    .defineInRange("summonCooldown", 300, 0, 6000);
            summonChance = builder.comment("Chance to summon clones on phase change (0.0-1.0)")
                    .defineInRange("summonChance", 0.525, 0.0, 1.0);
            // This cooldown has a lower ceiling than the others, 600 ticks (30 seconds); its
            // default 25 ticks is 1.25 seconds.
            secondaryAttackCooldown = builder.comment("Secondary attack cooldown in ticks")
                    .defineInRange("secondaryAttackCooldown", 25, 0, 600);
            tentacleSpellCooldown = builder.comment("Sculk Tentacles spell cooldown in ticks")
                    .defineInRange("tentacleSpellCooldown", 300, 0, 6000);
            // Unlike the cooldowns, this duration has a floor of 10 ticks, half a second, so the
            // warning window cannot be set to zero; the default 40 ticks is 2 seconds.
            tentacleTelegraphDuration = builder.comment("Duration of tentacle attack warning telegraph in ticks")
                    .defineInRange("tentacleTelegraphDuration", 40, 10, 200);
            // A range starting at 0.0 allows the minimum distance to be switched down to zero
            // blocks; the default is 6 blocks.
            tentacleMinRange = builder.comment("Minimum range for tentacle spell - won't cast if target is closer than this (blocks)")
                    .defineInRange("tentacleMinRange", 6.0, 0.0, 50.0);
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 64.0, 1.0, 500.0);
            builder.pop();

            // The antiFly subsection uses short keys such as checkInterval and cooldown, which
            // differ from the field names, so the file path bosses.hel.antiFly.cooldown
            // corresponds to the field antiFlyCooldown.
            builder.push("antiFly");
            // A floor of 1 tick rules out a zero interval; the default 40 ticks means a check
            // every 2 seconds, while the 900-tick cooldown below is 45 seconds.
            antiFlyCheckInterval = builder.comment("How often to check for flying players (ticks)")
                    .defineInRange("checkInterval", 40, 1, 200);
            antiFlyHeightThreshold = builder.comment("Height above boss that triggers anti-fly (blocks)")
                    .defineInRange("heightThreshold", 8.0, 1.0, 100.0);
            chainsDuration = builder.comment("Duration of Chains of Ragnarok effect (ticks)")
                    .defineInRange("chainsDuration", 100, 1, 1200);
            antiFlyCooldown = builder.comment("Cooldown between anti-fly attacks (ticks)")
                    .defineInRange("cooldown", 900, 0, 6000);
            builder.pop();

            // The floor is 20 ticks, one second, and the default 100 ticks is 5 seconds without a
            // valid target.
            resetDelayTicks = builder.comment("Ticks without a valid target before boss resets")
                    .defineInRange("resetDelayTicks", 100, 20, 6000);

            // Ten SpellLevelConfig pairs define twenty keys in bosses.hel.spells, two per spell;
            // sculkTentacles and starfall default to 4 to 6, slow to 2 to 4, and the rest to 3 to
            // 5.
            builder.push("spells");
            witherSkull = new SpellLevelConfig(builder, "witherSkull", 3, 5);
            blight = new SpellLevelConfig(builder, "blight", 3, 5);
            sculkTentacles = new SpellLevelConfig(builder, "sculkTentacles", 4, 6);
            slow = new SpellLevelConfig(builder, "slow", 2, 4);
            shockwave = new SpellLevelConfig(builder, "shockwave", 3, 5);
            eldritchBlast = new SpellLevelConfig(builder, "eldritchBlast", 3, 5);
            raiseDead = new SpellLevelConfig(builder, "raiseDead", 3, 5);
            shield = new SpellLevelConfig(builder, "shield", 3, 5);
            starfall = new SpellLevelConfig(builder, "starfall", 4, 6);
            rayOfSiphoning = new SpellLevelConfig(builder, "rayOfSiphoning", 3, 5);
            builder.pop();

            // Closes the hel section opened at the start of the constructor; every push above has
            // its pop, so the next holder starts again directly inside bosses.
            builder.pop();
        }
    }

    /**
     * The clone's entries sit directly in one helClone section with no attributes or combat
     * subsections, so maxHealth lives at bosses.helClone.maxHealth; only the spell pairs get their
     * own spells subsection.
     */
    public static class HelCloneConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;
        public final ForgeConfigSpec.DoubleValue flyingSpeed;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue spellRange;
        /**
         * Two bounds, each accepting 1 to 1000 ticks and not compared with each other; the
         * defaults 20 and 50 span 1 to 2.5 seconds.
         */
        public final ForgeConfigSpec.IntValue minAttackInterval;
        public final ForgeConfigSpec.IntValue maxAttackInterval;
        // Distance from the original Hel before the clone dissipates
        public final ForgeConfigSpec.DoubleValue maxDistanceFromHel;
        /**
         * Accepts 0.0 to 50.0 blocks, with a default of 3 blocks.
         */
        public final ForgeConfigSpec.DoubleValue preferredHoverHeight;

        // Flat cap on damage taken per hit
        public final ForgeConfigSpec.DoubleValue maxDamagePerHit;

        /**
         * A generic level pair alongside the per-spell pairs below; its keys minSpellLevel and
         * maxSpellLevel differ from per-spell keys such as witherSkullMinLevel, so both sets exist
         * side by side in the file.
         */
        public final ForgeConfigSpec.IntValue minSpellLevel;
        public final ForgeConfigSpec.IntValue maxSpellLevel;

        public final SpellLevelConfig witherSkull;
        public final SpellLevelConfig blight;
        public final SpellLevelConfig slow;
        public final SpellLevelConfig shockwave;
        public final SpellLevelConfig eldritchBlast;

        public HelCloneConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Hel Clone Configuration - Weaker copies spawned by Hel")
                    .push("helClone");

            // The health ceiling here is 1000, a tenth of Hel's 10000, and the default 20 is far
            // below Hel's 350.
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 20.0, 1.0, 1000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 4.0, 0.0, 100.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 4.0, 0.0, 100.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.28, 0.0, 10.0);
            flyingSpeed = builder.comment("Flying speed")
                    .defineInRange("flyingSpeed", 0.4, 0.0, 10.0);

            spellRange = builder.comment("Maximum range for spell casting")
                    .defineInRange("spellRange", 24.0, 1.0, 100.0);
            minAttackInterval = builder.comment("Minimum ticks between spell attacks")
                    .defineInRange("minAttackInterval", 20, 1, 1000);
            maxAttackInterval = builder.comment("Maximum ticks between spell attacks")
                    .defineInRange("maxAttackInterval", 50, 1, 1000);
            // 64 blocks by default, the same number as Hel's homeRadius default, accepted from 1
            // to 500.
            maxDistanceFromHel = builder.comment("Maximum distance from original Hel before clone dissipates")
                    .defineInRange("maxDistanceFromHel", 64.0, 1.0, 500.0);
            preferredHoverHeight = builder.comment("Preferred hover height above ground")
                    .defineInRange("preferredHoverHeight", 3.0, 0.0, 50.0);

            // With the default 20 health and a flat cap of 8 per hit, 20 / 8 = 2.5, so at least 3
            // hits are needed if the cap is applied as the entry describes.
            maxDamagePerHit = builder.comment("Maximum damage that can be taken per hit (flat cap, not percentage)")
                    .defineInRange("maxDamagePerHit", 8.0, 1.0, 1000.0);

            minSpellLevel = builder.comment("Minimum spell casting level (generic)")
                    .defineInRange("minSpellLevel", 1, 1, 10);
            maxSpellLevel = builder.comment("Maximum spell casting level (generic)")
                    .defineInRange("maxSpellLevel", 3, 1, 10);

            builder.push("spells");
            // Clone defaults stay within 1 to 3 (slow within 1 to 2), below Hel's 3 to 5 for the
            // same spell names; the keys do not clash because this spells section sits under
            // helClone.
            witherSkull = new SpellLevelConfig(builder, "witherSkull", 1, 3);
            blight = new SpellLevelConfig(builder, "blight", 1, 3);
            slow = new SpellLevelConfig(builder, "slow", 1, 2);
            shockwave = new SpellLevelConfig(builder, "shockwave", 1, 3);
            eldritchBlast = new SpellLevelConfig(builder, "eldritchBlast", 1, 3);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * Ymir's holder adds enraged and return subsections to the attributes, phases, combat and
     * spells pattern, and defines engagementRange and resetDelayTicks directly in the ymir section
     * between return and spells.
     */
    public static class YmirConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        /** Melee attack knockback strength */
        public final ForgeConfigSpec.DoubleValue attackKnockback;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Phases (health thresholds, descending)
        public final ForgeConfigSpec.ConfigValue<List<? extends Double>> phaseThresholds;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue fireDamageMultiplier;
        /**
         * 160 ticks is 8 seconds; like the cooldowns that follow, 0 is within range.
         */
        public final ForgeConfigSpec.IntValue frostArmorDuration;
        public final ForgeConfigSpec.IntValue frostStepCooldown;
        public final ForgeConfigSpec.IntValue chainGrabCooldown;
        public final ForgeConfigSpec.DoubleValue chainGrabRange;
        public final ForgeConfigSpec.IntValue rangedAttackCooldown;
        /**
         * The minimum and maximum ranged distances have separate ranges, 0 to 100 and 1 to 200,
         * and are not compared; the defaults give a band of 6 to 32 blocks.
         */
        public final ForgeConfigSpec.DoubleValue rangedAttackMinRange;
        public final ForgeConfigSpec.DoubleValue rangedAttackMaxRange;
        public final ForgeConfigSpec.DoubleValue meleeRange;
        public final ForgeConfigSpec.DoubleValue homeRadius;

        // Enraged bonuses
        // Size multiplier applied on enraged (1.0 = no growth)
        public final ForgeConfigSpec.DoubleValue enragedSizeMultiplier;
        /**
         * Double-valued here, whereas Nidhogg and Jormungandr define their enrage armor and
         * toughness bonuses as integers.
         */
        public final ForgeConfigSpec.DoubleValue enragedArmorBonus;
        public final ForgeConfigSpec.DoubleValue enragedToughnessBonus;
        // Fraction of damage dealt as bonus magic damage while enraged
        public final ForgeConfigSpec.DoubleValue enragedMagicDamageBonus;

        // Home-leap recovery
        public final ForgeConfigSpec.IntValue returnCooldown;
        public final ForgeConfigSpec.DoubleValue returnJumpHeight;
        public final ForgeConfigSpec.DoubleValue fallRecoveryThreshold;

        /**
         * Defined outside any subsection, at bosses.ymir.engagementRange; its 64-block default is
         * larger than Ymir's 48-block homeRadius default.
         */
        public final ForgeConfigSpec.DoubleValue engagementRange;
        public final ForgeConfigSpec.IntValue resetDelayTicks;

        // Spells
        public final SpellLevelConfig frostwave;
        public final SpellLevelConfig coneOfCold;
        public final SpellLevelConfig iceBlock;
        public final SpellLevelConfig gust;
        public final SpellLevelConfig arrowVolley;
        public final SpellLevelConfig telekinesis;
        public final SpellLevelConfig frostStep;
        public final SpellLevelConfig rayOfFrost;
        public final SpellLevelConfig icicle;

        public YmirConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Ymir Boss Configuration - Frost Giant")
                    .push("ymir");

            builder.push("attributes");
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 400.0, 1.0, 10000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 9.6, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 6.4, 0.0, 100.0);
            // 0.95 leaves only 5 percent of knockback applied under the vanilla attribute.
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 0.95, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 20.0, 0.0, 1000.0);
            attackKnockback = builder.comment("Attack knockback strength")
                    .defineInRange("attackKnockback", 2.5, 0.0, 50.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.2, 0.0, 10.0);
            builder.pop();

            builder.push("phases");
            // Four thresholds give five phases; against the 400 default health they fall at 300,
            // 200, 100 and 60. The same predicate as Hel's accepts any Double from 0.0 to 1.0
            // without checking order.
            phaseThresholds = builder.comment("Health percentages at which phases advance (descending order)")
                    .defineList("thresholds",
                            List.of(0.75, 0.5, 0.25, 0.15),
                            obj -> obj instanceof Double d && d >= 0.0 && d <= 1.0);
            builder.pop();

            builder.push("combat");
            // A multiplier from 0.0 to 10.0; with the default 1.5, 10 fire damage becomes 15, and
            // 1.0 leaves fire damage unchanged.
            fireDamageMultiplier = builder.comment("Fire damage multiplier (weakness to fire)")
                    .defineInRange("fireDamageMultiplier", 1.5, 0.0, 10.0);
            frostArmorDuration = builder.comment("Frost armor duration in ticks")
                    .defineInRange("frostArmorDuration", 160, 0, 6000);
            frostStepCooldown = builder.comment("Frost Step teleport cooldown in ticks")
                    .defineInRange("frostStepCooldown", 120, 0, 6000);
            chainGrabCooldown = builder.comment("Chain Grab cooldown in ticks")
                    .defineInRange("chainGrabCooldown", 200, 0, 6000);
            chainGrabRange = builder.comment("Chain Grab range in blocks")
                    .defineInRange("chainGrabRange", 24.0, 1.0, 100.0);
            rangedAttackCooldown = builder.comment("Ranged spell attack cooldown in ticks")
                    .defineInRange("rangedAttackCooldown", 60, 0, 6000);
            rangedAttackMinRange = builder.comment("Minimum range for ranged attacks (blocks)")
                    .defineInRange("rangedAttackMinRange", 6.0, 0.0, 100.0);
            rangedAttackMaxRange = builder.comment("Maximum range for ranged attacks (blocks)")
                    .defineInRange("rangedAttackMaxRange", 32.0, 1.0, 200.0);
            // 5.5 blocks by default, with a floor of 1 block and a ceiling of 20.
            meleeRange = builder.comment("Melee attack range in blocks")
                    .defineInRange("meleeRange", 5.5, 1.0, 20.0);
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 48.0, 1.0, 500.0);
            builder.pop();

            builder.push("enraged");
            // The floor of 1.0 means the enraged size cannot be below normal; 1.15 makes the boss
            // 15 percent larger.
            enragedSizeMultiplier = builder.comment("Size multiplier when enraged")
                    .defineInRange("sizeMultiplier", 1.15, 1.0, 3.0);
            enragedArmorBonus = builder.comment("Bonus armor when enraged")
                    .defineInRange("armorBonus", 8.0, 0.0, 100.0);
            enragedToughnessBonus = builder.comment("Bonus armor toughness when enraged")
                    .defineInRange("toughnessBonus", 6.0, 0.0, 100.0);
            // A fraction from 0.0 to 1.0; with the default 0.3, a 20-damage hit adds 20 × 0.3 = 6
            // magic damage, as the entry describes.
            enragedMagicDamageBonus = builder.comment("Fraction of damage dealt as bonus magic damage when enraged (0.0-1.0)")
                    .defineInRange("magicDamageBonus", 0.3, 0.0, 1.0);
            builder.pop();

            builder.push("return");
            // The short keys in this subsection (cooldown, jumpHeight, fallRecoveryThreshold)
            // appear again in Surtr's holder; the ymir and surtr section names keep the two sets
            // of paths apart.
            returnCooldown = builder.comment("Cooldown between return-to-home jumps (ticks)")
                    .defineInRange("cooldown", 300, 0, 6000);
            returnJumpHeight = builder.comment("Height of return jump (blocks)")
                    .defineInRange("jumpHeight", 30.0, 1.0, 100.0);
            fallRecoveryThreshold = builder.comment("Y-level drop that triggers recovery leap (blocks)")
                    .defineInRange("fallRecoveryThreshold", 8.0, 1.0, 100.0);
            builder.pop();

            engagementRange = builder.comment("Range to detect and engage players (blocks)")
                    .defineInRange("engagementRange", 64.0, 1.0, 200.0);
            // Same key, default and 20-tick floor as Hel's entry, but at
            // bosses.ymir.resetDelayTicks.
            resetDelayTicks = builder.comment("Ticks without a valid target before boss resets")
                    .defineInRange("resetDelayTicks", 100, 20, 6000);

            builder.push("spells");
            // Nine spell pairs; frostwave and coneOfCold default to 4 to 6 and the rest to 3 to 5.
            frostwave = new SpellLevelConfig(builder, "frostwave", 4, 6);
            coneOfCold = new SpellLevelConfig(builder, "coneOfCold", 4, 6);
            iceBlock = new SpellLevelConfig(builder, "iceBlock", 3, 5);
            gust = new SpellLevelConfig(builder, "gust", 3, 5);
            arrowVolley = new SpellLevelConfig(builder, "arrowVolley", 3, 5);
            telekinesis = new SpellLevelConfig(builder, "telekinesis", 3, 5);
            frostStep = new SpellLevelConfig(builder, "frostStep", 3, 5);
            rayOfFrost = new SpellLevelConfig(builder, "rayOfFrost", 3, 5);
            icicle = new SpellLevelConfig(builder, "icicle", 3, 5);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * Surtr's holder follows Ymir's layout, adding a meleeKnockback subsection and a
     * pathFailureThreshold entry in return. It defines no resetDelayTicks, and engagementRange
     * sits directly in the surtr section at bosses.surtr.engagementRange.
     */
    public static class SurtrConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Phases (health thresholds, descending)
        public final ForgeConfigSpec.ConfigValue<List<? extends Double>> phaseThresholds;

        // Abilities
        public final ForgeConfigSpec.IntValue infernoArmorDuration;
        public final ForgeConfigSpec.IntValue burningDashCooldown;
        public final ForgeConfigSpec.IntValue hasteRepeatInterval;
        /**
         * A standalone integer level (1 to 10, default 5) alongside the haste SpellLevelConfig
         * pair in the spells subsection, which defaults to 4 to 6; the two are separate entries
         * with different keys.
         */
        public final ForgeConfigSpec.IntValue hasteSpellLevel;

        // Ranged attack
        public final ForgeConfigSpec.IntValue rangedAttackCooldown;
        public final ForgeConfigSpec.DoubleValue rangedAttackMinRange;
        public final ForgeConfigSpec.DoubleValue rangedAttackMaxRange;
        /**
         * Both fireball multipliers have a floor of 0.1, so neither can be set to zero; the
         * default 2.0 doubles the base value.
         */
        public final ForgeConfigSpec.DoubleValue fireballSpeedMultiplier;
        public final ForgeConfigSpec.DoubleValue fireballDamageMultiplier;

        public final ForgeConfigSpec.DoubleValue meleeRange;
        public final ForgeConfigSpec.DoubleValue homeRadius;

        // Melee proximity disengage-knockback
        public final ForgeConfigSpec.IntValue meleeProximityKnockbackThreshold;
        public final ForgeConfigSpec.IntValue meleeKnockbackCooldown;
        public final ForgeConfigSpec.DoubleValue meleeKnockbackStrength;
        public final ForgeConfigSpec.DoubleValue meleeKnockbackDamage;
        public final ForgeConfigSpec.IntValue postKnockbackPause;

        // Enraged bonuses
        public final ForgeConfigSpec.DoubleValue enragedSizeMultiplier;
        public final ForgeConfigSpec.DoubleValue enragedArmorBonus;
        public final ForgeConfigSpec.DoubleValue enragedToughnessBonus;
        // Fraction of fire damage dealt as bonus magic damage while enraged
        public final ForgeConfigSpec.DoubleValue enragedMagicDamageBonus;

        // Home-leap recovery
        public final ForgeConfigSpec.IntValue returnCooldown;
        public final ForgeConfigSpec.DoubleValue returnJumpHeight;
        public final ForgeConfigSpec.DoubleValue fallRecoveryThreshold;
        public final ForgeConfigSpec.IntValue pathFailureThreshold;

        public final ForgeConfigSpec.DoubleValue engagementRange;

        // Spells
        public final SpellLevelConfig fireball;
        public final SpellLevelConfig firebolt;
        public final SpellLevelConfig raiseDead;
        public final SpellLevelConfig heatSurge;
        public final SpellLevelConfig haste;
        public final SpellLevelConfig burningDash;
        public final SpellLevelConfig magmaBomb;
        public final SpellLevelConfig fireBreath;

        public SurtrConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Surtr Boss Configuration - Fire Giant")
                    .push("surtr");

            builder.push("attributes");
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 500.0, 1.0, 10000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 12.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 8.0, 0.0, 100.0);
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 0.75, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 16.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.38, 0.0, 10.0);
            builder.pop();

            builder.push("phases");
            phaseThresholds = builder.comment("Health percentages at which phases advance (descending order)")
                    .defineList("thresholds",
                            List.of(0.75, 0.5, 0.25, 0.15),
                            obj -> obj instanceof Double d && d >= 0.0 && d <= 1.0);
            builder.pop();

            builder.push("combat");
            infernoArmorDuration = builder.comment("Inferno armor duration in ticks")
                    .defineInRange("infernoArmorDuration", 160, 0, 6000);
            burningDashCooldown = builder.comment("Burning Dash cooldown in ticks")
                    .defineInRange("burningDashCooldown", 100, 0, 6000);
            // The ceiling is 12000 ticks, ten minutes, twice the 6000 used by the neighbouring
            // cooldowns; the default 900 ticks is 45 seconds.
            hasteRepeatInterval = builder.comment("Haste buff repeat interval in ticks")
                    .defineInRange("hasteRepeatInterval", 900, 0, 12000);
            hasteSpellLevel = builder.comment("Haste spell level")
                    .defineInRange("hasteSpellLevel", 5, 1, 10);
            rangedAttackCooldown = builder.comment("Ranged fireball attack cooldown in ticks")
                    .defineInRange("rangedAttackCooldown", 80, 0, 6000);
            // A 10 to 32 block band by default; as with Ymir, the two bounds are validated
            // separately.
            rangedAttackMinRange = builder.comment("Minimum range for ranged attacks (blocks)")
                    .defineInRange("rangedAttackMinRange", 10.0, 0.0, 100.0);
            rangedAttackMaxRange = builder.comment("Maximum range for ranged attacks (blocks)")
                    .defineInRange("rangedAttackMaxRange", 32.0, 1.0, 200.0);
            fireballSpeedMultiplier = builder.comment("Fireball speed multiplier")
                    .defineInRange("fireballSpeedMultiplier", 2.0, 0.1, 10.0);
            fireballDamageMultiplier = builder.comment("Fireball damage multiplier")
                    .defineInRange("fireballDamageMultiplier", 2.0, 0.1, 10.0);
            meleeRange = builder.comment("Melee attack range in blocks")
                    .defineInRange("meleeRange", 5.0, 1.0, 20.0);
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 48.0, 1.0, 500.0);
            builder.pop();

            builder.push("meleeKnockback");
            // 80 ticks, 4 seconds, in melee range by default, with 0 allowed. The keys in this
            // subsection (proximityThreshold, cooldown, strength, damage, pauseDuration) differ
            // from the field names, so the file uses these keys while code uses the fields.
            meleeProximityKnockbackThreshold = builder.comment("Ticks in melee range before knockback triggers")
                    .defineInRange("proximityThreshold", 80, 0, 600);
            meleeKnockbackCooldown = builder.comment("Cooldown between melee knockbacks (ticks)")
                    .defineInRange("cooldown", 100, 0, 6000);
            meleeKnockbackStrength = builder.comment("Knockback strength")
                    .defineInRange("strength", 2.5, 0.0, 50.0);
            meleeKnockbackDamage = builder.comment("Damage dealt on knockback")
                    .defineInRange("damage", 10.0, 0.0, 100.0);
            // 30 ticks is 1.5 seconds, capped at 200 ticks, 10 seconds.
            postKnockbackPause = builder.comment("Pause after knockback before re-engaging (ticks)")
                    .defineInRange("pauseDuration", 30, 0, 200);
            builder.pop();

            builder.push("enraged");
            enragedSizeMultiplier = builder.comment("Size multiplier when enraged")
                    .defineInRange("sizeMultiplier", 1.15, 1.0, 3.0);
            enragedArmorBonus = builder.comment("Bonus armor when enraged")
                    .defineInRange("armorBonus", 8.0, 0.0, 100.0);
            enragedToughnessBonus = builder.comment("Bonus armor toughness when enraged")
                    .defineInRange("toughnessBonus", 6.0, 0.0, 100.0);
            // Same 0.3 default and range as Ymir's entry, but its description limits it to fire
            // damage.
            enragedMagicDamageBonus = builder.comment("Fraction of fire damage dealt as bonus magic damage when enraged (0.0-1.0)")
                    .defineInRange("magicDamageBonus", 0.3, 0.0, 1.0);
            builder.pop();

            builder.push("return");
            returnCooldown = builder.comment("Cooldown between return-to-home jumps (ticks)")
                    .defineInRange("cooldown", 300, 0, 6000);
            returnJumpHeight = builder.comment("Height of return jump (blocks)")
                    .defineInRange("jumpHeight", 30.0, 1.0, 100.0);
            fallRecoveryThreshold = builder.comment("Y-level drop that triggers recovery leap (blocks)")
                    .defineInRange("fallRecoveryThreshold", 8.0, 1.0, 100.0);
            // Default 100 ticks, 5 seconds; the ceiling is 600 ticks, 30 seconds.
            pathFailureThreshold = builder.comment("Ticks of failed pathing before leaping home")
                    .defineInRange("pathFailureThreshold", 100, 0, 600);
            builder.pop();

            engagementRange = builder.comment("Range to detect and engage players (blocks)")
                    .defineInRange("engagementRange", 64.0, 1.0, 200.0);

            builder.push("spells");
            fireball = new SpellLevelConfig(builder, "fireball", 4, 6);
            firebolt = new SpellLevelConfig(builder, "firebolt", 3, 5);
            raiseDead = new SpellLevelConfig(builder, "raiseDead", 3, 5);
            heatSurge = new SpellLevelConfig(builder, "heatSurge", 3, 5);
            haste = new SpellLevelConfig(builder, "haste", 4, 6);
            burningDash = new SpellLevelConfig(builder, "burningDash", 3, 5);
            magmaBomb = new SpellLevelConfig(builder, "magmaBomb", 4, 6);
            // fireBreath is the only pair in this holder defaulting to 6 to 10, reaching the top
            // of SpellLevelConfig's 1 to 10 range; fireball, haste and magmaBomb default to 4 to
            // 6, the rest to 3 to 5.
            fireBreath = new SpellLevelConfig(builder, "fireBreath", 6, 10);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * Skoll's holder has attributes, combat, abilities and spells subsections but no phases list.
     * The role-swap interval shared with Hati is configured only here, under bosses.skoll.combat.
     */
    public static class SkollConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Combat behavior
        // Distance from spawn before Skoll returns home (blocks)
        public final ForgeConfigSpec.DoubleValue homeRadius;
        // Patrol radius range
        public final ForgeConfigSpec.DoubleValue patrolMinRadius;
        /**
         * The two patrol bounds each accept 1 to 100 and are not compared; the defaults give a
         * band of 8 to 16 blocks.
         */
        public final ForgeConfigSpec.DoubleValue patrolMaxRadius;
        // How often Skoll and Hati swap active/passive roles (ticks)
        public final ForgeConfigSpec.IntValue activeSwitchInterval;

        // Ability cooldowns
        public final ForgeConfigSpec.IntValue firedashCooldown;
        public final ForgeConfigSpec.IntValue darknessCooldown;
        public final ForgeConfigSpec.IntValue echoingStrikesCooldown;
        public final ForgeConfigSpec.IntValue abyssalShroudCooldown;
        public final ForgeConfigSpec.IntValue rangedSpellCooldown;
        public final ForgeConfigSpec.IntValue bloodStepCooldown;

        // Spells
        public final SpellLevelConfig echoingStrikes;
        public final SpellLevelConfig abyssalShroud;
        public final SpellLevelConfig blackHole;
        public final SpellLevelConfig acidOrb;
        public final SpellLevelConfig bloodNeedles;
        public final SpellLevelConfig fangStrike;
        public final SpellLevelConfig bloodStep;

        public SkollConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Skoll Boss Configuration - Wolf of the Sun")
                    .push("skoll");

            builder.push("attributes");
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 300.0, 1.0, 10000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 8.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 4.0, 0.0, 100.0);
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 0.5, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 12.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.35, 0.0, 10.0);
            builder.pop();

            builder.push("combat");
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 48.0, 1.0, 500.0);
            patrolMinRadius = builder.comment("Minimum patrol radius (blocks)")
                    .defineInRange("patrolMinRadius", 8.0, 1.0, 100.0);
            patrolMaxRadius = builder.comment("Maximum patrol radius (blocks)")
                    .defineInRange("patrolMaxRadius", 16.0, 1.0, 100.0);
            // Floor of 20 ticks; the default 200 ticks means a swap every 10 seconds.
            activeSwitchInterval = builder.comment("Interval between active/passive switching with Hati (ticks)")
                    .defineInRange("activeSwitchInterval", 200, 20, 6000);
            builder.pop();

            builder.push("abilities");
            firedashCooldown = builder.comment("Firedash ability cooldown (ticks)")
                    .defineInRange("firedashCooldown", 200, 0, 6000);
            darknessCooldown = builder.comment("Darkness ability cooldown (ticks)")
                    .defineInRange("darknessCooldown", 400, 0, 6000);
            // echoingStrikes allows up to 12000 ticks, twice the 6000-tick ceiling of the other
            // cooldowns in this subsection; its default 800 ticks is 40 seconds.
            echoingStrikesCooldown = builder.comment("Echoing Strikes ability cooldown (ticks)")
                    .defineInRange("echoingStrikesCooldown", 800, 0, 12000);
            abyssalShroudCooldown = builder.comment("Abyssal Shroud ability cooldown (ticks)")
                    .defineInRange("abyssalShroudCooldown", 400, 0, 6000);
            rangedSpellCooldown = builder.comment("Ranged spell casting cooldown (ticks)")
                    .defineInRange("rangedSpellCooldown", 100, 0, 6000);
            bloodStepCooldown = builder.comment("Blood Step ability cooldown (ticks)")
                    .defineInRange("bloodStepCooldown", 140, 0, 6000);
            builder.pop();

            builder.push("spells");
            echoingStrikes = new SpellLevelConfig(builder, "echoingStrikes", 3, 5);
            abyssalShroud = new SpellLevelConfig(builder, "abyssalShroud", 3, 5);
            // blackHole is the only pair here defaulting to 4 to 6; the other six default to 3 to
            // 5.
            blackHole = new SpellLevelConfig(builder, "blackHole", 4, 6);
            acidOrb = new SpellLevelConfig(builder, "acidOrb", 3, 5);
            bloodNeedles = new SpellLevelConfig(builder, "bloodNeedles", 3, 5);
            fangStrike = new SpellLevelConfig(builder, "fangStrike", 3, 5);
            bloodStep = new SpellLevelConfig(builder, "bloodStep", 3, 5);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * Mirrors Skoll's attributes and patrol entries with the same defaults, replaces the
     * role-switch interval with leapDuration, and carries eleven ability cooldowns and eight spell
     * pairs, all under bosses.hati.
     */
    public static class HatiConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue homeRadius;
        public final ForgeConfigSpec.DoubleValue patrolMinRadius;
        public final ForgeConfigSpec.DoubleValue patrolMaxRadius;
        // Leap attack duration (ticks)
        public final ForgeConfigSpec.IntValue leapDuration;

        // Ability cooldowns
        public final ForgeConfigSpec.IntValue blessingOfLifeCooldown;
        /**
         * One cooldown entry covers both haste and divine smite, while each of those has its own
         * level pair in the spells subsection.
         */
        public final ForgeConfigSpec.IntValue hasteDivineSmiteCooldown;
        public final ForgeConfigSpec.IntValue shadowSlashCooldown;
        public final ForgeConfigSpec.IntValue summonVexCooldown;
        public final ForgeConfigSpec.IntValue rangedSpellCooldown;
        public final ForgeConfigSpec.IntValue solarFlareCooldown;
        public final ForgeConfigSpec.IntValue lunarEclipseCooldown;
        public final ForgeConfigSpec.IntValue phaseShiftCooldown;
        public final ForgeConfigSpec.IntValue moonbeamCooldown;
        public final ForgeConfigSpec.IntValue howlCooldown;
        public final ForgeConfigSpec.IntValue shadowStepCooldown;

        // Spells
        public final SpellLevelConfig blessingOfLife;
        public final SpellLevelConfig haste;
        public final SpellLevelConfig divineSmite;
        public final SpellLevelConfig bloodSlash;
        public final SpellLevelConfig wisp;
        public final SpellLevelConfig guidingBolt;
        public final SpellLevelConfig sunbeam;
        public final SpellLevelConfig summonVex;

        public HatiConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Hati Boss Configuration - Wolf of the Moon")
                    .push("hati");

            builder.push("attributes");
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 300.0, 1.0, 10000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 8.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 4.0, 0.0, 100.0);
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 0.5, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 12.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.35, 0.0, 10.0);
            builder.pop();

            builder.push("combat");
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 48.0, 1.0, 500.0);
            patrolMinRadius = builder.comment("Minimum patrol radius (blocks)")
                    .defineInRange("patrolMinRadius", 8.0, 1.0, 100.0);
            patrolMaxRadius = builder.comment("Maximum patrol radius (blocks)")
                    .defineInRange("patrolMaxRadius", 16.0, 1.0, 100.0);
            // Floor of 1 tick; the default 20 ticks is one second.
            leapDuration = builder.comment("Leap attack duration (ticks)")
                    .defineInRange("leapDuration", 20, 1, 200);
            builder.pop();

            builder.push("abilities");
            blessingOfLifeCooldown = builder.comment("Blessing of Life heal cooldown (ticks)")
                    .defineInRange("blessingOfLifeCooldown", 200, 0, 6000);
            hasteDivineSmiteCooldown = builder.comment("Haste/Divine Smite buff cooldown (ticks)")
                    .defineInRange("hasteDivineSmiteCooldown", 300, 0, 6000);
            shadowSlashCooldown = builder.comment("Shadow Slash ability cooldown (ticks)")
                    .defineInRange("shadowSlashCooldown", 140, 0, 6000);
            summonVexCooldown = builder.comment("Summon Vex ability cooldown (ticks)")
                    .defineInRange("summonVexCooldown", 400, 0, 6000);
            rangedSpellCooldown = builder.comment("Ranged spell casting cooldown (ticks)")
                    .defineInRange("rangedSpellCooldown", 100, 0, 6000);
            solarFlareCooldown = builder.comment("Solar Flare ability cooldown (ticks)")
                    .defineInRange("solarFlareCooldown", 200, 0, 6000);
            lunarEclipseCooldown = builder.comment("Lunar Eclipse ability cooldown (ticks)")
                    .defineInRange("lunarEclipseCooldown", 300, 0, 6000);
            phaseShiftCooldown = builder.comment("Phase Shift ability cooldown (ticks)")
                    .defineInRange("phaseShiftCooldown", 160, 0, 6000);
            moonbeamCooldown = builder.comment("Moonbeam ability cooldown (ticks)")
                    .defineInRange("moonbeamCooldown", 140, 0, 6000);
            howlCooldown = builder.comment("Howl ability cooldown (ticks)")
                    .defineInRange("howlCooldown", 200, 0, 6000);
            shadowStepCooldown = builder.comment("Shadow Step ability cooldown (ticks)")
                    .defineInRange("shadowStepCooldown", 100, 0, 6000);
            builder.pop();

            builder.push("spells");
            blessingOfLife = new SpellLevelConfig(builder, "blessingOfLife", 3, 5);
            haste = new SpellLevelConfig(builder, "haste", 3, 5);
            divineSmite = new SpellLevelConfig(builder, "divineSmite", 3, 5);
            bloodSlash = new SpellLevelConfig(builder, "bloodSlash", 3, 5);
            // wisp defaults to 2 to 4 and sunbeam to 4 to 6; the other six pairs default to 3 to
            // 5.
            wisp = new SpellLevelConfig(builder, "wisp", 2, 4);
            guidingBolt = new SpellLevelConfig(builder, "guidingBolt", 3, 5);
            sunbeam = new SpellLevelConfig(builder, "sunbeam", 4, 6);
            summonVex = new SpellLevelConfig(builder, "summonVex", 3, 5);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * The largest holder: attributes, phases, dragonAdds, combat, abilities, decayAura,
     * soulCollection, minions and spells subsections, plus maxDamagePercent directly in the
     * nidhogg section. Its spell levels are single integer entries with range 1 to 15 rather than
     * SpellLevelConfig pairs, and the spells subsection also holds spellCastCooldown.
     */
    public static class NidhoggConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;
        /**
         * Global damage multiplier applied to all damage Nidhogg deals
         * (melee and abilities).
         */
        public final ForgeConfigSpec.DoubleValue abilityDamageMultiplier;

        /**
         * Maximum damage per hit as a fraction of max health.
         */
        public final ForgeConfigSpec.DoubleValue maxDamagePercent;

        // Phases (health thresholds, descending)
        public final ForgeConfigSpec.ConfigValue<List<? extends Double>> phaseThresholds;
        /**
         * Stored under the key enrageThreshold rather than the field name; its default 0.25 equals
         * the last phase threshold.
         */
        public final ForgeConfigSpec.DoubleValue enrageHealthThreshold;

        // Enrage bonuses
        public final ForgeConfigSpec.IntValue enrageArmorBonus;
        public final ForgeConfigSpec.IntValue enrageToughnessBonus;
        // Regeneration amplifier applied during enrage (0 = Regen I, 1 = Regen II). Default 0.
        public final ForgeConfigSpec.IntValue enrageRegenAmplifier;

        // Dragon adds (Heralds of Destruction summoned per phase transition)
        public final ForgeConfigSpec.IntValue dragonAddsPerPhase;
        /**
         * Whether the phase 4 (25%) transition also spawns heralds;
         * defaults false.
         */
        public final ForgeConfigSpec.BooleanValue dragonAddsSpawnInFinalPhase;

        /**
         * Whether Nidhogg's tracked wither-skeleton minions are despawned
         * on each phase transition; {@code true} by default.
         */
        public final ForgeConfigSpec.BooleanValue clearMinionsOnPhaseAdvance;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue homeRadius;

        // Ability cooldowns
        public final ForgeConfigSpec.IntValue fireBreathCooldown;
        /**
         * Fifteen cooldown entries, all with 0 as lower bound; all but apocalypse stop at 6000
         * ticks, while apocalypse goes up to 12000.
         */
        public final ForgeConfigSpec.IntValue diveAttackCooldown;
        public final ForgeConfigSpec.IntValue tailSlamCooldown;
        public final ForgeConfigSpec.IntValue wingBlastCooldown;
        public final ForgeConfigSpec.IntValue corpseSummonCooldown;
        public final ForgeConfigSpec.IntValue helfireRainCooldown;
        public final ForgeConfigSpec.IntValue groundPoundCooldown;
        public final ForgeConfigSpec.IntValue yggdrasilRootCooldown;
        public final ForgeConfigSpec.IntValue corruptionZoneCooldown;
        public final ForgeConfigSpec.IntValue soulDevourCooldown;
        public final ForgeConfigSpec.IntValue grabAttackCooldown;
        public final ForgeConfigSpec.IntValue shadowCloneCooldown;
        public final ForgeConfigSpec.IntValue deathMarkCooldown;
        public final ForgeConfigSpec.IntValue voidBreathCooldown;
        public final ForgeConfigSpec.IntValue apocalypseCooldown;

        // Decay aura
        public final ForgeConfigSpec.DoubleValue decayAuraRadius;
        /**
         * The range check accepts 1 to 4, with default 2.
         */
        public final ForgeConfigSpec.IntValue decayAuraPhaseStart;

        // Soul-collection healing
        /**
         * Fraction of a dead entity's max health Nidhogg recovers per
         * corpse; defaults to 2%.
         */
        public final ForgeConfigSpec.DoubleValue soulCollectionHealFraction;
        /**
         * Combined with the fraction above, a corpse with 20 max health yields 0.02 × 20 = 0.4,
         * under the 2.0 cap, while any corpse above 2.0 / 0.02 = 100 max health reaches the cap,
         * if the two combine as their descriptions say.
         */
        public final ForgeConfigSpec.DoubleValue soulCollectionHealPerCorpseCap;
        /**
         * Whether Soul Collection (corpse healing) is paused while
         * Heralds of Destruction are still alive.
         */
        public final ForgeConfigSpec.BooleanValue soulCollectionPausedWhileHeraldsAlive;
        /**
         * Whether Soul Collection only heals from Nidhogg's own summoned
         * minions, ignoring unrelated kills. Defaults true.
         */
        public final ForgeConfigSpec.BooleanValue soulCollectionTrackedMinionsOnly;

        // Minions
        public final ForgeConfigSpec.IntValue minionLivingCap;
        /**
         * With base 1 and 1 extra per phase beyond the first, a cast in phase 3 gives 1 + 1 × 2 =
         * 3 minions by the entry descriptions, under the default living cap of 4.
         */
        public final ForgeConfigSpec.IntValue minionBaseCount;
        public final ForgeConfigSpec.IntValue minionPerPhaseCount;
        /**
         * A per-tick probability; at 0.05 the expected wait once the cooldown is over is 1 / 0.05
         * = 20 ticks, about one second, and 0.0 is within range.
         */
        public final ForgeConfigSpec.DoubleValue minionSpawnRngGate;
        /**
         * Whether Corpse Summon (regular minions) is paused while
         * Heralds of Destruction are still alive; same gating as
         * {@link #soulCollectionPausedWhileHeraldsAlive}.
         */
        public final ForgeConfigSpec.BooleanValue minionSpawningPausedWhileHeraldsAlive;

        // Spell levels
        public final ForgeConfigSpec.IntValue devourLevel;
        /**
         * Each of these is a single IntValue from 1 to 15 rather than a minimum and maximum pair.
         */
        public final ForgeConfigSpec.IntValue blackHoleLevel;
        public final ForgeConfigSpec.IntValue dragonBreathLevel;
        public final ForgeConfigSpec.IntValue burningDashLevel;
        public final ForgeConfigSpec.IntValue fireBreathSpellLevel;
        public final ForgeConfigSpec.IntValue heatSurgeLevel;
        public final ForgeConfigSpec.IntValue hasteLevel;
        public final ForgeConfigSpec.IntValue sunbeamLevel;
        public final ForgeConfigSpec.IntValue blightLevel;

        // Delay between spell casts
        public final ForgeConfigSpec.IntValue spellCastCooldown;

        public NidhoggConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Nidhogg Boss Configuration - Dragon of the Corpse Shore (FINAL BOSS)")
                    .push("nidhogg");

            builder.push("attributes");
            // The ceiling is 50000, five times the 10000 used by Hel, Ymir, Surtr, Skoll and Hati;
            // the default is 2000.
            maxHealth = builder.comment("Maximum health (Final boss)")
                    .defineInRange("maxHealth", 2000.0, 1.0, 50000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 28.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 22.0, 0.0, 100.0);
            // The default 1.0 is the top of the range, full resistance under the vanilla
            // attribute.
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
            attackDamage = builder.comment("Base melee attack damage (drives his bite; ability damage is scaled by abilityDamageMultiplier instead)")
                    .defineInRange("attackDamage", 35.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.3, 0.0, 10.0);
            // Floor of 0.1; with the default 1.5, the 35 base attack becomes 35 × 1.5 = 52.5 if
            // applied as the entry describes.
            abilityDamageMultiplier = builder.comment("Global multiplier applied to all damage Nidhogg deals (melee + abilities). "
                            + "Raise to make him more threatening to geared players without editing each ability.")
                    .defineInRange("abilityDamageMultiplier", 1.5, 0.1, 10.0);
            builder.pop();

            // Defined after attributes is popped, so its path is bosses.nidhogg.maxDamagePercent.
            // The floor is 0.01; at the default 0.1 and 2000 health a single hit is limited to
            // 200.
            maxDamagePercent = builder.comment("Maximum damage per hit as fraction of max health (0.0-1.0)")
                    .defineInRange("maxDamagePercent", 0.1, 0.01, 1.0);

            builder.push("phases");
            // Three thresholds give four phases; with 2000 health they fall at 1500, 1000 and 500,
            // and the 0.25 enrage default below coincides with the last one.
            phaseThresholds = builder.comment("Health percentages at which phases advance (descending order)")
                    .defineList("thresholds",
                            List.of(0.75, 0.5, 0.25),
                            obj -> obj instanceof Double d && d >= 0.0 && d <= 1.0);
            enrageHealthThreshold = builder.comment("Health percentage that triggers enrage (0.0-1.0)")
                    .defineInRange("enrageThreshold", 0.25, 0.0, 1.0);
            // Integer bonuses from 0 to 100, defaulting to 15 armor and 10 toughness.
            enrageArmorBonus = builder.comment("Armor bonus when enraged")
                    .defineInRange("enrageArmorBonus", 15, 0, 100);
            enrageToughnessBonus = builder.comment("Armor toughness bonus when enraged")
                    .defineInRange("enrageToughnessBonus", 10, 0, 100);
            // Amplifier 0 is the first effect level and 4 the fifth, following the vanilla
            // convention the description cites.
            enrageRegenAmplifier = builder.comment("Regeneration amplifier applied during enrage (0 = Regen I, 1 = Regen II). "
                            + "Lower if Nidhogg feels like he's healing through DPS in the final phase.")
                    .defineInRange("enrageRegenAmplifier", 0, 0, 4);
            builder.pop();

            builder.push("dragonAdds");
            // From 0 to 5 heralds per transition; 0 is within range.
            dragonAddsPerPhase = builder.comment("Number of Heralds of Destruction summoned per phase transition. Nidhogg is immune until all heralds are killed.")
                    .defineInRange("dragonAddsPerPhase", 1, 0, 5);
            // Booleans are defined with define and need no range; this one defaults to false, so
            // the final-phase transition spawns no heralds unless the file sets it to true.
            dragonAddsSpawnInFinalPhase = builder.comment("If true, the phase 4 (25%) transition also spawns heralds. "
                            + "If false, the final push has no shield \u2014 addresses feedback that players can't get past "
                            + "Nidhogg to kill heralds before he heals back.")
                    .define("dragonAddsSpawnInFinalPhase", false);
            clearMinionsOnPhaseAdvance = builder.comment("If true, despawn Nidhogg's tracked wither-skeleton minions "
                            + "on each phase transition so the herald hunt isn't cluttered by leftover adds.")
                    .define("clearMinionsOnPhaseAdvance", true);
            builder.pop();

            builder.push("combat");
            // The 128-block default is the largest homeRadius default among the bosses; this entry
            // is the only one in its combat subsection.
            homeRadius = builder.comment("Maximum distance from spawn before Nidhogg arcs back toward the arena center (blocks). He does a natural flyby rather than teleporting.")
                    .defineInRange("homeRadius", 128.0, 1.0, 500.0);
            builder.pop();

            builder.push("abilities");
            fireBreathCooldown = builder.comment("Fire Breath attack cooldown (ticks)")
                    .defineInRange("fireBreathCooldown", 160, 0, 6000);
            diveAttackCooldown = builder.comment("Dive Attack cooldown (ticks)")
                    .defineInRange("diveAttackCooldown", 300, 0, 6000);
            tailSlamCooldown = builder.comment("Tail Slam cooldown (ticks)")
                    .defineInRange("tailSlamCooldown", 160, 0, 6000);
            wingBlastCooldown = builder.comment("Wing Blast cooldown (ticks)")
                    .defineInRange("wingBlastCooldown", 200, 0, 6000);
            // 900 ticks, 45 seconds, the longest default among these cooldowns.
            corpseSummonCooldown = builder.comment("Corpse Summon cooldown (ticks)")
                    .defineInRange("corpseSummonCooldown", 900, 0, 6000);
            helfireRainCooldown = builder.comment("Helfire Rain cooldown (ticks)")
                    .defineInRange("helfireRainCooldown", 500, 0, 6000);
            groundPoundCooldown = builder.comment("Ground Pound cooldown (ticks)")
                    .defineInRange("groundPoundCooldown", 240, 0, 6000);
            yggdrasilRootCooldown = builder.comment("Yggdrasil Root attack cooldown (ticks)")
                    .defineInRange("yggdrasilRootCooldown", 300, 0, 6000);
            corruptionZoneCooldown = builder.comment("Corruption Zone creation cooldown (ticks)")
                    .defineInRange("corruptionZoneCooldown", 500, 0, 6000);
            soulDevourCooldown = builder.comment("Soul Devour drain attack cooldown (ticks)")
                    .defineInRange("soulDevourCooldown", 350, 0, 6000);
            grabAttackCooldown = builder.comment("Grab and Drop attack cooldown (ticks)")
                    .defineInRange("grabAttackCooldown", 500, 0, 6000);
            shadowCloneCooldown = builder.comment("Shadow Clone summon cooldown (ticks)")
                    .defineInRange("shadowCloneCooldown", 600, 0, 6000);
            deathMarkCooldown = builder.comment("Death Mark ability cooldown (ticks)")
                    .defineInRange("deathMarkCooldown", 400, 0, 6000);
            voidBreathCooldown = builder.comment("Void Breath (Phase 4) cooldown (ticks)")
                    .defineInRange("voidBreathCooldown", 300, 0, 6000);
            // The only cooldown in this subsection allowed up to 12000 ticks; the default 800 is
            // 40 seconds.
            apocalypseCooldown = builder.comment("Apocalypse ultimate attack cooldown (ticks)")
                    .defineInRange("apocalypseCooldown", 800, 0, 12000);
            builder.pop();

            builder.push("decayAura");
            // The key is radius, a base value from 1 to 50 blocks, default 6.
            decayAuraRadius = builder.comment("Base radius of decay aura (grows with phase)")
                    .defineInRange("radius", 6.0, 1.0, 50.0);
            decayAuraPhaseStart = builder.comment("Phase at which decay aura activates (2-4)")
                    .defineInRange("phaseStart", 2, 1, 4);
            builder.pop();

            builder.push("soulCollection");
            soulCollectionHealFraction = builder.comment("Fraction of dead entity's max health Nidhogg recovers per corpse")
                    .defineInRange("healFraction", 0.02, 0.0, 1.0);
            soulCollectionHealPerCorpseCap = builder.comment("Absolute cap on health restored per corpse")
                    .defineInRange("healPerCorpseCap", 2.0, 0.0, 1000.0);
            // The key pausedWhileHeraldsAlive also appears in the minions subsection; the two live
            // at bosses.nidhogg.soulCollection.pausedWhileHeraldsAlive and
            // bosses.nidhogg.minions.pausedWhileHeraldsAlive and are set separately.
            soulCollectionPausedWhileHeraldsAlive = builder.comment("If true, Soul Collection is paused while Heralds of Destruction are alive (phase-immunity window)")
                    .define("pausedWhileHeraldsAlive", true);
            soulCollectionTrackedMinionsOnly = builder.comment("If true, Soul Collection only heals from Nidhogg's "
                            + "own summoned minions \u2014 kills from Iron's Spells black holes, scythe spirits, "
                            + "Blood Magic, etc. won't feed his healing. Strongly recommended for late-game packs "
                            + "with mass-AOE tools.")
                    .define("trackedMinionsOnly", true);
            builder.pop();

            builder.push("minions");
            // Accepts 0 to 100, so a cap of zero is within range; the default is 4.
            minionLivingCap = builder.comment("Maximum living minions Nidhogg may have at one time")
                    .defineInRange("livingCap", 4, 0, 100);
            minionBaseCount = builder.comment("Base number of minions spawned per Corpse Summon cast")
                    .defineInRange("baseCount", 1, 0, 20);
            minionPerPhaseCount = builder.comment("Additional minions per phase beyond phase 1 per Corpse Summon cast")
                    .defineInRange("perPhaseCount", 1, 0, 20);
            minionSpawnRngGate = builder.comment("Per-tick probability Corpse Summon fires when off cooldown (0.0-1.0)")
                    .defineInRange("rngGate", 0.05, 0.0, 1.0);
            minionSpawningPausedWhileHeraldsAlive = builder.comment("If true, Corpse Summon is paused while Heralds of Destruction are alive \u2014 keeps the herald hunt clean instead of piling more wither skeletons on top.")
                    .define("pausedWhileHeraldsAlive", true);
            builder.pop();

            builder.push("spells");
            // These levels reach 15, above the 10 ceiling that SpellLevelConfig gives the other
            // bosses' spells.
            devourLevel = builder.comment("Devour spell level")
                    .defineInRange("devourLevel", 10, 1, 15);
            blackHoleLevel = builder.comment("Black Hole spell level")
                    .defineInRange("blackHoleLevel", 6, 1, 15);
            dragonBreathLevel = builder.comment("Dragon Breath spell level")
                    .defineInRange("dragonBreathLevel", 10, 1, 15);
            burningDashLevel = builder.comment("Burning Dash spell level (gap closer)")
                    .defineInRange("burningDashLevel", 10, 1, 15);
            fireBreathSpellLevel = builder.comment("Fire Breath spell level")
                    .defineInRange("fireBreathSpellLevel", 10, 1, 15);
            heatSurgeLevel = builder.comment("Heat Surge spell level")
                    .defineInRange("heatSurgeLevel", 6, 1, 15);
            hasteLevel = builder.comment("Haste spell level (self-buff)")
                    .defineInRange("hasteLevel", 4, 1, 15);
            sunbeamLevel = builder.comment("Sunbeam spell level")
                    .defineInRange("sunbeamLevel", 10, 1, 15);
            blightLevel = builder.comment("Blight spell level")
                    .defineInRange("blightLevel", 8, 1, 15);

            // Defined before the spells pop, so its path is
            // bosses.nidhogg.spells.spellCastCooldown; the floor is 20 ticks and the default 80
            // ticks is 4 seconds.
            spellCastCooldown = builder.comment("Cooldown between spell casts (ticks)")
                    .defineInRange("spellCastCooldown", 80, 20, 600);
            builder.pop();

            builder.pop();
        }
    }

    /**
     * Jormungandr's holder shares Nidhogg's shape for attributes, maxDamagePercent, phases with
     * enrage entries, combat and abilities, then gathers the remaining values in a balance
     * subsection; it has no spells subsection.
     */
    public static class JormungandrConfig {
        // Attributes
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.DoubleValue knockbackResistance;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue movementSpeed;

        // Maximum damage per hit as a fraction of max health
        public final ForgeConfigSpec.DoubleValue maxDamagePercent;

        // Phases (health thresholds, descending)
        public final ForgeConfigSpec.ConfigValue<List<? extends Double>> phaseThresholds;
        public final ForgeConfigSpec.DoubleValue enrageHealthThreshold;

        // Enrage bonuses
        public final ForgeConfigSpec.IntValue enrageArmorBonus;
        public final ForgeConfigSpec.IntValue enrageToughnessBonus;

        // Combat behavior
        public final ForgeConfigSpec.DoubleValue homeRadius;

        // Ability cooldowns
        public final ForgeConfigSpec.IntValue venomBreathCooldown;
        public final ForgeConfigSpec.IntValue whirlpoolCooldown;
        public final ForgeConfigSpec.IntValue tailSlamCooldown;
        public final ForgeConfigSpec.IntValue constrictCooldown;
        public final ForgeConfigSpec.IntValue waterLeapCooldown;
        public final ForgeConfigSpec.IntValue submergeCooldown;
        public final ForgeConfigSpec.IntValue tidalWaveCooldown;
        public final ForgeConfigSpec.IntValue summonCooldown;
        public final ForgeConfigSpec.IntValue waterOrbCooldown;
        public final ForgeConfigSpec.IntValue iceSpikeCooldown;

        // Balance

        /** Regen amplifier during enrage (0 = Regen I). Default 0. */
        public final ForgeConfigSpec.IntValue enrageRegenAmplifier;

        /** Damage reduction while submerged (0.0-1.0). */
        public final ForgeConfigSpec.DoubleValue submergeDamageReduction;

        /** Whether the phase 4 summon table can pull Elder Guardians. */
        public final ForgeConfigSpec.BooleanValue summonElderGuardians;

        /** Base number of minions summoned per cast (scaled by phase). */
        public final ForgeConfigSpec.IntValue summonBaseCount;

        /** Ticks a player can be in the water before the freeze aura begins damaging them. */
        public final ForgeConfigSpec.IntValue freezeAuraGraceTicks;

        /** Damage Jormungandr must take while constricting a player before the grip breaks early
         *  (allies "freeing" you). 0 disables early breakout. */
        public final ForgeConfigSpec.DoubleValue constrictBreakoutDamage;

        /** Preferred depth (blocks below home) Jormungandr patrols to between leaps. Lower =
         *  more reachable; higher = more evasive. */
        public final ForgeConfigSpec.DoubleValue patrolDepth;

        public JormungandrConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Jormungandr Boss Configuration - The World Serpent")
                    .push("jormungandr");

            builder.push("attributes");
            // Same 50000 ceiling as Nidhogg, with a default of 800.
            maxHealth = builder.comment("Maximum health")
                    .defineInRange("maxHealth", 800.0, 1.0, 50000.0);
            armor = builder.comment("Armor value")
                    .defineInRange("armor", 20.0, 0.0, 100.0);
            armorToughness = builder.comment("Armor toughness")
                    .defineInRange("armorToughness", 15.0, 0.0, 100.0);
            knockbackResistance = builder.comment("Knockback resistance (0.0-1.0)")
                    .defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
            attackDamage = builder.comment("Base attack damage")
                    .defineInRange("attackDamage", 25.0, 0.0, 1000.0);
            movementSpeed = builder.comment("Movement speed")
                    .defineInRange("movementSpeed", 0.3, 0.0, 10.0);
            builder.pop();

            // Same key and range as Nidhogg's; at 800 health and 0.1, a hit is limited to 80.
            maxDamagePercent = builder.comment("Maximum damage per hit as fraction of max health (0.0-1.0)")
                    .defineInRange("maxDamagePercent", 0.1, 0.01, 1.0);

            builder.push("phases");
            // With 800 health the three thresholds fall at 600, 400 and 200.
            phaseThresholds = builder.comment("Health percentages at which phases advance (descending order)")
                    .defineList("thresholds",
                            List.of(0.75, 0.5, 0.25),
                            obj -> obj instanceof Double d && d >= 0.0 && d <= 1.0);
            enrageHealthThreshold = builder.comment("Health percentage that triggers enrage (0.0-1.0)")
                    .defineInRange("enrageThreshold", 0.25, 0.0, 1.0);
            // Integer bonuses like Nidhogg's, both defaulting to 10.
            enrageArmorBonus = builder.comment("Armor bonus when enraged")
                    .defineInRange("enrageArmorBonus", 10, 0, 100);
            enrageToughnessBonus = builder.comment("Armor toughness bonus when enraged")
                    .defineInRange("enrageToughnessBonus", 10, 0, 100);
            builder.pop();

            builder.push("combat");
            homeRadius = builder.comment("Maximum distance from spawn before returning (blocks)")
                    .defineInRange("homeRadius", 48.0, 1.0, 500.0);
            builder.pop();

            builder.push("abilities");
            venomBreathCooldown = builder.comment("Venom Breath attack cooldown (ticks)")
                    .defineInRange("venomBreathCooldown", 200, 0, 6000);
            whirlpoolCooldown = builder.comment("Whirlpool ability cooldown (ticks)")
                    .defineInRange("whirlpoolCooldown", 300, 0, 6000);
            tailSlamCooldown = builder.comment("Tail Slam cooldown (ticks)")
                    .defineInRange("tailSlamCooldown", 160, 0, 6000);
            constrictCooldown = builder.comment("Constrict ability cooldown (ticks)")
                    .defineInRange("constrictCooldown", 240, 0, 6000);
            // The default 240 ticks, 12 seconds, matches the constrict cooldown.
            waterLeapCooldown = builder.comment("Water Leap / Breach cooldown (ticks). This is the boss's signature surfacing attack and the player's main window to damage him, so it is kept fairly frequent.")
                    .defineInRange("waterLeapCooldown", 240, 0, 6000);
            submergeCooldown = builder.comment("Submerge cooldown (ticks)")
                    .defineInRange("submergeCooldown", 300, 0, 6000);
            tidalWaveCooldown = builder.comment("Tidal Wave cooldown (ticks)")
                    .defineInRange("tidalWaveCooldown", 400, 0, 6000);
            summonCooldown = builder.comment("Summon minions cooldown (ticks)")
                    .defineInRange("summonCooldown", 600, 0, 6000);
            waterOrbCooldown = builder.comment("Water Orb projectile cooldown (ticks)")
                    .defineInRange("waterOrbCooldown", 200, 0, 6000);
            iceSpikeCooldown = builder.comment("Ice Spike eruption cooldown (ticks)")
                    .defineInRange("iceSpikeCooldown", 260, 0, 6000);
            builder.pop();

            // enrageRegenAmplifier sits here rather than in phases as Nidhogg's does, giving the
            // path bosses.jormungandr.balance.enrageRegenAmplifier.
            builder.push("balance");
            enrageRegenAmplifier = builder.comment(
                            "Regeneration amplifier applied during enrage (0 = Regen I, 1 = Regen II). "
                                    + "Lower if Jormungandr feels like he's healing through DPS in the final phase.")
                    .defineInRange("enrageRegenAmplifier", 0, 0, 4);
            // The default 0.35 means 35 percent less damage as described; the full 0.0 to 1.0
            // range is accepted.
            submergeDamageReduction = builder.comment(
                            "Damage reduction while submerged (0.0-1.0). Lower so he isn't a damage sponge when he dives.")
                    .defineInRange("submergeDamageReduction", 0.35, 0.0, 1.0);
            summonElderGuardians = builder.comment(
                            "If true, the phase 4 summon table can spawn Elder Guardians. Disabled by default per "
                                    + "feedback that their lasers/mining fatigue make the fight unreadable.")
                    .define("summonElderGuardians", false);
            // Accepts 0 to 20, with a default of 2.
            summonBaseCount = builder.comment("Base number of minions summoned per cast (scales up by phase).")
                    .defineInRange("summonBaseCount", 2, 0, 20);
            // 40 ticks, 2 seconds, by default; 0 is within range.
            freezeAuraGraceTicks = builder.comment(
                            "Ticks a player can be in the water before the freezing aura begins damaging them. "
                                    + "Prevents instant punishment for falling in.")
                    .defineInRange("freezeAuraGraceTicks", 40, 0, 600);
            // A double from 0 to 1000; the description gives 0 the meaning of disabling early
            // breakout.
            constrictBreakoutDamage = builder.comment(
                            "Damage Jormungandr must take while constricting a player before the grip breaks early "
                                    + "(the 'allies free you' counterplay). 0 disables early breakout.")
                    .defineInRange("constrictBreakoutDamage", 30.0, 0.0, 1000.0);
            // Floor of 1 block, ceiling of 64, default 8.
            patrolDepth = builder.comment(
                            "Preferred depth (blocks below home) Jormungandr patrols to between leaps. Lower keeps "
                                    + "him reachable; higher makes him more evasive.")
                    .defineInRange("patrolDepth", 8.0, 1.0, 64.0);
            builder.pop();

            // Closes jormungandr, the last holder built, leaving only bosses for CommonConfig to
            // pop.
            builder.pop();
        }
    }
}
