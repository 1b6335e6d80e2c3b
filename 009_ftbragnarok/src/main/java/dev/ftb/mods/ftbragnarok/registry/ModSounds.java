/*
 * Declares the mod's sound events as entries of a Forge DeferredRegister under the ftbragnarok
 * namespace: boss music, per-boss entity sounds and per-boss voice lines. Each public static field
 * calls registerSound while the class initializes, which computes the resource id at once and
 * hands the register a supplier that builds the SoundEvent later. The SoundEvent objects exist
 * only after the DeferredRegister has handled the sound-event registry event, so gameplay code
 * reads them through the RegistryObject fields at that point, not during class loading.
 * SOUND_EVENTS must be initialized before any of these fields, which the declaration order here
 * ensures.
 */
package dev.ftb.mods.ftbragnarok.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central registry for all FTB Ragnarok sound events.
 *
 * Boss music tracks.
 * Boss ambient/hurt/death sounds.
 * Boss attack sounds (per-attack type).
 * Voice lines per boss per phase.
 */
public class ModSounds {

    /**
     * Static fields initialize in source order, so this must stay above every registerSound call;
     * moved below them, registerSound would find SOUND_EVENTS still null and class loading would
     * fail with a NullPointerException. The namespace string here must match the one in
     * registerSound, since the register names its entries under this namespace while the supplier
     * builds the event from a separately built id.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "ftbragnarok");

    /**
     * Shared helper for every field below; each call adds one entry named after its argument, so
     * two fields passing the same name make DeferredRegister reject the second, and the whole
     * class fails to initialize.
     */
    private static RegistryObject<SoundEvent> registerSound(String name) {
        // Built eagerly at class init, so a name with characters ResourceLocation rejects (for
        // example an upper-case letter) fails here rather than at registration; "music.hel" gives
        // the id ftbragnarok:music.hel.
        ResourceLocation id = new ResourceLocation("ftbragnarok", name);
        // The supplier is lazy: the static factory on SoundEvent runs only when the register
        // fires, and the returned RegistryObject resolves to that instance, so calling get() on a
        // field before registration fails instead of returning a value.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    // ==========================================
    // BOSS MUSIC TRACKS
    // ==========================================
    public static final RegistryObject<SoundEvent> HEL_MUSIC = registerSound("music.hel");
    /**
     * Each music track uses the music. prefix, so SURTR_MUSIC resolves to ftbragnarok:music.surtr;
     * a matching key in the namespace's sounds.json is what ties the id to audio files.
     */
    public static final RegistryObject<SoundEvent> SURTR_MUSIC = registerSound("music.surtr");
    public static final RegistryObject<SoundEvent> YMIR_MUSIC = registerSound("music.ymir");
    public static final RegistryObject<SoundEvent> SKOLL_HATI_MUSIC = registerSound("music.skoll_hati");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_MUSIC = registerSound("music.jormungandr");
    public static final RegistryObject<SoundEvent> NIDHOGG_MUSIC = registerSound("music.nidhogg");
    /**
     * Registered as its own id, ftbragnarok:music.nidhogg_intro, separate from NIDHOGG_MUSIC, so
     * code that wants both must play each event itself.
     */
    public static final RegistryObject<SoundEvent> NIDHOGG_MUSIC_INTRO = registerSound("music.nidhogg_intro");
    /**
     * Breaks the boss-name pattern of the other tracks and lacks the _MUSIC suffix, yet its name
     * still starts with music., giving ftbragnarok:music.architects_exodus.
     */
    public static final RegistryObject<SoundEvent> ARCHITECTS_EXODUS = registerSound("music.architects_exodus");

    // ==========================================
    // HEL — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> HEL_AMBIENT = registerSound("entity.hel.ambient");
    /**
     * Hel's twelve entity sounds follow entity.<boss>.<action>; HEL_HURT becomes
     * ftbragnarok:entity.hel.hurt, and renaming a string changes the id that sounds.json and any
     * command referencing it must use.
     */
    public static final RegistryObject<SoundEvent> HEL_HURT = registerSound("entity.hel.hurt");
    public static final RegistryObject<SoundEvent> HEL_DEATH = registerSound("entity.hel.death");
    public static final RegistryObject<SoundEvent> HEL_STEP = registerSound("entity.hel.step");
    public static final RegistryObject<SoundEvent> HEL_ATTACK = registerSound("entity.hel.attack");
    public static final RegistryObject<SoundEvent> HEL_TELEPORT = registerSound("entity.hel.teleport");
    public static final RegistryObject<SoundEvent> HEL_CAST = registerSound("entity.hel.cast");
    public static final RegistryObject<SoundEvent> HEL_SUMMON = registerSound("entity.hel.summon");
    public static final RegistryObject<SoundEvent> HEL_SHIELD = registerSound("entity.hel.shield");
    public static final RegistryObject<SoundEvent> HEL_STARFALL = registerSound("entity.hel.starfall");
    public static final RegistryObject<SoundEvent> HEL_SOUL_FIREBALL = registerSound("entity.hel.soul_fireball");
    public static final RegistryObject<SoundEvent> HEL_CHAINS = registerSound("entity.hel.chains");

    // ==========================================
    // HEL — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> HEL_VOICE_INTRO = registerSound("voice.hel.intro");
    /**
     * Hel's voice lines run intro, combat, phase2 to phase4 and death with no enraged entry,
     * unlike Surtr, Ymir and Nidhogg below.
     */
    public static final RegistryObject<SoundEvent> HEL_VOICE_COMBAT = registerSound("voice.hel.combat");
    public static final RegistryObject<SoundEvent> HEL_VOICE_PHASE2 = registerSound("voice.hel.phase2");
    public static final RegistryObject<SoundEvent> HEL_VOICE_PHASE3 = registerSound("voice.hel.phase3");
    public static final RegistryObject<SoundEvent> HEL_VOICE_PHASE4 = registerSound("voice.hel.phase4");
    public static final RegistryObject<SoundEvent> HEL_VOICE_DEATH = registerSound("voice.hel.death");

    // ==========================================
    // SURTR — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> SURTR_AMBIENT = registerSound("entity.surtr.ambient");
    /**
     * Surtr's entity sounds add charge, eruption, inferno_armor, roar and spawn to the common
     * ambient, hurt, death, step, attack and cast set.
     */
    public static final RegistryObject<SoundEvent> SURTR_HURT = registerSound("entity.surtr.hurt");
    public static final RegistryObject<SoundEvent> SURTR_DEATH = registerSound("entity.surtr.death");
    public static final RegistryObject<SoundEvent> SURTR_STEP = registerSound("entity.surtr.step");
    public static final RegistryObject<SoundEvent> SURTR_ATTACK = registerSound("entity.surtr.attack");
    public static final RegistryObject<SoundEvent> SURTR_CHARGE = registerSound("entity.surtr.charge");
    public static final RegistryObject<SoundEvent> SURTR_ERUPTION = registerSound("entity.surtr.eruption");
    public static final RegistryObject<SoundEvent> SURTR_INFERNO_ARMOR = registerSound("entity.surtr.inferno_armor");
    public static final RegistryObject<SoundEvent> SURTR_CAST = registerSound("entity.surtr.cast");
    public static final RegistryObject<SoundEvent> SURTR_ROAR = registerSound("entity.surtr.roar");
    public static final RegistryObject<SoundEvent> SURTR_SPAWN = registerSound("entity.surtr.spawn");

    // ==========================================
    // SURTR — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> SURTR_VOICE_INTRO = registerSound("voice.surtr.intro");
    /**
     * Surtr's set is the fullest voice layout here: intro, combat, phase2 to phase4, enraged and
     * death, seven ids under voice.surtr.
     */
    public static final RegistryObject<SoundEvent> SURTR_VOICE_COMBAT = registerSound("voice.surtr.combat");
    public static final RegistryObject<SoundEvent> SURTR_VOICE_PHASE2 = registerSound("voice.surtr.phase2");
    public static final RegistryObject<SoundEvent> SURTR_VOICE_PHASE3 = registerSound("voice.surtr.phase3");
    public static final RegistryObject<SoundEvent> SURTR_VOICE_PHASE4 = registerSound("voice.surtr.phase4");
    public static final RegistryObject<SoundEvent> SURTR_VOICE_ENRAGED = registerSound("voice.surtr.enraged");
    public static final RegistryObject<SoundEvent> SURTR_VOICE_DEATH = registerSound("voice.surtr.death");

    // ==========================================
    // YMIR — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> YMIR_AMBIENT = registerSound("entity.ymir.ambient");
    /**
     * Ymir's twelve entity sounds include a teleport entry of its own, so
     * ftbragnarok:entity.ymir.teleport and ftbragnarok:entity.hel.teleport are distinct events
     * with separate audio mappings.
     */
    public static final RegistryObject<SoundEvent> YMIR_HURT = registerSound("entity.ymir.hurt");
    public static final RegistryObject<SoundEvent> YMIR_DEATH = registerSound("entity.ymir.death");
    public static final RegistryObject<SoundEvent> YMIR_STEP = registerSound("entity.ymir.step");
    public static final RegistryObject<SoundEvent> YMIR_ATTACK = registerSound("entity.ymir.attack");
    public static final RegistryObject<SoundEvent> YMIR_STOMP = registerSound("entity.ymir.stomp");
    public static final RegistryObject<SoundEvent> YMIR_BREATH = registerSound("entity.ymir.breath");
    public static final RegistryObject<SoundEvent> YMIR_LEAP = registerSound("entity.ymir.leap");
    public static final RegistryObject<SoundEvent> YMIR_CHAIN_GRAB = registerSound("entity.ymir.chain_grab");
    public static final RegistryObject<SoundEvent> YMIR_FROST_ARMOR = registerSound("entity.ymir.frost_armor");
    public static final RegistryObject<SoundEvent> YMIR_CAST = registerSound("entity.ymir.cast");
    public static final RegistryObject<SoundEvent> YMIR_TELEPORT = registerSound("entity.ymir.teleport");

    // ==========================================
    // YMIR — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> YMIR_VOICE_INTRO = registerSound("voice.ymir.intro");
    /**
     * Same seven-line layout as Surtr's voice set, each resolving under voice.ymir, such as
     * ftbragnarok:voice.ymir.enraged.
     */
    public static final RegistryObject<SoundEvent> YMIR_VOICE_COMBAT = registerSound("voice.ymir.combat");
    public static final RegistryObject<SoundEvent> YMIR_VOICE_PHASE2 = registerSound("voice.ymir.phase2");
    public static final RegistryObject<SoundEvent> YMIR_VOICE_PHASE3 = registerSound("voice.ymir.phase3");
    public static final RegistryObject<SoundEvent> YMIR_VOICE_PHASE4 = registerSound("voice.ymir.phase4");
    public static final RegistryObject<SoundEvent> YMIR_VOICE_ENRAGED = registerSound("voice.ymir.enraged");
    public static final RegistryObject<SoundEvent> YMIR_VOICE_DEATH = registerSound("voice.ymir.death");

    // ==========================================
    // SKOLL — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> SKOLL_AMBIENT = registerSound("entity.skoll.ambient");
    /**
     * Skoll's sounds sit under entity.skoll rather than sharing the combined skoll_hati name used
     * for the music track, so the two wolves have separate ids for every action.
     */
    public static final RegistryObject<SoundEvent> SKOLL_HURT = registerSound("entity.skoll.hurt");
    public static final RegistryObject<SoundEvent> SKOLL_DEATH = registerSound("entity.skoll.death");
    public static final RegistryObject<SoundEvent> SKOLL_STEP = registerSound("entity.skoll.step");
    public static final RegistryObject<SoundEvent> SKOLL_ATTACK = registerSound("entity.skoll.attack");
    public static final RegistryObject<SoundEvent> SKOLL_HOWL = registerSound("entity.skoll.howl");
    public static final RegistryObject<SoundEvent> SKOLL_FIREDASH = registerSound("entity.skoll.firedash");
    public static final RegistryObject<SoundEvent> SKOLL_CAST = registerSound("entity.skoll.cast");
    public static final RegistryObject<SoundEvent> SKOLL_ENRAGED = registerSound("entity.skoll.enraged");
    /**
     * The twin_death name also appears under Hati; the two register as different ids because the
     * boss segment differs, so no duplicate-name clash occurs.
     */
    public static final RegistryObject<SoundEvent> SKOLL_TWIN_DEATH = registerSound("entity.skoll.twin_death");

    // ==========================================
    // SKOLL — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> SKOLL_VOICE_INTRO = registerSound("voice.skoll.intro");
    /**
     * Skoll has only five voice lines, stopping at phase2 before enraged and death, so there is no
     * voice.skoll.phase3 id to request.
     */
    public static final RegistryObject<SoundEvent> SKOLL_VOICE_COMBAT = registerSound("voice.skoll.combat");
    public static final RegistryObject<SoundEvent> SKOLL_VOICE_PHASE2 = registerSound("voice.skoll.phase2");
    public static final RegistryObject<SoundEvent> SKOLL_VOICE_ENRAGED = registerSound("voice.skoll.enraged");
    public static final RegistryObject<SoundEvent> SKOLL_VOICE_DEATH = registerSound("voice.skoll.death");

    // ==========================================
    // HATI — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> HATI_AMBIENT = registerSound("entity.hati.ambient");
    /**
     * Hati mirrors Skoll's ambient, hurt, death, step, attack, howl, cast, enraged and twin_death
     * entries but has leap and heal in place of Skoll's firedash.
     */
    public static final RegistryObject<SoundEvent> HATI_HURT = registerSound("entity.hati.hurt");
    public static final RegistryObject<SoundEvent> HATI_DEATH = registerSound("entity.hati.death");
    public static final RegistryObject<SoundEvent> HATI_STEP = registerSound("entity.hati.step");
    public static final RegistryObject<SoundEvent> HATI_ATTACK = registerSound("entity.hati.attack");
    public static final RegistryObject<SoundEvent> HATI_HOWL = registerSound("entity.hati.howl");
    public static final RegistryObject<SoundEvent> HATI_LEAP = registerSound("entity.hati.leap");
    public static final RegistryObject<SoundEvent> HATI_CAST = registerSound("entity.hati.cast");
    public static final RegistryObject<SoundEvent> HATI_HEAL = registerSound("entity.hati.heal");
    public static final RegistryObject<SoundEvent> HATI_ENRAGED = registerSound("entity.hati.enraged");
    /**
     * Resolves to ftbragnarok:entity.hati.twin_death, a separate id from SKOLL_TWIN_DEATH.
     */
    public static final RegistryObject<SoundEvent> HATI_TWIN_DEATH = registerSound("entity.hati.twin_death");

    // ==========================================
    // HATI — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> HATI_VOICE_INTRO = registerSound("voice.hati.intro");
    /**
     * Same five-line layout as Skoll's voice set, under voice.hati.
     */
    public static final RegistryObject<SoundEvent> HATI_VOICE_COMBAT = registerSound("voice.hati.combat");
    public static final RegistryObject<SoundEvent> HATI_VOICE_PHASE2 = registerSound("voice.hati.phase2");
    public static final RegistryObject<SoundEvent> HATI_VOICE_ENRAGED = registerSound("voice.hati.enraged");
    public static final RegistryObject<SoundEvent> HATI_VOICE_DEATH = registerSound("voice.hati.death");

    // ==========================================
    // JORMUNGANDR — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> JORMUNGANDR_AMBIENT = registerSound("entity.jormungandr.ambient");
    /**
     * Jormungandr's thirteen entity sounds, the most of any boss here, use move where the other
     * walking bosses use step; submerge and emerge are two separate ids rather than one.
     */
    public static final RegistryObject<SoundEvent> JORMUNGANDR_HURT = registerSound("entity.jormungandr.hurt");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_DEATH = registerSound("entity.jormungandr.death");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_MOVE = registerSound("entity.jormungandr.move");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_ATTACK = registerSound("entity.jormungandr.attack");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_ROAR = registerSound("entity.jormungandr.roar");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VENOM_BREATH = registerSound("entity.jormungandr.venom_breath");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_WHIRLPOOL = registerSound("entity.jormungandr.whirlpool");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_TAIL_SLAM = registerSound("entity.jormungandr.tail_slam");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_CONSTRICT = registerSound("entity.jormungandr.constrict");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_LEAP = registerSound("entity.jormungandr.leap");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_SUBMERGE = registerSound("entity.jormungandr.submerge");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_EMERGE = registerSound("entity.jormungandr.emerge");

    // ==========================================
    // JORMUNGANDR — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_INTRO = registerSound("voice.jormungandr.intro");
    /**
     * Six voice lines matching Hel's layout, from intro through phase4 to death with no enraged
     * entry.
     */
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_COMBAT = registerSound("voice.jormungandr.combat");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_PHASE2 = registerSound("voice.jormungandr.phase2");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_PHASE3 = registerSound("voice.jormungandr.phase3");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_PHASE4 = registerSound("voice.jormungandr.phase4");
    public static final RegistryObject<SoundEvent> JORMUNGANDR_VOICE_DEATH = registerSound("voice.jormungandr.death");

    // ==========================================
    // NIDHOGG — ENTITY SOUNDS
    // ==========================================
    public static final RegistryObject<SoundEvent> NIDHOGG_AMBIENT = registerSound("entity.nidhogg.ambient");
    /**
     * Nidhogg's entity sounds have no step entry; flap is registered instead, along with breath,
     * blast, dive, pound, slam and summon actions.
     */
    public static final RegistryObject<SoundEvent> NIDHOGG_HURT = registerSound("entity.nidhogg.hurt");
    public static final RegistryObject<SoundEvent> NIDHOGG_DEATH = registerSound("entity.nidhogg.death");
    public static final RegistryObject<SoundEvent> NIDHOGG_ATTACK = registerSound("entity.nidhogg.attack");
    public static final RegistryObject<SoundEvent> NIDHOGG_ROAR = registerSound("entity.nidhogg.roar");
    public static final RegistryObject<SoundEvent> NIDHOGG_FIRE_BREATH = registerSound("entity.nidhogg.fire_breath");
    public static final RegistryObject<SoundEvent> NIDHOGG_WING_BLAST = registerSound("entity.nidhogg.wing_blast");
    public static final RegistryObject<SoundEvent> NIDHOGG_DIVE = registerSound("entity.nidhogg.dive");
    public static final RegistryObject<SoundEvent> NIDHOGG_GROUND_POUND = registerSound("entity.nidhogg.ground_pound");
    public static final RegistryObject<SoundEvent> NIDHOGG_TAIL_SLAM = registerSound("entity.nidhogg.tail_slam");
    public static final RegistryObject<SoundEvent> NIDHOGG_SUMMON = registerSound("entity.nidhogg.summon");
    public static final RegistryObject<SoundEvent> NIDHOGG_FLAP = registerSound("entity.nidhogg.flap");

    // ==========================================
    // NIDHOGG — VOICE LINES
    // ==========================================
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_INTRO = registerSound("voice.nidhogg.intro");
    /**
     * Seven voice lines in the same layout as Surtr and Ymir; these are the last entries, and a
     * new boss needs its own group of registerSound calls with names that stay unique within the
     * register.
     */
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_COMBAT = registerSound("voice.nidhogg.combat");
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_PHASE2 = registerSound("voice.nidhogg.phase2");
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_PHASE3 = registerSound("voice.nidhogg.phase3");
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_PHASE4 = registerSound("voice.nidhogg.phase4");
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_ENRAGED = registerSound("voice.nidhogg.enraged");
    public static final RegistryObject<SoundEvent> NIDHOGG_VOICE_DEATH = registerSound("voice.nidhogg.death");
}
