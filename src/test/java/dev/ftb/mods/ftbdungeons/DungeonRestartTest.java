package dev.ftb.mods.ftbdungeons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dungeon state across a restart: the program started twice on one world folder, as the README starts it. */
class DungeonRestartTest {
    @Test
    void aFinishedDungeonListsAfterARestartUntilPruneInactiveMarksItAndTheNextStartDeletesItsRegion(@TempDir Path world) throws Exception {
        start(world, "ftbdungeons create Dev ftbdungeons_test:basic", "await preparing[100%]", "ftbdungeons complete Dev");
        Path region = world.resolve("dimensions/ftbdungeons/dungeon_dim/region/r.0.0.mca");
        String second = start(world, "ftbdungeons list finished", "ftbdungeons prune-inactive");
        assertTrue(second.contains("ftbdungeons.messages.dungeons[1]\nDev - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), second);
        assertTrue(second.contains("ftbdungeons.messages.pruning[1]"), second);
        assertTrue(Files.readString(region).contains("ftbdungeons_test:start"), "the blocks read back and saved again");
        String third = start(world, "ftbdungeons list pruned");
        assertFalse(Files.exists(region));
        assertTrue(third.contains("ftbdungeons.messages.dungeons[1]\nDev - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), third);
    }

    /**
     * Runs the start command on the world folder with the lines typed in, then stop; returns what it printed. A line
     * "await text" types nothing but waits until the output shows the text.
     */
    static String start(Path world, String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.attach.allowAttachSelf=true", "-XX:+EnableDynamicAgentLoading",
                "-Dstandin.world=" + world, "-Dstandin.datapacks=" + System.getProperty("standin.datapacks"),
                "-cp", System.getProperty("java.class.path"), "standin.Main").redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(line -> output.append(line).append('\n')));
        reader.start();
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                for (long end = System.currentTimeMillis() + 60_000; line.startsWith("await ") && output.indexOf(line.substring(6)) < 0; ) {
                    assertTrue(System.currentTimeMillis() < end && process.isAlive(), output::toString);
                    Thread.sleep(50);
                }
                if (!line.startsWith("await ")) {
                    input.write(line + "\n");
                    input.flush();
                }
            }
            input.write("stop\n");
        }
        process.waitFor();
        reader.join();
        return output.toString();
    }
}
