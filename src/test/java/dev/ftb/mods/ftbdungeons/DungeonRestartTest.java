package dev.ftb.mods.ftbdungeons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Starts;

/** The dungeon state across a restart: the program started twice on one world folder, as the README starts it. */
class DungeonRestartTest {
    @Test
    void aFinishedDungeonListsAfterARestartUntilPruneInactiveMarksItAndTheNextStartDeletesItsRegion(@TempDir Path world) throws Exception {
        // The first start builds the dungeon fully, then completes it.
        start(world, "ftbdungeons create Dev ftbdungeons_test:basic", "await preparing[100%]", "ftbdungeons complete Dev");
        Path region = world.resolve("dimensions/ftbdungeons/dungeon_dim/region/r.0.0.mca");
        // The second start still lists the finished dungeon. prune-inactive only marks it, so its
        // region survives that run.
        String second = start(world, "ftbdungeons list finished", "ftbdungeons prune-inactive");
        assertTrue(second.contains("ftbdungeons.messages.dungeons[1]\nDev - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), second);
        assertTrue(second.contains("ftbdungeons.messages.pruning[1]"), second);
        assertTrue(Files.readString(region).contains("ftbdungeons_test:start"), "the blocks read back and saved again");
        // The third start deletes the marked region before the dungeon level loads. The dungeon
        // stays listed as pruned.
        String third = start(world, "ftbdungeons list pruned");
        assertFalse(Files.exists(region));
        assertTrue(third.contains("ftbdungeons.messages.dungeons[1]\nDev - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), third);
    }

    /** Runs the start on the world folder with the lines typed in ("await text" waits for the text), then stop; what it printed. */
    static String start(Path world, String... lines) throws Exception {
        // A separate process on the same class path, so each start loads the world folder afresh.
        return Starts.run(world, System.getProperty("java.class.path"), List.of("-Dstandin.world=" + world,
                "-Dstandin.datapacks=" + System.getProperty("standin.datapacks"), "standin.Main"), lines);
    }
}
