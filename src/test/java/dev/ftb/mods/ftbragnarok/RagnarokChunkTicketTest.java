package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Snbt;
import standin.Starts;

/** Boss chunk tickets across a restart: the program started twice on one world folder, as the README starts it. */
class RagnarokChunkTicketTest {
    private static Set<String> ticketOwners(Path world) throws Exception {
        CompoundTag chunks = (CompoundTag) Snbt.read(Files.readString(world.resolve("data/chunks.dat")));
        return chunks.m_128469_("data").m_128469_("ftbragnarok").m_128431_();
    }

    @Test
    void ticketsOfBossesLostBeforeARestartAreReleased(@TempDir Path world) throws Exception {
        List<String> options = List.of("-Dstandin.world=" + world, "-Dorg.apache.logging.log4j.level=INFO", "standin.Main");
        // Each run starts the program in its own process on the same world folder. The first run
        // stops once the summon message appears, leaving one ticket per twin.
        String first = Starts.run(world, System.getProperty("java.class.path"), options, "ftbragnarok summontwins 0 64 0 true", "await Summoned Skoll and Hati");
        assertTrue(first.contains("Summoned Skoll and Hati"), first);
        Set<String> bosses = ticketOwners(world);
        assertEquals(2, bosses.size());

        // The bosses' saved entities are lost (their region files deleted, as a pruner does): the next start hands
        // their tickets back, and with no boss left they are released.
        try (Stream<Path> files = Files.walk(world.resolve("entities"))) {
            // Walking in reverse order deletes files before the folders that hold them.
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        // The second start must log every lost boss UUID in the overworld and leave no tickets
        // saved.
        String second = Starts.run(world, System.getProperty("java.class.path"), options, "await Removed orphaned chunk tickets");
        for (String boss : bosses) {
            assertTrue(second.contains("Removed orphaned chunk tickets for entity UUID " + boss + " in minecraft:overworld"), second);
        }
        assertTrue(ticketOwners(world).isEmpty());
    }
}
