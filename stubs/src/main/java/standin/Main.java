// The stand-in loader's start: boots the program, then runs the server's tick loop, with each line typed on
// standard input run as a command between ticks. "stop" or the end of input stops the server.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Main {
    private static final String END = "\0end";

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        Dist dist = List.of(args).contains("--server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        FMLEnvironment.dist = dist;
        MixinLaunch.boot();
        Loader loader = Loader.boot(dist);
        MinecraftServer server = loader.server();
        System.out.println("Started as " + dist + " with mods " + loader.mods() + ", mixin configs " + loader.mixinConfigs());
        int data = List.of(args).indexOf("--data");
        if (data >= 0) {
            try {
                loader.runData(Path.of(args[data + 1]));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.out.println("Generated data in " + args[data + 1]);
            return;
        }

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "Server console handler");
        console.setDaemon(true);
        console.start();

        // The ticks run on this thread, about 50 ms apart. "stop" and "/stop" end the loop here
        // and are never run as commands, unlike a real dedicated server, whose stop command ends
        // its own tick thread.
        while (server.m_130010_()) {
            long next = System.currentTimeMillis() + 50;
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(END) || line.strip().equals("stop") || line.strip().equals("/stop")) {
                    server.m_7570_(false);
                    break;
                }
                if (!line.isBlank()) {
                    server.m_129892_().m_230957_(server.m_129893_(), line.strip());
                }
            }
            if (server.m_130010_()) {
                server.m_5705_();
                Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
            }
        }
        System.out.println("Stopped");
    }
}
