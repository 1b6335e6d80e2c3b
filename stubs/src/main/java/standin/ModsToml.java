// Part of the stand-in loader: reads the mods' metadata (the installed stand-in mods' standin/mods.toml, then every
// META-INF/mods.toml on the class path). It names no game class, so the launcher can read it before the Mixin
// transformer is installed.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ModsToml {
    private ModsToml() {
    }

    /** The values of key="..." in every [[table]] entry, in file order. */
    static List<String> values(String table, String key) {
        List<String> found = new ArrayList<>();
        try {
            List<URL> urls = Collections.list(ClassLoader.getSystemClassLoader().getResources("standin/mods.toml"));
            urls.addAll(Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml")));
            for (URL url : urls) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String current = "";
                    for (String line; (line = reader.readLine()) != null; ) {
                        line = line.strip();
                        if (line.startsWith("[")) {
                            current = line;
                        } else if (current.equals("[[" + table + "]]") && line.startsWith(key)) {
                            // Unlike a TOML parser, this reads only a value written in double
                            // quotes on the key's own line.
                            String value = line.substring(line.indexOf('=') + 1).strip();
                            found.add(value.substring(1, value.length() - 1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mods' metadata", e);
        }
        return found;
    }
}
