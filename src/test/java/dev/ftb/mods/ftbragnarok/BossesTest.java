package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ftb.mods.ftbragnarok.cutscene.CutsceneManager;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.HelClone;
import dev.ftb.mods.ftbragnarok.registry.ModEffects;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Loader;

class BossesTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        server = Loader.boot().server();
        level = server.m_129783_();
        player = Loader.get().player();
        player.m_6021_(0, 64, 0);
        player.m_21153_(player.m_21233_());
    }

    @AfterEach
    void clear() {
        level.allEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        server.m_5705_();
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        CutsceneManager.clear();
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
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

    private <T extends Entity> List<T> all(Class<T> type) {
        return level.m_6443_(type, new AABB(-300, -64, -300, 300, 320, 300), Entity::m_6084_);
    }

    @Test
    void helIntroSpellsClonesAndChains() {
        HelBoss hel = spawn(ModEntityTypes.HEL.get(), 12, 64, 0);
        tick(1);
        assertTrue(hel.isInIntroCutscene());
        assertTrue(CutsceneManager.isInCutscene(player));
        for (int i = 0; i < 400 && hel.isInIntroCutscene(); i++) {
            tick(1);
        }
        assertFalse(CutsceneManager.isInCutscene(player));
        assertSame(player, hel.m_5448_());
        AbstractSpell.CASTS.clear();
        for (int i = 0; i < 100 && AbstractSpell.CASTS.stream().noneMatch(c -> c.caster() == hel); i++) {
            tick(1);
        }
        assertTrue(AbstractSpell.CASTS.stream().anyMatch(c -> c.caster() == hel));

        hel.m_21153_(hel.m_21233_() * 0.76f);
        hel.m_6469_(hel.m_269291_().m_269425_(), hel.m_21233_() * 0.02f);
        List<HelClone> clones = all(HelClone.class);
        assertEquals(2, clones.size());
        assertSame(player, clones.get(0).m_5448_());
        float cloneHealth = clones.get(0).m_21223_();
        clones.get(0).m_6469_(hel.m_269291_().m_269425_(), 1000);
        assertTrue(clones.get(0).m_21223_() > 0);

        level.m_46597_(new BlockPos(0, 40, 0), Blocks.f_50062_.m_49966_());
        tick(45);
        assertTrue(player.m_21023_(ModEffects.CHAINS_OF_RAGNAROK.get()));
        assertTrue(player.m_21023_(MobEffects.f_19597_));

        hel.m_146870_();
        tick(2);
        assertTrue(all(HelClone.class).isEmpty());
    }
}
