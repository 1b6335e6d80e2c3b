// Runs the program's start in a new JVM, as the README starts it, with lines typed on its console.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Starts {
    private Starts() {
    }

    /**
     * Runs java with the options (system properties, main class and its arguments) on the class path, in the folder;
     * types the lines in order, where a line "await text" types nothing but waits until a printed line contains the
     * text (or the program has ended, or two minutes have passed); then, a second later (the server ticks on
     * meanwhile), "stop". Returns what it printed.
     */
    public static String run(Path folder, String classPath, List<String> options, String... lines)
            throws IOException, InterruptedException {
        // The child uses this JVM's java; the flags let an agent attach to the child's own JVM at
        // run time.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.attach.allowAttachSelf=true", "-XX:+EnableDynamicAgentLoading", "-cp", classPath));
        command.addAll(options);
        // Error output joins the same stream, so one reader drains both and the result holds the
        // log too.
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        // A StringBuffer, because the reader thread appends while this thread searches it.
        StringBuffer printed = new StringBuffer();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(line -> printed.append(line).append('\n')));
        reader.start();
        try (Writer console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                if (line.startsWith("await ")) {
                    // The substring drops "await "; the wait gives up when the program dies or
                    // after 120 000 ms.
                    for (long end = System.currentTimeMillis() + 120_000; printed.indexOf(line.substring(6)) < 0
                            && process.isAlive() && System.currentTimeMillis() < end; ) {
                        Thread.sleep(50);
                    }
                } else if (process.isAlive()) {
                    console.write(line + "\n");
                    console.flush();
                }
            }
            Thread.sleep(1000);
            if (process.isAlive()) {
                // Flushed when the writer closes at the end of the block.
                console.write("stop\n");
            }
        } catch (IOException e) {
            // the program ended by itself: its console is closed
        }
        process.waitFor();
        // The reader ends at the stream's end, so joining it keeps the last lines.
        reader.join();
        return printed.toString();
    }
}
