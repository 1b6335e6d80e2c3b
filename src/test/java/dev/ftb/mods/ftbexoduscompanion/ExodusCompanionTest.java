/*
 * Checks the Exodus companion's registrations and event handlers inside a server booted once
 * through Loader. The tests cover the server config and its range, a smithing serializer that
 * keeps NBT (both from JSON and over the network, plus a pack recipe loaded on reload), brewing
 * recipes and their JEI listing, and a client log filter. They also cover spawn denial in the
 * Helheim safe zone, cancelling right-clicks on dropped items, Woot mob shard kill credit, and
 * KubeJS native event binding. Most tests post events on MinecraftForge.EVENT_BUS and then inspect
 * the event's result or the item and entity state the handlers change. The static fields, the
 * server and the event bus are shared across tests.
 */
package dev.ftb.mods.ftbexoduscompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbexoduscompanion.config.CompanionConfig;
import dev.ftb.mods.ftbexoduscompanion.events.NativeEventsBinding;
import dev.ftb.mods.ftbexoduscompanion.events.WootMobShardKillCredit;
import dev.latvian.mods.kubejs.script.ScriptType;
import io.netty.buffer.Unpooled;
import mezz.jei.api.constants.RecipeTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import standin.KubeJS;
import standin.Loader;
import wootrevived.api.WootFactoryMob;
import wootrevived.woot.items.mob_shard.MobShardProjectile;
import wootrevived.woot.registries.WootFactoryMobsRegistry;

