/*
 * Produces the English (en_us) language file for the mod: names for the boss entities and their
 * spawn eggs, the heart items, the music disc and its track text, and title/description pairs for
 * the boss advancements. Most bosses go through addEntityAndEgg, which derives the egg's name from
 * the entity's name. Skoll and Hati are written out one by one because they share one spawn egg.
 */
package dev.ftb.mods.ftbragnarok.datagen;

import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.LanguageProvider;

public class ModLangProvider extends LanguageProvider {
    public ModLangProvider(PackOutput packOutput) {
        super(packOutput, "ftbragnarok", "en_us");
    }

    @Override
    protected void addTranslations() {
        // Each call yields two entries, for example "Surtr" for the entity and "Surtr Spawn Egg"
        // for its egg.
        addEntityAndEgg(ModEntityTypes.SURTR.get(), ModItems.SURTR_SPAWN_EGG.get(), "Surtr");
        addEntityAndEgg(ModEntityTypes.HEL.get(), ModItems.HEL_SPAWN_EGG.get(), "Hel");
        addEntityAndEgg(ModEntityTypes.NIDHOGG.get(), ModItems.NIDHOGG_SPAWN_EGG.get(), "Nidhogg");
        addEntityAndEgg(ModEntityTypes.YMIR.get(), ModItems.YMIR_SPAWN_EGG.get(), "Ymir");
        addEntityAndEgg(ModEntityTypes.JORMUNGANDR.get(), ModItems.JORMUNGANDR_SPAWN_EGG.get(), "Jormungandr");

        // Skoll and Hati get separate entity names but one shared egg, so they cannot use
        // addEntityAndEgg, which pairs one entity with one egg.
        add(ModEntityTypes.SKOLL.get(), "Skoll");
        add(ModEntityTypes.HATI.get(), "Hati");
        add(ModItems.SKOLL_HATI_SPAWN_EGG.get(), "Skoll & Hati Spawn Egg");
        // Entered by raw key rather than through an entity type, so the combined name exists only
        // under exactly this key string.
        add("entity.ftbragnarok.skoll_hati", "Skoll & Hati");

        // Hel Clone gets only an entity name; no spawn egg entry is written for it.
        add(ModEntityTypes.HEL_CLONE.get(), "Hel Clone");

        // Hearts
        add(ModItems.DEAD_HEART.get(), "Dead Heart");
        add(ModItems.FROST_HEART.get(), "Frost Heart");
        add(ModItems.VENOM_HEART.get(), "Venom Heart");
        add(ModItems.FLAME_HEART.get(), "Flame Heart");
        add(ModItems.SKOLL_HEART.get(), "Skoll Heart");
        add(ModItems.HATI_HEART.get(), "Hati Heart");
        add(ModItems.ECLIPSE_HEART.get(), "Eclipse Heart");
        add(ModItems.DESTRUCTION_HEART.get(), "Destruction Heart");

        // Music disc
        add(ModItems.MUSIC_DISC_CHOSEN_OF_VALHALLA.get(), "Music Disc");
        add("item.ftbragnarok.music_disc_chosen_of_valhalla.desc", "Chosen of Valhalla");
        add("subtitles.ftbragnarok.music.hel", "Hel's Dread");

        // Advancements
        add("advancement.ftbragnarok.boss.root.title", "Ragnarok");
        add("advancement.ftbragnarok.boss.root.description", "Ragnarok Awaits");
        add("advancement.ftbragnarok.boss.deaths_herald.title", "Death's Herald");
        add("advancement.ftbragnarok.boss.deaths_herald.description", "Consume the Dead Heart of Hel, Queen of the Underworld");
        add("advancement.ftbragnarok.boss.frost_giant_slayer.title", "Frost Giant Slayer");
        add("advancement.ftbragnarok.boss.frost_giant_slayer.description", "Consume the Frost Heart of Ymir, the Primordial Giant");
        add("advancement.ftbragnarok.boss.serpent_slayer.title", "Serpent Slayer");
        add("advancement.ftbragnarok.boss.serpent_slayer.description", "Consume the Venom Heart of Jormungandr, the World Serpent");
        add("advancement.ftbragnarok.boss.flame_lord_slayer.title", "Flame Lord Slayer");
        add("advancement.ftbragnarok.boss.flame_lord_slayer.description", "Consume the Flame Heart of Surtr, Lord of the Fire Giants");
        add("advancement.ftbragnarok.boss.eclipse_hunters.title", "Eclipse Hunters");
        add("advancement.ftbragnarok.boss.eclipse_hunters.description", "Consume the Eclipse Heart, forged from the hearts of Skoll and Hati");
        add("advancement.ftbragnarok.boss.world_ender.title", "World Ender");
        add("advancement.ftbragnarok.boss.world_ender.description", "Consume the Destruction Heart of Nidhogg, Devourer of Worlds");
        add("advancement.ftbragnarok.boss.ragnarok_complete.title", "Ragnarok Complete");
        add("advancement.ftbragnarok.boss.ragnarok_complete.description", "Consume the hearts of all the Norse bosses");
        add("advancement.ftbragnarok.boss.both_paths.title", "Both Paths");
        add("advancement.ftbragnarok.boss.both_paths.description", "Defeat both Ymir and Jormungandr");
    }

    /**
     * Writes the entity name as given and the egg name with " Spawn Egg" appended, both into the
     * same en_us file.
     */
    private void addEntityAndEgg(EntityType<? extends Entity> entityType, Item spawnEgg, String translation) {
        add(entityType, translation);
        add(spawnEgg, translation + " Spawn Egg");
    }
}
