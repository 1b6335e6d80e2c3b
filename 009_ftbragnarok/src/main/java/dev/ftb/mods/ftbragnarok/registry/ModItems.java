/*
 * Registers the mod's items under ftbragnarok: spawn eggs for boss entity types, one shared egg
 * for Skoll and Hati, boss hearts, heart fragments and music discs, plus a deferred register for
 * creative mode tabs. Eggs made through registerSpawnEgg take their names from the entity type's
 * id and are also collected in SPAWN_EGGS. The Skoll and Hati egg is registered directly and is
 * not in that list. Reading the ModEntityTypes fields here initialises that class first, so the
 * entity RegistryObjects exist before the eggs refer to them.
 */
package dev.ftb.mods.ftbragnarok.registry;

import dev.ftb.mods.ftbragnarok.item.BossHeartItem;
import dev.ftb.mods.ftbragnarok.item.HeartFragmentItem;
import dev.ftb.mods.ftbragnarok.item.TwinWolfSpawnEggItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * ITEMS and SPAWN_EGGS must both be initialised before the egg fields, because
     * registerSpawnEgg uses both while those static fields initialise; moving either lower fails
     * with a NullPointerException.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ftbragnarok");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "ftbragnarok");

    // Spawn eggs created by registerSpawnEgg
    public static final List<RegistryObject<Item>> SPAWN_EGGS = new ArrayList<>();

    // Boss spawn eggs
    public static final RegistryObject<Item> SURTR_SPAWN_EGG = registerSpawnEgg(
            ModEntityTypes.SURTR, -12114651, -1483758);
    /**
     * Each egg's name is built from its entity's id plus _spawn_egg. The two int arguments are
     * passed unchanged to ForgeSpawnEggItem as bgColor and hiColor.
     */
    public static final RegistryObject<Item> HEL_SPAWN_EGG = registerSpawnEgg(
            ModEntityTypes.HEL, -13821106, -7643914);
    public static final RegistryObject<Item> NIDHOGG_SPAWN_EGG = registerSpawnEgg(
            ModEntityTypes.NIDHOGG, -14737633, -7667712);
    public static final RegistryObject<Item> YMIR_SPAWN_EGG = registerSpawnEgg(
            ModEntityTypes.YMIR, -6433304, -11895351);
    public static final RegistryObject<Item> JORMUNGANDR_SPAWN_EGG = registerSpawnEgg(
            ModEntityTypes.JORMUNGANDR, -14987970, -12743829);

    // Special: Skoll & Hati use a single spawn egg (TwinWolfSpawnEggItem)
    public static final RegistryObject<Item> SKOLL_HATI_SPAWN_EGG = ITEMS.register("skoll_hati_spawn_egg",
            () -> new TwinWolfSpawnEggItem(new Item.Properties().m_41487_(16)));

    // Boss heart items
    public static final RegistryObject<Item> DEAD_HEART = ITEMS.register("dead_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Every heart is built with the same property chain. Only SKOLL_HEART and HATI_HEART use plain
     * Item; the rest use BossHeartItem.
     */
    public static final RegistryObject<Item> FROST_HEART = ITEMS.register("frost_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> VENOM_HEART = ITEMS.register("venom_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> FLAME_HEART = ITEMS.register("flame_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * A plain Item, unlike the BossHeartItem hearts around it, so none of that class's overrides
     * apply to it.
     */
    public static final RegistryObject<Item> SKOLL_HEART = ITEMS.register("skoll_heart", () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> HATI_HEART = ITEMS.register("hati_heart", () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> ECLIPSE_HEART = ITEMS.register("eclipse_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> DESTRUCTION_HEART = ITEMS.register("destruction_heart", () -> new BossHeartItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC).m_41486_()));

    // Heart fragments
    public static final RegistryObject<Item> BUFF_HEART = ITEMS.register("buff_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.BUFF, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The fragments differ only in FragmentType and item name. They pass 1 to m_41487_, where the
     * hearts pass 64.
     */
    public static final RegistryObject<Item> DEBUFF_HEART = ITEMS.register("debuff_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.DEBUFF, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> EMPTY_HEART = ITEMS.register("empty_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.EMPTY, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> EXPLOSIVE_HEART = ITEMS.register("explosive_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.EXPLOSIVE, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> HEALING_HEART = ITEMS.register("healing_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.HEALING, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> WITHER_HEART = ITEMS.register("wither_heart", () -> new HeartFragmentItem(HeartFragmentItem.FragmentType.WITHER, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    // Music discs
    public static final RegistryObject<Item> MUSIC_DISC_CHOSEN_OF_VALHALLA = ITEMS.register(
            "music_disc_chosen_of_valhalla",
            () -> new RecordItem(15, ModSounds.ARCHITECTS_EXODUS,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 243));

    /**
     * RecordItem's first argument is its comparator output. This disc and the next four use 14
     * with 180, while the first disc uses 15 with 243.
     */
    public static final RegistryObject<Item> MUSIC_DISC_HEL = ITEMS.register(
            "music_disc_hel",
            () -> new RecordItem(14, ModSounds.HEL_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 180));

    public static final RegistryObject<Item> MUSIC_DISC_SURTR = ITEMS.register(
            "music_disc_surtr",
            () -> new RecordItem(14, ModSounds.SURTR_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 180));

    public static final RegistryObject<Item> MUSIC_DISC_YMIR = ITEMS.register(
            "music_disc_ymir",
            () -> new RecordItem(14, ModSounds.YMIR_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 180));

    public static final RegistryObject<Item> MUSIC_DISC_SKOLL_HATI = ITEMS.register(
            "music_disc_skoll_hati",
            () -> new RecordItem(14, ModSounds.SKOLL_HATI_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 180));

    public static final RegistryObject<Item> MUSIC_DISC_JORMUNGANDR = ITEMS.register(
            "music_disc_jormungandr",
            () -> new RecordItem(14, ModSounds.JORMUNGANDR_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 180));

    /**
     * Uses 15 with 240 as its first and last arguments, unlike the five discs before it. Only the
     * first disc is Rarity.RARE; all the others are EPIC.
     */
    public static final RegistryObject<Item> MUSIC_DISC_NIDHOGG = ITEMS.register(
            "music_disc_nidhogg",
            () -> new RecordItem(15, ModSounds.NIDHOGG_MUSIC,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 240));

    /**
     * Registers an egg item and records it in SPAWN_EGGS. The raw Supplier cast hands over the
     * RegistryObject itself, so the entity type is looked up when the egg needs it, not when the
     * item is constructed.
     */
    private static RegistryObject<Item> registerSpawnEgg(RegistryObject<? extends EntityType<? extends Mob>> type, int bgColor, int hiColor) {
        // A RegistryObject's id is fixed when it is created, so this works before the entity
        // register has fired.
        String name = type.getId().m_135815_();
        RegistryObject<Item> egg = ITEMS.register(name + "_spawn_egg",
                () -> new ForgeSpawnEggItem((Supplier) type, bgColor, hiColor, new Item.Properties()));
        // Appended right after registration, so SPAWN_EGGS follows the declaration order of the
        // egg fields.
        SPAWN_EGGS.add(egg);
        return egg;
    }
}