class ExodusCompanionTest {
    /**
     * Static initialisers run in order, so the loader boots before the two item lookups below use
     * the registries.
     */
    private static final Loader LOADER = Loader.boot();
    private static final Item dreadShard = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("iceandfire:dread_shard"));
    private static final Item jellyBean = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("alexscaves:jelly_bean"));

    /**
     * A bare monster class, so tests can build entity types in any MobCategory without a real mod
     * entity.
     */
    static class Grunt extends Monster {
        Grunt(EntityType<? extends Grunt> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Builds a mob of the given type and passes it x, a fixed 64 and z. The spawn and shard tests
     * choose those x and z values to land inside or outside a distance.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, Level level, double x, double z) {
        T mob = type.m_20615_(level);
        mob.m_6034_(x, 64, z);
        return mob;
    }

    @Test
    void serverConfigRegisteredWithDefaultAndRange() {
        // The mod registers one config, and the first entry is expected to be the server config.
        ModConfig config = LOADER.configs("ftbexoduscompanion").get(0);
        assertEquals(ModConfig.Type.SERVER, config.getType());
        var radius = config.getSpec().getSpec().get("helheim.safe_zone_radius");
        assertEquals(32, radius.getDefault());
        // The range is inclusive at both ends: 0 and 256 pass, while -1 and 257 fail.
        assertTrue(radius.test(0) && radius.test(256));
        assertFalse(radius.test(-1) || radius.test(257));
        // Without any override, the live value reads the default of 32.
        assertEquals(32, CompanionConfig.HELHEIM_SAFE_ZONE_RADIUS.get());
    }

    @Test
    @SuppressWarnings("unchecked")
    void smithingTransformNbtReadFromJsonAndSentOverTheNetwork() {
        ResourceLocation id = new ResourceLocation("ftbexoduscompanion", "awkward_upgrade");
        var serializer = (RecipeSerializer<Recipe<?>>) BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(FTBExodusCompanion.id("smithing_transform_nbt"));
        // The JSON has a template, a base, an addition given as an array, and a result whose nbt
        // string names a potion.
        var json = JsonParser.parseString("""
                {"template": {"item": "minecraft:book"}, "base": {"item": "minecraft:potion"},
                 "addition": [{"item": "minecraft:nether_wart"}],
                 "result": {"item": "minecraft:potion", "nbt": "{Potion: \\"minecraft:awkward\\"}"}}""").getAsJsonObject();
        Recipe<?> recipe = serializer.m_6729_(id, json);
        // A recipe read from JSON reports the same serializer it was read with.
        assertSame(serializer, recipe.m_7703_());

        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        serializer.m_6178_(buffer, recipe);
        // Writes the recipe to a buffer and reads it back, as the server does when sending recipes
        // to a client.
        Recipe<?> received = serializer.m_8005_(id, buffer);
        assertEquals(id, received.m_6423_());

        // Writes the received recipe again and reads it field by field, checking that nothing was
        // lost in the first round trip.
        FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
        serializer.m_6178_(again, received);
        // Each Ingredient read consumes the next entry, so these three calls check the template,
        // base and addition in the order they are written.
        assertTrue(Ingredient.m_43940_(again).test(new ItemStack(Items.f_42517_)));
        assertTrue(Ingredient.m_43940_(again).test(new ItemStack(Items.f_42589_)));
        assertTrue(Ingredient.m_43940_(again).test(new ItemStack(Items.NETHER_WART)));
        // The result stack follows the three ingredients and keeps the potion named in the JSON
        // nbt.
        ItemStack result = again.m_130267_();
        assertSame(Items.f_42589_, result.m_41720_());
        assertSame(Potions.f_43602_, PotionUtils.m_43579_(result));

        json.remove("template");
        // A recipe without a template is rejected.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, json));
        json.add("template", JsonParser.parseString("{\"item\": \"iceandfire:nothing\"}"));
        // A template naming iceandfire:nothing is rejected the same way.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, json));
    }

    /** A pack's recipes are read at start and on /reload by the serializer their type names; a failing one is skipped. */
    @Test
    void smithingTransformNbtPackRecipeCraftsItsResultWithNbt() throws Exception {
        MinecraftServer server = LOADER.server();
        // The reload command reports 1 when it runs.
        assertEquals(1, server.m_129892_().m_230957_(server.m_129893_(), "reload"));
        ServerLevel level = server.m_129783_();
        RecipeManager recipes = level.m_7465_();
        // The pack's broken_potion recipe failed to load, so it is absent while the other recipes
        // load.
        assertFalse(recipes.getRecipes().stream().anyMatch(r -> r.m_6423_().equals(new ResourceLocation("ftbexoduscompanion_test", "broken_potion"))));

        ItemStack book = new ItemStack(Items.f_42517_);
        // Slots 0, 1 and 2 hold the template, the base and the addition, in the order the recipe
        // tests them.
        SimpleContainer table = new SimpleContainer(book, new ItemStack(Items.f_42589_), new ItemStack(Items.NETHER_WART));
        SmithingRecipe recipe = recipes.m_44015_(RecipeType.SMITHING, table, level).orElseThrow();
        assertEquals(new ResourceLocation("ftbexoduscompanion_test", "awkward_potion"), recipe.m_6423_());
        assertTrue(recipe.m_266253_(book) && recipe.m_266166_(table.m_8020_(1)) && recipe.m_266343_(table.m_8020_(2)));
        // The stack held in book fits only the template slot: it matches neither the base nor the
        // addition test.
        assertFalse(recipe.m_266166_(book) || recipe.m_266343_(book));
        ItemStack crafted = recipe.m_5874_(table, level.registryAccess());
        assertSame(Items.f_42589_, crafted.m_41720_());
        assertSame(Potions.f_43602_, PotionUtils.m_43579_(crafted));
        // Each assemble call returns a new stack, so crafted results never share one instance.
        assertNotSame(crafted, recipe.m_5874_(table, level.registryAccess()));

        table.m_6836_(2, new ItemStack(Items.f_42517_));
        // With the stack held in book in the addition slot, no smithing recipe matches any more.
        assertTrue(recipes.m_44015_(RecipeType.SMITHING, table, level).isEmpty());
    }

    @Test
    void brewingRecipesGiveAwkwardPotions() {
        ItemStack water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        ItemStack bean = new ItemStack(jellyBean);
        // Three brews: the water potion with dread shard, the jelly bean with nether wart, and the
        // jelly bean with dread shard. Each must yield the same potion.
        for (var brew : List.of(List.of(water, new ItemStack(dreadShard)), List.of(bean, new ItemStack(Items.NETHER_WART)),
                List.of(bean, new ItemStack(dreadShard)))) {
            ItemStack out = BrewingRecipeRegistry.getOutput(brew.get(0), brew.get(1));
            assertSame(Items.f_42589_, out.m_41720_());
            assertSame(Potions.f_43602_, PotionUtils.m_43579_(out));
        }
        ItemStack awkward = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43602_);
        // The dread shard recipe takes only the water input: an input already carrying the
        // resulting potion gives an empty stack.
        assertTrue(BrewingRecipeRegistry.getOutput(awkward, new ItemStack(dreadShard)).m_41619_());
        ItemStack waterBean = PotionUtils.m_43549_(new ItemStack(jellyBean), Potions.f_43599_);
        // A jelly bean carrying the water potion data does not match the bean recipe, so the
        // output is empty.
        assertTrue(BrewingRecipeRegistry.getOutput(waterBean, new ItemStack(Items.NETHER_WART)).m_41619_());
    }

    @Test
    void jeiPluginAddsTheBrewingRecipes() {
        var recipes = LOADER.jei().recipes(RecipeTypes.BREWING);
        // JEI lists exactly the three brews, in the same order as the brewing test above.
        assertEquals(3, recipes.size());
        assertSame(dreadShard, recipes.get(0).getIngredients().get(0).m_41720_());
        assertSame(Potions.f_43599_, PotionUtils.m_43579_(recipes.get(0).getPotionInputs().get(0)));
        assertSame(Potions.f_43602_, PotionUtils.m_43579_(recipes.get(2).getPotionOutput()));
    }

    @Test
    void clientLogFilterDropsNoDimensionLinesOfItsLogger() {
        List<String> logged = new ArrayList<>();
        var appender = new AbstractAppender("exodus-test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // Records the logger name with the formatted message, so the assertion can tell
                // which logger let a line through.
                logged.add(event.getLoggerName() + ": " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Logger mapChunk = context.getLogger("dev.ftb.mods.ftbchunks.client.map.MapChunk");
        Logger other = context.getLogger("exodus.other");
        mapChunk.addAppender(appender);
        other.addAppender(appender);
        // The filter drops only this line: it comes from the MapChunk logger and starts with No
        // dimension found.
        mapChunk.error("No dimension found for {}", "ftbteambases:helheim");
        mapChunk.error("Region saved");
        other.error("No dimension found for x");
        // The other MapChunk line and the same text from a different logger both pass, in the
        // order they were logged.
        assertEquals(List.of("dev.ftb.mods.ftbchunks.client.map.MapChunk: Region saved", "exodus.other: No dimension found for x"), logged);
    }

    @Test
    void helheimSafeZoneDeniesNaturalMonsterSpawnsInsideTheRadius() {
        ServerLevel helheim = LOADER.server().createLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("ftbteambases:helheim")));
        // Two types that differ only in category, so the category check can be tested on its own.
        EntityType<Grunt> monster = new EntityType<>(Grunt::new, MobCategory.MONSTER);
        EntityType<Grunt> creature = new EntityType<>(Grunt::new, MobCategory.CREATURE);
        // Each row gives a spawn and the result the spawn handler must set.
        record Spawn(EntityType<Grunt> type, ServerLevel level, double x, double z, MobSpawnType why, Event.Result expected) {
        }
        // Worked numbers against the radius of 32: 0, 32 gives 1024 = 32², right on the edge, and
        // is denied. 20, 25 gives 400 + 625 = 1025, just outside, and is left at DEFAULT. Spawner
        // spawns, creatures and the overworld are never denied.
        for (Spawn s : List.of(new Spawn(monster, helheim, 10, -10, MobSpawnType.NATURAL, Event.Result.DENY),
                new Spawn(monster, helheim, 0, 32, MobSpawnType.CHUNK_GENERATION, Event.Result.DENY),
                new Spawn(monster, helheim, 20, 25, MobSpawnType.NATURAL, Event.Result.DEFAULT),
                new Spawn(monster, helheim, 10, 10, MobSpawnType.SPAWNER, Event.Result.DEFAULT),
                new Spawn(creature, helheim, 10, 10, MobSpawnType.NATURAL, Event.Result.DEFAULT),
                new Spawn(monster, LOADER.server().m_129783_(), 10, 10, MobSpawnType.NATURAL, Event.Result.DEFAULT))) {
            var event = new MobSpawnEvent.PositionCheck(spawn(s.type(), s.level(), s.x(), s.z()), s.level(), s.why());
            MinecraftForge.EVENT_BUS.post(event);
            // The row's text goes in the failure message, so a failing case can be identified.
            assertEquals(s.expected(), event.getResult(), s.toString());
        }
    }

    @Test
    void rightClicksOnDroppedItemsAreCancelled() {
        Player player = LOADER.player();
        ItemEntity dropped = new ItemEntity(player.m_9236_(), 0, 64, 0, new ItemStack(Items.f_42517_));
        // post returns true when a handler cancelled the event, and both kinds of interaction with
        // a dropped item are cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, dropped)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, dropped, Vec3.f_82478_)));
        Grunt grunt = spawn(new EntityType<>(Grunt::new, MobCategory.MONSTER), player.m_9236_(), 0, 0);
        // Interacting with a living monster is not cancelled.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, grunt)));
    }

    @Test
    void wootMobShardCreditsPlayerKillsAndBossDeaths() {
        Player player = LOADER.player();
        Level level = player.m_9236_();
        EntityType<?> dragon = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("iceandfire:fire_dragon"));
        EntityType<?> boss = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("block_factorys_bosses:boss"));
        EntityType<Grunt> banned = new EntityType<>(Grunt::new, MobCategory.MONSTER);
        // Registers the banned type with the flag true; its kill below must earn no credit.
        WootFactoryMobsRegistry.register(new WootFactoryMob<>(banned, true));
        ItemStack shard = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("woot_revived:mob_shard")));
        player.m_21008_(InteractionHand.MAIN_HAND, shard);

        LivingEntity killed = (LivingEntity) spawn(dragon, level, 5, 5);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(killed, new DamageSource(player, player)));
        // A player kill records the victim's id under Mob and sets Kills to 1.
        assertEquals("iceandfire:fire_dragon", shard.m_41783_().m_128469_("Mob").m_128461_("id"));
        assertEquals(1, shard.m_41783_().m_128451_("Kills"));
        // The victim gets MOB_SHARD_KILLED_BY_PROJECTILE, and the count below shows that posting
        // its death a second time adds nothing.
        assertTrue(killed.m_19880_().contains(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(killed, new DamageSource(player, player)));

        // None of these credit the shard: a kill by a fake player, a source whose first entity is
        // the victim itself, and a kill of the banned type.
        FakePlayer machine = new FakePlayer((ServerLevel) level, new GameProfile(UUID.randomUUID(), "[machine]"));
        LivingEntity selfKilled = (LivingEntity) spawn(dragon, level, 5, 5);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) spawn(dragon, level, 5, 5), new DamageSource(machine, machine)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(selfKilled, new DamageSource(selfKilled, player)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(spawn(banned, level, 5, 5), new DamageSource(player, player)));
        assertEquals(1, shard.m_41783_().m_128451_("Kills"));

        // A fresh shard goes into the hand, and the assignment also points the local variable at
        // it for the checks below.
        player.m_21008_(InteractionHand.MAIN_HAND, shard = new ItemStack(shard.m_41720_()));
        // A boss dying with no entity in its damage source still credits the held shard when it is
        // at 20, 20.
        WootMobShardKillCredit.onBossLootDrop((LivingEntity) spawn(boss, level, 20, 20), new DamageSource((Entity) null, null));
        assertEquals("block_factorys_bosses:boss", shard.m_41783_().m_128469_("Mob").m_128461_("id"));
        assertEquals(1, shard.m_41783_().m_128451_("Kills"));
        // The same call for a boss at 500, 0 adds nothing.
        WootMobShardKillCredit.onBossLootDrop((LivingEntity) spawn(boss, level, 500, 0), new DamageSource((Entity) null, null));
        assertEquals(1, shard.m_41783_().m_128451_("Kills"));
        AbstractBossEntity far = (AbstractBossEntity) spawn(boss, level, 500, 0);
        // A far boss whose source entity is set to the player is credited through its death event,
        // which brings Kills to 2.
        far.setSourceEntity(player);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(far, new DamageSource((Entity) null, null)));
        assertEquals(2, shard.m_41783_().m_128451_("Kills"));
    }

    /** A boss killed through the game's hurt path drops its loot: the loot credit comes first, then Forge's drops event. */
    @Test
    void killedBossDropsItsLootAfterTheLootCredit() {
        Player player = LOADER.player();
        List<LivingDropsEvent> creditedDrops = new ArrayList<>();
        // Keeps only drop events for entities already tagged by the shard credit, so a count of 1
        // shows the credit ran before the drops event.
        MinecraftForge.EVENT_BUS.addListener((LivingDropsEvent e) -> {
            if (e.getEntity().m_19880_().contains(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE)) {
                creditedDrops.add(e);
            }
        });
        LivingEntity boss = (LivingEntity) spawn(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("block_factorys_bosses:boss")), player.m_9236_(), 30, 30);
        player.m_9236_().m_7967_(boss);
        // Float.MAX_VALUE makes the hit fatal, so the boss dies through the game's own damage
        // path.
        assertTrue(boss.m_6469_(new DamageSource(player, player), Float.MAX_VALUE));
        assertEquals(1, creditedDrops.size());
        assertSame(boss, creditedDrops.get(0).getEntity());
        // The drops event carries the player as the source's m_7639_ entity.
        assertSame(player, creditedDrops.get(0).getSource().m_7639_());
    }

    @Test
    void kubeJsNativeEventsDeliverForgeEventsByClassNameAndPriority() {
        String entityInteract = PlayerInteractEvent.EntityInteract.class.getName();
        List<String> received = new ArrayList<>();
        // The binding is taken from the server script scope under the name NativeEvents.
        var events = (NativeEventsBinding) KubeJS.scope(ScriptType.SERVER).get("NativeEvents");
        // Handlers are registered by event class name with an optional priority name; the one
        // without a name runs at normal priority.
        events.onEvent(entityInteract, e -> received.add("lowest"), "LOWEST");
        events.onEvent(entityInteract, e -> received.add("high " + ((PlayerInteractEvent.EntityInteract) e).getTarget().getClass().getSimpleName()), "HIGH");
        events.onEvent(entityInteract, e -> received.add("normal"));
        Player player = LOADER.player();
        Grunt grunt = spawn(new EntityType<>(Grunt::new, MobCategory.MONSTER), player.m_9236_(), 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, grunt));
        // Handlers run in priority order, not registration order, and the HIGH handler receives
        // the event typed as an entity interaction.
        assertEquals(List.of("high Grunt", "normal", "lowest"), received);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND,
                new ItemEntity(player.m_9236_(), 0, 64, 0, new ItemStack(Items.f_42517_))));
        // The interaction with a dropped item, which this mod cancels, reaches none of the three
        // handlers.
        assertEquals(3, received.size());

        // Reloading the server scripts removes the handlers, so a later post no longer adds
        // anything.
        KubeJS.load(ScriptType.SERVER);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, grunt));
        assertEquals(3, received.size());
    }
}
