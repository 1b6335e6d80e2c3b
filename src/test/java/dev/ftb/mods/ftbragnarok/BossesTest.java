/*
 * Spawns each boss of the mod through its entity type in an arena whose x and z start at 6000,
 * drives it with whole server ticks, and checks phases, summons, shields, effects on the player
 * and save and load by hitting it and reading its state back. The helpers at and put offset only x
 * and z, spawn adds the entity to the overworld, and tick repeats boot's call on the player before
 * each server tick. Each test starts with the player at the arena origin; afterwards every
 * non-player entity is removed and the player and cutscene manager are reset. Some tests change
 * config values and set them back.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.github.alexthe666.iceandfire.entity.EntityFireDragon;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import dev.ftb.mods.ftbragnarok.cutscene.CutsceneManager;
import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.HelClone;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;
import dev.ftb.mods.ftbragnarok.entity.MagicFireball;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;
import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.SummonedPolarBear;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Loader;

/** Each boss, spawned through its entity type near the player in an arena away from other tests, ticked and hurt. */
class BossesTest {
    /**
     * Where the player stood before each test, saved in boot and restored in clear.
     */
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private Vec3 playerStart;
    /** The arena's origin. */
    private static final int X = 6000, Z = 6000;

    @BeforeEach
    void boot() {
        server = Loader.boot().server();
        level = server.m_129783_();
        player = Loader.get().player();
        playerStart = player.m_20182_();
        // The tests place bosses a few blocks from here and measure the herald waypoint's distance
        // from this spot.
        put(player, 0, 64, 0);
        player.m_21153_(player.m_21233_());
    }

    @AfterEach
    void clear() {
        // Every non-Player entity the level lists gets m_146870_, and one tick runs before the
        // player is reset.
        level.allEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        server.m_5705_();
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        player.m_20256_(Vec3.f_82478_);
        player.m_146884_(playerStart);
        CutsceneManager.clear();
    }

