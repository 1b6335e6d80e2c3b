package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

import standin.Loader;

class RagnarokChunkTicketTest {
    @Test
    void ticketsOfABossThatNoLongerExistsAreReleasedAfterServerStart() {
        MinecraftServer server = Loader.boot().server();
        ServerLevel level = server.m_129783_();
        UUID goneBoss = UUID.randomUUID();
        ForgeChunkManager.forceChunk(level, "ftbragnarok", goneBoss, 3, -2, true, true);
        ForgeChunkManager.forceChunk(level, "ftbragnarok", goneBoss, 4, -2, true, false);

        // The level loads with its saved tickets, then the server starts and runs.
        ForgeChunkManager.validateTickets(level);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        for (int i = 0; i < 199; i++) {
            server.m_5705_();
        }
        assertEquals(1, ForgeChunkManager.entityTickets(level, "ftbragnarok").size());
        server.m_5705_();
        assertTrue(ForgeChunkManager.entityTickets(level, "ftbragnarok").isEmpty());
    }
}
