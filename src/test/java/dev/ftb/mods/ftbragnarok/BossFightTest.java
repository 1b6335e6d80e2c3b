/*
 * Drives each boss type through a full fight on a booted server and checks the posted
 * RagnarokBossEvent stream, the loot given out, bosses left alone resetting, the two fireball
 * types and the intro cutscenes. Each test gets its server, level and player from Loader in boot.
 * clear strips the level, the player and the cutscene state afterwards, so later tests start from
 * the same place. Events are collected by one Forge listener into a static list, and tests clear
 * that list and then search it for event subclasses tied to a given boss.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.finderfeed.fdlib.FDLibCalls;
import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbragnarok.cutscene.CutsceneManager;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.MagicFireball;
import dev.ftb.mods.ftbragnarok.entity.RagnarokBossMob;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SoulFireball;
import dev.ftb.mods.ftbragnarok.event.RagnarokBossEvent;
import dev.ftb.mods.ftbragnarok.item.HeartFragmentItem;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Loader;

class BossFightTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Static because JUnit builds a new instance for every test; keeping the list here lets the
     * single listener survive from test to test.
     */
    private static List<RagnarokBossEvent> events;

    @BeforeEach
    void boot() {
        server = Loader.boot().server();
        level = server.m_129783_();
        player = Loader.get().player();
        player.m_6021_(-2000, 64, 0);
        player.m_21153_(player.m_21233_());
        // The null check registers the listener only on the first boot, so each event is recorded
        // once rather than once per test already run.
        if (events == null) {
            events = new ArrayList<>();
            MinecraftForge.EVENT_BUS.addListener((RagnarokBossEvent e) -> events.add(e));
        }
    }

    @AfterEach
    void clear() {
        // Every non-player entity, summoned adds included, goes through m_146870_ before one
        // server tick runs, so the next test's searches by area do not find leftovers.
        level.allEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        server.m_5705_();
        player.m_21219_();
        player.m_20095_();
        player.m_20331_(false);
        player.m_6021_(0.5, 64, 0.5);
        player.m_21153_(player.m_21233_());
        // Clears every slot so the heart counts in a later test start from zero.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        CutsceneManager.clear();
    }

    /**
     * The seven boss types the loops cover; SKOLL and HATI are the two whose boss bar is not
     * checked in the full-fight test.
     */
    private List<EntityType<? extends RagnarokBossMob>> bosses() {
        return List.of(ModEntityTypes.SURTR.get(),
            ModEntityTypes.HEL.get(), ModEntityTypes.NIDHOGG.get(), ModEntityTypes.YMIR.get(),
            ModEntityTypes.JORMUNGANDR.get(), ModEntityTypes.SKOLL.get(), ModEntityTypes.HATI.get());
    }

    /** Spawns the entity on stone laid around it, one block below. */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        // dx and dz each run from -40 to 40, an 81 by 81 block floor one layer below the spawn, so
        // for y = 64 it fills layer 63.
        for (int dx = -40; dx <= 40; dx++) {
            for (int dz = -40; dz <= 40; dz++) {
                level.m_46597_(BlockPos.m_274561_(x + dx, y - 1, z + dz), Blocks.f_50062_.m_49966_());
            }
        }
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.m_5705_();
        }
    }

    private static ServerBossEvent bar(RagnarokBossMob boss) throws ReflectiveOperationException {
        var getter = RagnarokBossMob.class.getDeclaredMethod("getBossBar");
        getter.setAccessible(true);
        return (ServerBossEvent) getter.invoke(boss);
    }

    /**
     * Counts matching slots, not items, so a stack of two hearts in one slot counts as one.
     */
    private static int count(Player player, Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() == item) {
                n++;
            }
        }
        return n;
    }

    /** A player's hit in a tick of its own (the damage cap is per tick). */
    private void hit(RagnarokBossMob boss, float amount) {
        // Ticking first means two hit calls in a row never share a tick, so each can deal up to
        // the full per-tick cap.
        tick(1);
        boss.m_6469_(boss.m_269291_().m_269075_(player), amount);
    }

    @Test
    void everyBossShowsItsBarAdvancesPhasesAndGivesHeartsOnDeath() throws Exception {
        player.m_20331_(true);
        // A second player joins near the arena to check that the boss bar lists everyone present
        // while loot goes only to the player who deals every hit.
        ServerPlayer bystander = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Bystander"));
        bystander.m_6021_(-2000, 64, 4);
        bystander.m_20331_(true);
        server.m_6846_().m_11261_(bystander);
        try {
            for (EntityType<? extends RagnarokBossMob> type : bosses()) {
                events.clear();
                RagnarokBossMob boss = spawn(type, -1990, 64, 0);
                boss.setSkipCutscene(true);
                tick(20);
                if (!(boss instanceof SkollBoss) && !(boss instanceof HatiBoss)) {
                    assertTrue(bar(boss).m_8324_().containsAll(List.of(player, bystander)), type.m_20675_());
                }
                // Each hit is the boss's full max health, which the per-tick cap cuts down, so it
                // takes many hits; the 400 limit makes a boss stuck in phase 1 fail the next
                // assertion instead of looping forever.
                for (int i = 0; i < 400 && boss.getPhase() == 1; i++) {
                    hit(boss, boss.m_21233_());
                }
                assertEquals(2, boss.getPhase(), type.m_20675_());
                assertTrue(events.stream().anyMatch(e -> e instanceof RagnarokBossEvent.PhaseAdvanced p && p.getBoss() == boss && p.getNewPhase() == 2), type.m_20675_());
                for (int i = 0; i < 1000 && !boss.m_21224_(); i++) {
                    // the player also kills what the boss summoned (some bosses are unhurt while their adds live)
                    level.m_6443_(Mob.class, boss.m_20191_().m_82400_(200), m -> !(m instanceof RagnarokBossMob)).forEach(Entity::m_146870_);
                    hit(boss, boss.m_21233_());
                }
                assertTrue(events.stream().anyMatch(e -> e instanceof RagnarokBossEvent.BossDeath d && d.getBoss() == boss), type.m_20675_());
                // The death event comes before removal, so this waits up to 200 more ticks for the
                // boss to be removed.
                for (int i = 0; i < 200 && !boss.m_213877_(); i++) {
                    tick(1);
                }
                assertTrue(boss.m_213877_(), type.m_20675_());
            }
        } finally {
            // In finally so the bystander leaves the player list even when an assertion above
            // fails.
            server.m_6846_().m_11286_(bystander);
        }
        // One heart per boss, in the order of bosses(): the fighting player must hold exactly one
        // of each and the bystander none.
        for (Item heart : List.of(ModItems.FLAME_HEART.get(), ModItems.DEAD_HEART.get(), ModItems.DESTRUCTION_HEART.get(), ModItems.FROST_HEART.get(),
                ModItems.VENOM_HEART.get(), ModItems.SKOLL_HEART.get(), ModItems.HATI_HEART.get())) {
            assertEquals(1, count(player, heart));
            assertEquals(0, count(bystander, heart));
        }
    }

    @Test
    void aHitMayDropAHeartFragment() {
        player.m_20331_(true);
        RagnarokBossMob boss = spawn(ModEntityTypes.SURTR.get(), -1990, 64, 0);
        boss.setSkipCutscene(true);
        List<ItemEntity> drops = List.of();
        // Hits of 0.01 keep Surtr alive across up to 300 ticked hits; the loop stops at the first
        // check that finds a HeartFragmentItem within 3 blocks of the player, and exactly one such
        // drop must be found.
        for (int i = 0; i < 300 && drops.isEmpty(); i++) {
            hit(boss, 0.01f);
            drops = level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(3), e -> e.m_32055_().m_41720_() instanceof HeartFragmentItem);
        }
        assertEquals(1, drops.size());
    }

    @Test
    void bossLeftAloneLongResetsAndIsRemoved() {
        List<RagnarokBossMob> bosses = new ArrayList<>();
        for (EntityType<? extends RagnarokBossMob> type : bosses()) {
            // Bosses sit 500 blocks apart along x, from 3000 up to 6000, at z 3000.
            bosses.add(spawn(type, 3000 + 500 * bosses.size(), 64, 3000));
        }
        events.clear();
        // Waits at most 6100 ticks and stops early once every boss is removed; each must also have
        // posted its own BossFightReset.
        for (int i = 0; i < 6100 && bosses.stream().anyMatch(b -> !b.m_213877_()); i++) {
            tick(1);
        }
        for (RagnarokBossMob boss : bosses) {
            assertTrue(boss.m_213877_(), boss.m_6095_().m_20675_());
            assertTrue(events.stream().anyMatch(e -> e instanceof RagnarokBossEvent.BossFightReset r && r.getBoss() == boss), boss.m_6095_().m_20675_());
        }
    }

    @Test
    void soulFireballWithersAndMagicFireballSetsFire() {
        // The player stands at z -3000 with Hel 20 blocks away at z -2980.
        player.m_6021_(-3000, 64, -3000);
        RagnarokBossMob hel = spawn(ModEntityTypes.HEL.get(), -3000, 64, -2980);
        shoot(new SoulFireball(level, hel, 0, 0, -1));
        // The first check must fail after the soul fireball and pass after the magic one, so that
        // change comes from the second shot alone.
        assertTrue(player.m_21023_(MobEffects.f_19615_));
        assertFalse(player.m_6060_());
        shoot(new MagicFireball(level, hel, 0, 0, -1));
        assertTrue(player.m_6060_());
    }

    private void shoot(AbstractHurtingProjectile fireball) {
        // Starts at z -2994, six blocks from the player at z -3000, with a heading of (0, 0, -1)
        // toward the player; the fireball must be removed within 100 ticks.
        fireball.m_7678_(-3000, 65, -2994, 0, 0);
        level.m_7967_(fireball);
        for (int i = 0; i < 100 && !fireball.m_213877_(); i++) {
            tick(1);
        }
        assertTrue(fireball.m_213877_());
    }

    @Test
    void everyIntroCutsceneStartsForNearbyPlayersAndEnds() {
        player.m_20331_(true);
        for (EntityType<? extends RagnarokBossMob> type : bosses()) {
            // Cleared for each boss so the player's entry found below was made by this boss's
            // intro.
            FDLibCalls.CUTSCENES.clear();
            RagnarokBossMob boss = spawn(type, -1980, 64, 0);
            for (int i = 0; i < 100 && !FDLibCalls.CUTSCENES.containsKey(player.m_20148_()); i++) {
                tick(1);
            }
            assertTrue(FDLibCalls.CUTSCENES.containsKey(player.m_20148_()), type.m_20675_());
            assertTrue(CutsceneManager.isInCutscene(player), type.m_20675_());
            // Waits up to 100 ticks for the cutscene to start and then up to 400 for it to end,
            // which must also drop the player's entry from CUTSCENES.
            for (int i = 0; i < 400 && CutsceneManager.isInCutscene(player); i++) {
                tick(1);
            }
            assertFalse(CutsceneManager.isInCutscene(player), type.m_20675_());
            assertFalse(FDLibCalls.CUTSCENES.containsKey(player.m_20148_()), type.m_20675_());
            // Removes this boss and anything it summoned before the next type spawns at the same
            // spot.
            boss.m_146870_();
            level.allEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::m_146870_);
            tick(1);
        }
    }
}
