package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.event.NidhoggDivebombEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;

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
        return server.m_129892_().m_230957_(server.m_129893_(), command);
    }

    private <T extends Entity> List<T> near(Class<T> type, double x, double y, double z) {
        return level.m_6443_(type, new AABB(x - 20, y - 20, z - 20, x + 20, y + 20, z + 20), e -> true);
    }

    @Test
    void summonTwinsSpawnsLinkedSkollAndHati() {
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
        assertEquals(1, run("/ftbragnarok divebomb Dev"));
        for (int i = 0; i < 200 && impacts.isEmpty(); i++) {
            server.m_5705_();
        }
        assertEquals(1, impacts.size());
        assertSame(player, impacts.get(0).getPlayer());
        assertTrue(impacts.get(0).reachedPlayer());
    }
}
