// Runs the program's start in a new JVM, as the README starts it, with lines typed on its console.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Starts {
    private Starts() {
    }

    /**
     * Runs java with the options (system properties, main class and its arguments) on the class path, in the folder;
     * types the lines, then "stop" a second after a printed line contains the awaited text (the server ticks on
     * meanwhile), or after two minutes; what it printed.
     */
    public static String run(Path folder, String classPath, List<String> options, String awaited, String... lines)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.attach.allowAttachSelf=true", "-XX:+EnableDynamicAgentLoading", "-cp", classPath));
        command.addAll(options);
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        OutputStream console = process.getOutputStream();
        console.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        console.flush();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(120_000);
                process.destroy();
            } catch (InterruptedException e) {
                // the start ended in time
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
        StringBuilder printed = new StringBuilder();
        boolean stopping = false;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) {
                printed.append(line).append('\n');
                if (!stopping && line.contains(awaited)) {
                    stopping = true;
                    Thread.sleep(1000);
                    console.write("stop\n".getBytes(StandardCharsets.UTF_8));
                    console.close();
                }
            }
        }
        process.waitFor();
        watchdog.interrupt();
        return printed.toString();
    }
}
