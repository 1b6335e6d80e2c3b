// Part of the stand-in loader: the NeoForge side. Constructs NeoForge @Mod classes with their loading context,
// registers NeoForge @EventBusSubscriber classes, loads the configs they register from their files and posts the
// loading events on their mod buses.
package standin;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

final class NeoForgeMods {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    NeoForgeMods(String dist) {
        FMLEnvironment.dist = Dist.valueOf(dist);
    }

    private ModContainer container(String modId) {
        return containers.computeIfAbsent(modId, id -> new ModContainer(id, new EventBus()));
    }

    void construct(String modId, List<ModScan.Found> annotated) throws ReflectiveOperationException {
        for (ModScan.Found found : annotated) {
            if (found.descriptor().equals(MOD) && modId.equals(found.values().get("value")) && forThisSide(found.values().get("dist"))) {
                Constructor<?> constructor = Class.forName(found.className()).getDeclaredConstructors()[0];
                Object[] arguments = new Object[constructor.getParameterCount()];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = argument(constructor.getParameterTypes()[i], container(modId));
                }
                constructor.setAccessible(true);
                constructor.newInstance(arguments);
            }
        }
        for (ModScan.Found found : annotated) {
            if (found.descriptor().equals(SUBSCRIBER) && modId.equals(found.values().get("modid")) && forThisSide(found.values().get("value"))) {
                IEventBus bus = "MOD".equals(found.values().get("bus")) ? container(modId).getEventBus() : NeoForge.EVENT_BUS;
                bus.register(Class.forName(found.className()));
            }
        }
    }

    private static Object argument(Class<?> type, ModContainer container) {
        if (type == IEventBus.class) {
            return container.getEventBus();
        }
        if (type == ModContainer.class) {
            return container;
        }
        if (type == Dist.class) {
            return FMLEnvironment.dist;
        }
        throw new IllegalArgumentException("A mod constructor cannot take a " + type.getName());
    }

    private static boolean forThisSide(Object sides) {
        return sides == null || ((List<?>) sides).contains(FMLEnvironment.dist.name());
    }

    /** Loads the configs the mods registered other than the server's (see {@link #loadConfigs}), then fires registration. */
    void loadConfigsAndRegister() {
        loadConfigs(false, Path.of("config"));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            post(new RegisterEvent(registry));
        }
    }

    /** Loads the server's configs, or the others, each from its file <modid>-<type>.toml in the folder, then fires its Loading event. */
    void loadConfigs(boolean server, Path folder) {
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.configs()) {
                if ((config.getType() == ModConfig.Type.SERVER) == server) {
                    String file = config.getModId() + "-" + config.getType().name().toLowerCase(Locale.ROOT) + ".toml";
                    config.getSpec().load(Loader.readConfig(folder.resolve(file)));
                    container.getEventBus().post(new ModConfigEvent.Loading(config));
                }
            }
        }
    }

    /** Posts a loading event on every NeoForge mod bus in load order. */
    void post(Event event) {
        containers.values().forEach(container -> container.getEventBus().post(event));
    }
}
