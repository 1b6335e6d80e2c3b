/*
 * Checks single boss rules one at a time on a booted server: the two admin commands, Forge event
 * hooks that cancel teleports, block breaking and item pickup, the damage caps per attacker, per
 * tick and per damage type, the config damage multiplier, heart items and effects, armour wear and
 * boss music. Many tests post Forge events straight to the bus and read the boolean returned by
 * post as whether a listener cancelled the event. Others call entity methods directly and compare
 * health or item state afterwards. clearLevel removes every non-player entity after each test,
 * while tests that change the shared player's health, motion, equipment or effects reset those at
 * their own end.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.ftb.mods.ftbragnarok.client.ClientSoundHandler;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.CutsceneManager;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;
import dev.ftb.mods.ftbragnarok.event.HeraldOfDestructionHandler;
import dev.ftb.mods.ftbragnarok.event.NidhoggDivebombEvent;
import dev.ftb.mods.ftbragnarok.music.BossMusicManager;
import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;
import dev.ftb.mods.ftbragnarok.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Loader;

class RagnarokBossTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        server = Loader.boot().server();
        level = server.m_129783_();
        player = Loader.get().player();
    }

    @AfterEach
    void clearLevel() {
        level.allEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        server.m_5705_();
    }

    private int run(String command) {
        // Runs the command with the server's own command source and returns its integer result;
        // the tests expect 1.
        return server.m_129892_().m_230957_(server.m_129893_(), command);
    }

    private <T extends Entity> List<T> near(Class<T> type, double x, double y, double z) {
        // Entities of the given class inside a 40-block cube centred on the point, with no extra
        // filter.
        return level.m_6443_(type, new AABB(x - 20, y - 20, z - 20, x + 20, y + 20, z + 20), e -> true);
    }

    @Test
    void summonTwinsSpawnsLinkedSkollAndHati() {
        // The twins must be summoned around 100 64 100, each must name the other as twin, and they
        // must stand exactly 4 blocks apart.
        assertEquals(1, run("/ftbragnarok summontwins 100 64 100 true"));
        SkollBoss skoll = near(SkollBoss.class, 100, 64, 100).get(0);
        HatiBoss hati = near(HatiBoss.class, 100, 64, 100).get(0);
        assertSame(hati, skoll.getTwin());
        assertSame(skoll, hati.getTwin());
        assertEquals(4.0, skoll.m_20182_().m_82554_(hati.m_20182_()), 1e-6);
    }

    @Test
    void divebombReachesPlayerAndPostsImpact() {
        List<NidhoggDivebombEvent.Impact> impacts = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((NidhoggDivebombEvent.Impact e) -> impacts.add(e));
        List<Component> feedback = new ArrayList<>();
        // A source whose feedback goes into the local list, so the command's first message can be
        // read back.
        var console = new CommandSourceStack(feedback::add, Vec3.f_82478_, level, 4, "Test", new TextComponent("Test"), server, null);
        assertEquals(1, server.m_129892_().m_230957_(console, "/ftbragnarok divebomb Dev"));
        assertTrue(feedback.get(0).getString().startsWith("Divebombing Dev from "), feedback.get(0).getString());
        // Up to 200 ticks for the dive to land; exactly one Impact must be posted, for the same
        // player, with reachedPlayer true.
        for (int i = 0; i < 200 && impacts.isEmpty(); i++) {
            server.m_5705_();
        }
        assertEquals(1, impacts.size());
        assertSame(player, impacts.get(0).getPlayer());
        assertTrue(impacts.get(0).reachedPlayer());
    }

    /**
     * Unlike the spawn helper in BossFightTest, this lays no floor under the entity.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    @Test
    void bossesCannotBeTeleported() {
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), 2000, 64, 2000);
        // post returns true when a listener cancelled the event: the boss's teleport is cancelled
        // while the player's goes through.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(surtr, 0, 64, 0)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(player, 0, 64, 0)));
    }

    @Test
    void damageToBossIsCappedPerAttackerPerTick() {
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), 2000, 64, 2000);
        Blaze blaze = spawn(EntityType.f_20551_, 2000, 64, 2010);
        float max = surtr.m_21233_();
        // With max health M and cap c = M times the physical percent, the sequence below must
        // leave M - c, then M - 2c, then M - 3c.
        float cap = max * surtr.getPhysicalDamagePercent();
        assertTrue(surtr.m_6469_(surtr.m_269291_().m_269075_(player), 1000));
        // A second player hit in the same tick adds nothing on top of the first.
        surtr.m_6469_(surtr.m_269291_().m_269075_(player), 1000);
        assertEquals(max - cap, surtr.m_21223_(), 1e-3);
        // The blaze is a different attacker, so in that same tick it can take another c.
        surtr.m_6469_(surtr.m_269291_().m_269333_(blaze), 1000);
        assertEquals(max - 2 * cap, surtr.m_21223_(), 1e-3);
        // Advancing the boss's tick counter by one starts a new tick, so the player can deal c
        // again.
        surtr.f_19797_++;
        surtr.m_6469_(surtr.m_269291_().m_269075_(player), 1000);
        assertEquals(max - 3 * cap, surtr.m_21223_(), 1e-3);
    }

    @Test
    void magicAndExplosionsAreCappedOnTheirOwnBudgets() {
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), 2000, 64, 2000);
        float max = surtr.m_21233_();
        surtr.m_6469_(surtr.m_269291_().m_269075_(player), 1000);
        // A physical, an indirect magic and a player explosion hit of 1000 each come from separate
        // budgets; if the three percents were 0.1, 0.1 and 0.05, a max of 1000 would end at 1000 *
        // (1 - 0.25) = 750.
        for (String type : List.of("indirect_magic", "player_explosion")) {
            surtr.m_6469_(surtr.m_269291_().m_268998_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type)), player), 1000);
        }
        float caps = surtr.getPhysicalDamagePercent() + surtr.getMagicDamagePercent() + surtr.getAoeDamagePercent();
        assertEquals(max * (1 - caps), surtr.m_21223_(), 1e-2);
    }

    @Test
    void damageDealtByBossIsScaledByItsMultiplier() {
        NidhoggBoss nidhogg = spawn(ModEntityTypes.NIDHOGG.get(), 2000, 64, 2000);
        // With a multiplier of 2.5, a 4-point hit from Nidhogg deals 10, taking the player from 20
        // down to 10.
        ModConfig.COMMON.nidhogg.abilityDamageMultiplier.set(2.5);
        player.m_21153_(20);
        player.m_6469_(player.m_269291_().m_269333_(nidhogg), 4);
        assertEquals(10, player.m_21223_(), 1e-3);
        player.m_21153_(20);
    }

    @Test
    void bossesAndHeraldsCannotBreakProtectedBlocksAndHeraldsGoOnDeath() {
        Block bedrock = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("bedrock"));
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), 2000, 64, 2000);
        Blaze herald = spawn(EntityType.f_20551_, 2000, 64, 2010);
        // The tag in the blaze's persistent data marks it as a herald for
        // HeraldOfDestructionHandler.
        herald.getPersistentData().m_128379_(HeraldOfDestructionHandler.HERALD_TAG_KEY, true);
        BlockPos pos = new BlockPos(2000, 63, 2000);
        // Bedrock is refused for both Surtr and the herald, while the other block for Surtr and
        // bedrock for the player are not cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(surtr, pos, bedrock.m_49966_())));
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(herald, pos, bedrock.m_49966_())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(surtr, pos, Blocks.f_50126_.m_49966_())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(player, pos, bedrock.m_49966_())));
        // The herald must be gone right after the killing hit, with no tick in between.
        herald.m_6469_(herald.m_269291_().m_269075_(player), 1000);
        assertTrue(herald.m_213877_());
    }

    @Test
    void pickingUpHeartFragmentAppliesItsEffect() {
        ItemEntity item = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), new ItemStack(ModItems.HEALING_HEART.get()));
        level.m_7967_(item);
        player.m_21153_(10);
        // Picking up the heart is cancelled, yet it heals 10 to 18 and the item entity must be
        // removed.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, item)));
        assertEquals(18, player.m_21223_(), 1e-3);
        assertTrue(item.m_213877_());
        player.m_21153_(20);
    }

    @Test
    void chainsOfRagnarokPullTargetDown() {
        // Motion starts at zero so the vertical speed after two ticks comes only from the effect
        // and must be exactly -0.42.
        player.m_20256_(Vec3.f_82478_);
        player.m_7292_(new MobEffectInstance(ModEffects.CHAINS_OF_RAGNAROK.get(), 40));
        server.m_5705_();
        server.m_5705_();
        assertEquals(-0.42, player.m_20184_().f_82480_, 1e-6);
        player.m_21195_(ModEffects.CHAINS_OF_RAGNAROK.get());
        player.m_20256_(Vec3.f_82478_);
    }

    @Test
    void noArmourWearWhileEngagedWithBoss() {
        ItemStack helmet = new ItemStack(ModItems.DEAD_HEART.get());
        // The reading from m_41773_ must stay 0 when Surtr is 10 blocks away and become 2 after
        // the same 8-point hit from a blaze once Surtr is removed and a tick has passed.
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), player.m_20185_() + 10, player.m_20186_(), player.m_20189_());
        assertTrue(RagnarokBossMob.isPlayerEngagedWithBoss(player));
        player.m_6469_(player.m_269291_().m_269333_(surtr), 8);
        assertEquals(0, helmet.m_41773_());
        surtr.m_146870_();
        server.m_5705_();
        Blaze blaze = spawn(EntityType.f_20551_, player.m_20185_() + 10, player.m_20186_(), player.m_20189_());
        player.m_6469_(player.m_269291_().m_269333_(blaze), 8);
        assertEquals(2, helmet.m_41773_());
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_21153_(20);
    }

    private List<SoundInstance> playing() {
        // Sound instances playing on the client side, searched by sound location below.
        return Minecraft.m_91087_().m_91106_().playing();
    }

    @Test
    void eatingHeartHealsFeedsAndItsAdvancementPlaysCutscene() {
        CutsceneManager.clear();
        player.m_21153_(5);
        // Starts at health 5 and food level 3; eating one of a stack of two must restore full
        // health and food 20, leave one heart and start a cutscene that ends within 2000 ticks.
        player.m_36324_().m_38705_(3);
        ItemStack heart = new ItemStack(ModItems.FROST_HEART.get(), 2);
        heart.m_41720_().m_5922_(heart, level, player);
        assertEquals(player.m_21233_(), player.m_21223_(), 1e-3);
        assertEquals(20, player.m_36324_().m_38702_());
        assertEquals(1, heart.m_41613_());
        assertTrue(CutsceneManager.isInCutscene(player));
        for (int i = 0; i < 2000 && CutsceneManager.isInCutscene(player); i++) {
            server.m_5705_();
        }
        assertFalse(CutsceneManager.isInCutscene(player));
    }

    @Test
    void bossMusicLoopsOnServerTickAndStopsOnDeathOrServerStop() {
        // Ymir is created but never added to the level; music is started for it directly.
        YmirBoss ymir = ModEntityTypes.YMIR.get().m_20615_(level);
        ymir.m_6034_(player.m_20185_() + 20, player.m_20186_(), player.m_20189_());
        // Uses the first registered sound event, whichever that is.
        var sound = ModSounds.SOUND_EVENTS.getEntries().iterator().next().get();
        BossMusicManager.startBossMusic(ymir, sound, 10, 1f, 1f);
        SoundInstance first = playing().stream().filter(s -> s.m_7904_().equals(sound.m_11660_())).findFirst().orElseThrow();
        for (int i = 0; i < 10; i++) {
            server.m_5705_();
        }
        SoundInstance looped = playing().stream().filter(s -> s.m_7904_().equals(sound.m_11660_())).findFirst().orElseThrow();
        // After as many ticks as the 10 passed to startBossMusic, a different instance must be
        // playing than the one first found.
        assertTrue(first != looped);
        // Killing Ymir and one tick must drop its music entry and stop the sound.
        ymir.m_6074_();
        server.m_5705_();
        assertFalse(BossMusicManager.hasBossMusic(ymir.m_20148_()));
        assertFalse(playing().stream().anyMatch(s -> s.m_7904_().equals(sound.m_11660_())));

        YmirBoss second = ModEntityTypes.YMIR.get().m_20615_(level);
        second.m_6034_(player.m_20185_() + 20, player.m_20186_(), player.m_20189_());
        BossMusicManager.startBossMusic(second, sound, 10, 1f, 1f);
        // Posting ServerStoppingEvent alone must clear the second boss's music entry; stopMusic
        // then stops its client sound.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        assertFalse(BossMusicManager.hasBossMusic(second.m_20148_()));
        ClientSoundHandler.stopMusic(second.m_20148_());
    }
}