    /**
     * Only x and z are offset; y stays absolute, so at(0, 64, 0) is (6000, 64, 6000).
     */
    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(X + x, y, Z + z);
    }

    /** Stone at height y within r of (x, z), for what falls to stand on. */
    private void ground(int x, int y, int z, int r) {
        // Covers a (2r + 1) by (2r + 1) square, so r = 30 lays 61 by 61 = 3721 blocks.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                level.m_46597_(at(x + dx, y, z + dz), Blocks.f_50062_.m_49966_());
            }
        }
    }

    /**
     * Same offset as at, with doubles so positions such as 20.5 stay fractional.
     */
    private static void put(Entity entity, double x, double y, double z) {
        entity.m_6034_(X + x, y, Z + z);
    }

    /**
     * The entity is positioned before it is added to the level, and returned typed so tests can
     * call boss methods on it.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        put(entity, x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Repeated before every server tick so long loops keep the player as boot left it.
            player.m_21153_(player.m_21233_());
            server.m_5705_();
        }
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // Searches 300 blocks each way from the origin on x and z over the full -64 to 320 height,
        // keeping only entities that pass Entity::m_6084_.
        return level.m_6443_(type, new AABB(X - 300, -64, Z - 300, X + 300, 320, Z + 300), Entity::m_6084_);
    }

    @Test
    void helSpellsClonesAndChains() {
        HelBoss hel = spawn(ModEntityTypes.HEL.get(), 12, 64, 0);
        hel.setSkipCutscene(true);
        // Emptied so the wait below sees only this test's casts; the loop stops at hel's first
        // cast or after 100 ticks.
        AbstractSpell.CASTS.clear();
        for (int i = 0; i < 100 && AbstractSpell.CASTS.stream().noneMatch(c -> c.caster() == hel); i++) {
            tick(1);
        }
        assertTrue(AbstractSpell.CASTS.stream().anyMatch(c -> c.caster() == hel));

        // Worked case: set to 0.76 of the maximum, a hit of 0.02 leaves 0.74, and that single hit
        // must already bring two HelClone and a Starfall cast.
        hel.m_21153_(hel.m_21233_() * 0.76f);
        hel.m_6469_(hel.m_269291_().m_269425_(), hel.m_21233_() * 0.02f);
        List<HelClone> clones = all(HelClone.class);
        assertEquals(2, clones.size());
        String starfall = SpellRegistry.STARFALL_SPELL.get().getSpellId();
        assertEquals(starfall, hel.getMagicData().getCastingSpellId());
        // A second hit from a soul fireball owned by the player must not replace the Starfall
        // cast.
        hel.m_6469_(hel.m_269291_().m_269104_(ModEntityTypes.SOUL_FIREBALL.get().m_20615_(level), player), 1);
        assertEquals(starfall, hel.getMagicData().getCastingSpellId(), "no shield cast over Starfall");
        // Writing a clone's data and reading it into a fresh HelClone is exercised; nothing is
        // asserted on the copy.
        CompoundTag saved = new CompoundTag();
        clones.get(1).m_7380_(saved);
        HelClone reloaded = spawn(ModEntityTypes.HEL_CLONE.get(), 12, 64, 4);
        reloaded.m_7378_(saved);
        assertSame(player, clones.get(0).m_5448_());
        float cloneHealth = clones.get(0).m_21223_();
        // A hit of 1000 must leave the clone alive and cost it no more than
        // helClone.maxDamagePerHit.
        clones.get(0).m_6469_(hel.m_269291_().m_269425_(), 1000);
        assertTrue(clones.get(0).m_21223_() > 0);
        assertTrue(cloneHealth - clones.get(0).m_21223_() <= ModConfig.COMMON.helClone.maxDamagePerHit.get());

        level.m_46597_(at(0, 40, 0), Blocks.f_50062_.m_49966_());
        tick(45);
        assertTrue(player.m_21023_(ModEffects.CHAINS_OF_RAGNAROK.get()));
        assertTrue(player.m_21023_(MobEffects.f_19597_));

        // Removing hel and ticking twice must leave no HelClone in the arena box.
        hel.m_146870_();
        tick(2);
        assertTrue(all(HelClone.class).isEmpty());
    }

    @Test
    void skollAndHatiPairSwapAndEnrage() {
        // A 40-tick interval lets the swap fall within this test's ticks; the last line sets it to
        // 200.
        ModConfig.COMMON.skoll.activeSwitchInterval.set(40);
        ground(12, 63, 0, 30);
        SkollBoss skoll = spawn(ModEntityTypes.SKOLL.get(), 10, 64, 0);
        HatiBoss hati = spawn(ModEntityTypes.HATI.get(), 14, 64, 0);
        skoll.setSkipCutscene(true);
        hati.setSkipCutscene(true);
        tick(30);
        // True only when the two flags differ, so exactly one of the pair is active.
        assertTrue(skoll.isActive() != hati.isActive());
        boolean skollWasActive = skoll.isActive();
        LivingEntity inactive = skollWasActive ? hati : skoll;
        float health = inactive.m_21223_();
        // A 10-point player hit on the inactive one is refused and its health stays the same.
        assertFalse(inactive.m_6469_(inactive.m_269291_().m_269075_(player), 10));
        assertEquals(health, inactive.m_21223_());
        // After 75 ticks in total at a 40-tick interval the roles must be swapped.
        tick(45);
        assertTrue(skoll.isActive() != skollWasActive);
        assertTrue(hati.isActive() == skollWasActive);

        // Starts at 18000; after hati dies and one tick passes, the day time modulo 24000 must be
        // within 5 of 6000.
        level.setDayTime(18000);
        hati.m_6469_(hati.m_269291_().m_269341_(), 100000);
        tick(1);
        assertTrue(skoll.isEnraged());
        assertTrue(skoll.isActive());
        assertEquals(6000, level.m_46468_() % 24000, 5);
        ModConfig.COMMON.skoll.activeSwitchInterval.set(200);
    }

    @Test
    void nidhoggHeraldsShieldItAndItsEnrageArmourTakesLess() {
        NidhoggBoss nidhogg = spawn(ModEntityTypes.NIDHOGG.get(), 10, 64, 0);
        nidhogg.setSkipCutscene(true);
        tick(5);
        float max = nidhogg.m_21233_();
        // 0.751 of the maximum less a 0.02 hit leaves 0.731; the hit lands and phase 2 must start.
        nidhogg.m_21153_(max * 0.751f);
        assertTrue(nidhogg.m_6469_(nidhogg.m_269291_().m_269075_(player), max * 0.02f));
        assertEquals(2, nidhogg.getPhase());
        // Heralds are mobs with the ftbragnarok_herald persistent flag; their count must equal
        // dragonAddsPerPhase and each must be an EntityFireDragon.
        List<Mob> heralds = all(Mob.class).stream().filter(e -> e.getPersistentData().m_128471_("ftbragnarok_herald")).toList();
        assertEquals((int) ModConfig.COMMON.nidhogg.dragonAddsPerPhase.get(), heralds.size());
        assertTrue(heralds.stream().allMatch(EntityFireDragon.class::isInstance));
        float health = nidhogg.m_21223_();
        assertFalse(nidhogg.m_6469_(nidhogg.m_269291_().m_269075_(player), 5));
        assertEquals(health, nidhogg.m_21223_());
        // The saved tag loaded into a second Nidhogg must keep refusing hits; that copy is removed
        // so it plays no part afterwards.
        CompoundTag saved = new CompoundTag();
        nidhogg.m_7380_(saved);
        NidhoggBoss reloaded = spawn(ModEntityTypes.NIDHOGG.get(), 10, 64, 0);
        reloaded.m_7378_(saved);
        assertFalse(reloaded.m_6469_(reloaded.m_269291_().m_269075_(player), 5), "heralds still shield it after a reload");
        reloaded.m_146870_();
        player.receivedMessages().clear();
        // Heralds are held each tick 20 blocks towards negative z from the player at the origin
        // until a message arrives or 200 ticks pass; the expected key gives direction N and
        // distance 20.
        for (int i = 0; i < 200 && player.receivedMessages().isEmpty(); i++) {
            heralds.forEach(h -> put(h, 0, 64, -20));
            tick(1);
        }
        assertEquals("ftbragnarok.nidhogg.herald_waypoint[N, 20]", player.receivedMessages().get(0).getString());
        // Once the heralds take 1000 each and a tick passes, a 5-point hit must lower nidhogg's
        // health again.
        heralds.forEach(h -> h.m_6469_(h.m_269291_().m_269341_(), 1000));
        tick(1);
        health = nidhogg.m_21223_();
        assertTrue(nidhogg.m_6469_(nidhogg.m_269291_().m_269075_(player), 5));
        assertTrue(nidhogg.m_21223_() < health);

        assertFalse(nidhogg.isEnraged());
        float calm = damageTaken(nidhogg, 100);
        // Up to 100 ticks at 0.2 of the maximum are allowed for isEnraged to turn true before the
        // 100-point hit is compared with the calm one.
        nidhogg.m_21153_(max * 0.2f);
        for (int i = 0; i < 100 && !nidhogg.isEnraged(); i++) {
            tick(1);
        }
        assertTrue(nidhogg.isEnraged());
        float enraged = damageTaken(nidhogg, 100);
        assertTrue(enraged > 0 && enraged < calm, enraged + " enraged, " + calm + " calm");
    }

    @Test
    void nidhoggShadowClonesComeBackAfterDyingAndItsZonesPulseOverTime() {
        NidhoggBoss nidhogg = spawn(ModEntityTypes.NIDHOGG.get(), 10, 64, 0);
        nidhogg.setSkipCutscene(true);
        tick(5);
        // The zone is made while the player is 20 blocks off at z 130 and ticked once; only then
        // does the player step to its centre, and the effect must appear within 10 ticks.
        put(player, 0, 64, 130);
        nidhogg.createCorruptionZone(at(0, 64, 150), 3, 30);
        tick(1);
        put(player, 0, 64, 150);
        player.m_21219_();
        tick(10);
        assertTrue(player.m_21023_(MobEffects.f_19597_), "a pulse ten ticks later");
        put(player, 0, 64, 0);

        // 0.251 less 0.02 leaves 0.231 and phase 4; that phase's heralds are killed at once.
        nidhogg.m_21153_(nidhogg.m_21233_() * 0.251f);
        nidhogg.m_6469_(nidhogg.m_269291_().m_269075_(player), nidhogg.m_21233_() * 0.02f);
        assertEquals(4, nidhogg.getPhase());
        all(Mob.class).stream().filter(e -> e.getPersistentData().m_128471_("ftbragnarok_herald")).forEach(h -> h.m_6469_(h.m_269291_().m_269341_(), 1000));
        // Each round waits up to 1000 ticks for mobs named Shadow of Nidhogg, expects exactly two
        // and kills them, so round two checks they return.
        for (int round = 0; round < 2; round++) {
            List<Mob> clones = List.of();
            for (int i = 0; i < 1000 && clones.isEmpty(); i++) {
                tick(1);
                clones = all(Mob.class).stream().filter(e -> e.m_7755_().getString().equals("Shadow of Nidhogg")).toList();
            }
            assertEquals(2, clones.size(), "clones of round " + round);
            clones.forEach(c -> c.m_6469_(c.m_269291_().m_269341_(), 1000));
        }
    }

    /** The health a player's hit of the amount takes, in a tick of its own. */
    private float damageTaken(LivingEntity entity, float amount) {
        tick(1);
        float health = entity.m_21223_();
        entity.m_6469_(entity.m_269291_().m_269075_(player), amount);
        return health - entity.m_21223_();
    }

    @Test
    void jormungandrFindsOrDigsWaterFreezesBathersAndLeapsHome() {
        ground(20, 55, 0, 12);
        // A 5 by 3 by 5 pool, x 18 to 22, y 56 to 58, z -2 to 2, on the ground at y 55; its top
        // layer is y 58.
        for (int x = 18; x <= 22; x++) {
            for (int y = 56; y <= 58; y++) {
                for (int z = -2; z <= 2; z++) {
                    level.m_46597_(at(x, y, z), Blocks.f_49990_.m_49966_());
                }
            }
        }
        // The player stands in the pool; grace is cut to 20 ticks so the aura acts within the
        // test, and restored later.
        put(player, 20.5, 57, 0.5);
        int grace = ModConfig.COMMON.jormungandr.freezeAuraGraceTicks.get();
        ModConfig.COMMON.jormungandr.freezeAuraGraceTicks.set(20);
        JormungandrBoss jorm = spawn(ModEntityTypes.JORMUNGANDR.get(), 20, 64, 0);
        jorm.setSkipCutscene(true);
        // Far from the pool on both x and z, so it finds none.
        JormungandrBoss digger = spawn(ModEntityTypes.JORMUNGANDR.get(), 200, 64, 200);
        digger.setSkipCutscene(true);
        tick(1);
        // Jorm's water position is the pool's top at y 58 and it stands there; the digger's is y
        // 61, 3 below its spawn, and x 210, y 58 must hold the pool's block type.
        BlockPos water = jorm.getWaterPos();
        assertEquals(58, water.m_123342_());
        assertTrue(level.m_8055_(water).m_60713_(Blocks.f_49990_));
        assertEquals(water, jorm.m_20183_());
        assertEquals(at(200, 61, 200), digger.getWaterPos());
        assertTrue(level.m_8055_(at(210, 58, 200)).m_60713_(Blocks.f_49990_));
        digger.m_146870_();

        // These 20 ticks match the grace set above.
        tick(20);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        assertTrue(player.m_21023_(MobEffects.f_19599_));
        put(player, 0, 64, 0);
        ModConfig.COMMON.jormungandr.freezeAuraGraceTicks.set(grace);

        // Put 30 blocks beyond the home radius, jorm must start returning after one tick.
        int start = 30 + (int) jorm.getHomeRadius();
        ground(start, 63, 0, 20);
        put(jorm, start, 64, 0);
        tick(1);
        assertTrue(jorm.isReturningHome());
        Vec3 landed = jorm.m_20182_();
        double top = 64;
        // landed is recorded before each tick while still returning, so it ends as the last
        // position before it stopped.
        for (int i = 0; i < 200 && jorm.isReturningHome(); i++) {
            landed = jorm.m_20182_();
            top = Math.max(top, landed.f_82480_);
            tick(1);
        }
        assertFalse(jorm.isReturningHome());
        // The leap must rise above y 74, land exactly at 64, end at least 5 blocks back on x, and
        // finish with m_82557_ to the water centre under 4.
        assertTrue(top > 74, "top of the leap " + top);
        assertEquals(64, landed.f_82480_, 1e-9);
        assertTrue(landed.f_82479_ < X + start - 5, "landed at " + landed);
        assertTrue(jorm.m_20182_().m_82557_(Vec3.m_82512_(water)) < 4);

        // Holding jorm at y 58 for 120 ticks must clear the orb's block while the pool corner at
        // (22, 56, 2) stays.
        jorm.createWaterOrb(at(20, 61, 0));
        assertTrue(level.m_8055_(at(20, 61, 0)).m_60713_(Blocks.f_49990_));
        for (int i = 0; i < 120; i++) {
            put(jorm, 20, 58, 0);
            tick(1);
        }
        assertTrue(level.m_8055_(at(20, 61, 0)).m_60795_());
        assertTrue(level.m_8055_(at(22, 56, 2)).m_60713_(Blocks.f_49990_), "the pool's own water stays");
    }

    @Test
    void ymirSummonsAtPhasesAndFrostArmourTurnsProjectiles() {
        ground(10, 63, 0, 20);
        YmirBoss ymir = spawn(ModEntityTypes.YMIR.get(), 10, 64, 0);
        ymir.setSkipCutscene(true);
        tick(5);
        float max = ymir.m_21233_();
        // 0.71 less 0.02 leaves 0.69 and phase 2, bringing at least two minions that all target
        // the player.
        ymir.m_21153_(max * 0.71f);
        ymir.m_6469_(ymir.m_269291_().m_269075_(player), max * 0.02f);
        assertEquals(2, ymir.getPhase());
        List<Mob> minions = all(Mob.class).stream().filter(ymir::isSummonedMinion).toList();
        assertTrue(minions.size() >= 2);
        assertTrue(minions.stream().allMatch(m -> m.m_5448_() == player));
        all(SummonedPolarBear.class).forEach(bear -> assertSame(ymir, bear.getSummoner()));

        assertTrue(ymir.isFrostArmor());
        // Starts 2 blocks short of ymir on x, owned by the player, moving +1 on x towards it.
        MagicFireball fireball = ModEntityTypes.MAGIC_FIREBALL.get().m_20615_(level);
        put(fireball, 8, 65, 0);
        fireball.m_5602_(player);
        fireball.m_20334_(1, 0, 0);
        float health = ymir.m_21223_();
        // Frost armour refuses the hit, takes the fireball's ownership and reverses its x motion
        // to -1.
        assertFalse(ymir.m_6469_(ymir.m_269291_().m_269104_(fireball, player), 6));
        assertEquals(health, ymir.m_21223_());
        assertSame(ymir, fireball.m_19749_());
        assertEquals(-1, fireball.m_20184_().f_82479_, 1e-9);

        ymir.m_21153_(max * 0.16f);
        ymir.m_6469_(ymir.m_269291_().m_269075_(player), max * 0.02f);
        assertEquals(4, ymir.getPhase());
        assertTrue(ymir.isEnraged());
    }

    @Test
    void surtrBreaksBlocksButNotUnbreakableOnesEruptsVolcanicBlocksAndTakesDoubleCold() {
        ground(30, 63, 0, 25);
        // The player waits 1000 blocks off on z while surtr's first 5 ticks run, then comes to 12
        // blocks away.
        put(player, 30, 64, 1000);
        SurtrBoss surtr = spawn(ModEntityTypes.SURTR.get(), 30, 64, 0);
        surtr.setSkipCutscene(true);
        BlockPos wall = at(31, 65, 0);
        BlockPos unbreakable = at(29, 65, 0);
        level.m_46597_(wall, Blocks.f_50062_.m_49966_());
        level.m_46597_(unbreakable, Blocks.STRUCTURE_BLOCK.m_49966_());
        tick(5);
        assertTrue(level.m_8055_(wall).m_60795_());
        assertTrue(level.m_8055_(unbreakable).m_60713_(Blocks.STRUCTURE_BLOCK));
        put(player, 30, 64, 12);

        TagKey<Block> volcanic = FTBRagnarokTags.Blocks.VOLCANIC_BLOCKS;
        boolean erupted = false;
        // Surtr is pinned each tick; on every 20th tick, starting with the first, the 51 by 51
        // layer at y 63 is scanned for a VOLCANIC_BLOCKS block, stopping at the first, for at most
        // 3000 ticks.
        for (int i = 0; i < 3000 && !erupted; i++) {
            put(surtr, 30, 64, 0);
            tick(1);
            if (i % 20 == 0) {
                for (int x = -25; x <= 25 && !erupted; x++) {
                    for (int z = -25; z <= 25 && !erupted; z++) {
                        erupted = level.m_8055_(at(30 + x, 63, z)).m_204336_(volcanic);
                    }
                }
            }
        }
        assertTrue(erupted);

        float health = surtr.m_21223_();
        // A 10-point hit from m_269109_ must cost exactly 20, within 1e-3.
        assertTrue(surtr.m_6469_(surtr.m_269291_().m_269109_(), 10));
        assertEquals(health - 20, surtr.m_21223_(), 1e-3);
    }
}
