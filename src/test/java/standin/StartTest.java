package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import dev.ftb.mods.ftbexoduscompanion.config.CompanionConfig;
import dev.ftb.mods.ftbragnarok.config.ModConfig;
import net.brinovio.insomniacharm.Config;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start as the README runs it, in a new JVM: a dedicated server in a folder with config files, and a failed mixin. */
class StartTest {
    /**
     * Static, so both starts share the folder and the config files written before them.
     */
    @TempDir
    static Path folder;
    private static String dedicatedServer;

    /** The start (main's arguments); once it has stopped, prints whether a client mixin was merged and the configs' values. */
    public static void main(String[] args) throws Exception {
        Main.main(args);
        // Loads ClientEvents only now, after the start; a method named with ftbexodus$ means a
        // client mixin was merged.
        System.out.println("Client mixin in ClientEvents: " + Arrays.stream(Class.forName("net.unusual.block_factorys_bosses.event.ClientEvents")
                .getDeclaredMethods()).anyMatch(method -> method.getName().contains("ftbexodus$")));
        var music = ModConfig.COMMON.bossMusic;
        System.out.println("safe_zone_radius " + CompanionConfig.HELHEIM_SAFE_ZONE_RADIUS.get() + ", insomniaValue " + Config.insomniaValue
                + ", helLoopInterval " + music.helLoopInterval.get() + ", ymirLoopInterval " + music.ymirLoopInterval.get() + ", volume " + music.musicVolume.get());
    }

    @BeforeAll
    static void startDedicatedServer() throws Exception {
        Files.createDirectories(folder.resolve("config"));
        Files.createDirectories(folder.resolve("world/serverconfig"));
        // The server config goes in the world's serverconfig folder, which the child finds through
        // standin.world.
        Files.writeString(folder.resolve("world/serverconfig/ftbexoduscompanion-server.toml"), "[helheim]\nsafe_zone_radius = 8\n");
        Files.writeString(folder.resolve("config/insomniacharm-common.toml"), "insomniaValue = 1200\n");
        // Two bad values, 50 and a string where a number belongs; both must keep their defaults.
        Files.writeString(folder.resolve("config/ftbragnarok-common.toml"), """
                [bosses.music]
                helLoopInterval = 2400
                ymirLoopInterval = 50
                volume = "loud"
                """);
        // The child runs this class's main with --server and gets stop a second after it prints
        // Started as.
        dedicatedServer = Starts.run(folder, System.getProperty("java.class.path"), List.of("-Dstandin.world=" + folder.resolve("world"),
                StartTest.class.getName(), "--server"), "await Started as");
    }

    @Test
    void dedicatedServerLeavesTheClientMixinsOut() {
        assertTrue(dedicatedServer.contains("Started as DEDICATED_SERVER"), dedicatedServer);
        assertTrue(dedicatedServer.contains("Client mixin in ClientEvents: false"), dedicatedServer);
    }

    /** The server config from the world, the common ones from config/ (a NeoForge one through its Loading event); bad values keep their defaults. */
    @Test
    void configValuesAreReadFromTheirFiles() {
        // 2460 and 0.4 are the defaults kept in place of the bad 50 and "loud"; 1200 replaces
        // 24000.
        assertTrue(dedicatedServer.contains("safe_zone_radius 8, insomniaValue 1200, helLoopInterval 2400, ymirLoopInterval 2460, volume 0.4"),
                dedicatedServer);
    }

    @Test
    void aMixinThatFailsToApplyStopsTheStart() throws Exception {
        // Adds the brokenmixin resources to the class path, so the broken mixin is found at the
        // start.
        String classPath = System.getProperty("java.class.path") + File.pathSeparator
                + Path.of(StartTest.class.getResource("/brokenmixin").toURI());
        String printed = Starts.run(folder, classPath, List.of(Main.class.getName()), "await Started as");
        assertTrue(printed.contains("A mixin failed to apply"), printed);
        // The await also ends when the program exits, so a missing Started as shows the start
        // stopped.
        assertFalse(printed.contains("Started as"), printed);
    }
}
