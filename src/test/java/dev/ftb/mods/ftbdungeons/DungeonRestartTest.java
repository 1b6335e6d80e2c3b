package dev.ftb.mods.ftbdungeons;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dungeon state across a restart: the program started twice on one world folder, as the README starts it. */
class DungeonRestartTest {
    @Test
    void dungeonStateSurvivesASaveAndARestart(@TempDir Path world) throws Exception {
        start(world, "ftbdungeons create Dev ftbdungeons_test:basic");
        assertTrue(Files.exists(world.resolve("data/FTB_Dungeons.dat")));
        String second = start(world, "ftbdungeons list active");
        assertTrue(second.contains("ftbdungeons.messages.dungeons[1]"), second);
        assertTrue(second.contains("Dev - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), second);
    }

    /** Runs the start command on the world folder with the lines typed in, then stop; returns what it printed. */
    static String start(Path world, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.attach.allowAttachSelf=true", "-XX:+EnableDynamicAgentLoading",
                "-Dstandin.world=" + world, "-Dstandin.datapacks=" + System.getProperty("standin.datapacks"),
                "-cp", System.getProperty("java.class.path"), "standin.Main").redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", List.of(lines)) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }
}
