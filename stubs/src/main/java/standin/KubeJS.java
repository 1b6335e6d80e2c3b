// Part of the stand-in host (the script mod's side): loads the plug-ins named by kubejs.plugins.txt files on the
// class path and, at each load of a script type, asks them for the bindings of that type's scope.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;

public final class KubeJS {
    private static List<KubeJSPlugin> plugins;
    private static final Map<ScriptType, Map<String, Object>> scopes = new EnumMap<>(ScriptType.class);

    private KubeJS() {
    }

    /** The plug-ins, one per class line ("#" comments skipped), created once. */
    public static synchronized List<KubeJSPlugin> plugins() {
        if (plugins == null) {
            plugins = new ArrayList<>();
            try {
                for (URL url : Collections.list(KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                        for (String line; (line = reader.readLine()) != null; ) {
                            line = line.strip();
                            if (!line.isEmpty() && !line.startsWith("#")) {
                                // Words after the class name are ignored here; KubeJS reads them
                                // as mods the plug-in needs and skips the plug-in when one is
                                // absent.
                                Constructor<?> constructor = Class.forName(line.split("\\s+")[0]).getDeclaredConstructor();
                                constructor.setAccessible(true);
                                plugins.add((KubeJSPlugin) constructor.newInstance());
                            }
                        }
                    }
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load the script plug-ins", e);
            }
        }
        return plugins;
    }

    /** (Re)loads the scripts of a type: a fresh scope holding the bindings every plug-in adds. */
    public static Map<String, Object> load(ScriptType type) {
        Map<String, Object> scope = new LinkedHashMap<>();
        BindingsEvent event = new BindingsEvent(type, scope);
        plugins().forEach(plugin -> plugin.registerBindings(event));
        scopes.put(type, scope);
        return scope;
    }

    /** The scope the scripts of a type were last loaded into (server scripts: at server start), or null. */
    public static Map<String, Object> scope(ScriptType type) {
        return scopes.get(type);
    }
}
