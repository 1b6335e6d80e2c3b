// The stand-in mod loader (the host's part): reads the mods' metadata, constructs each mod, registers its
// event subscribers, reads their config files, fires the loading events and starts a stand-in server. Booted once
// per JVM.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    private static final String FORGE_MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String FORGE_SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static Loader instance;

    private final Dist dist;
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private List<String> mixinConfigs = List.of();
    private final Map<String, Object> modInstances = new LinkedHashMap<>();
    private final Map<String, List<ModConfig>> configs = new LinkedHashMap<>();
    private NeoForgeMods neoForge;
    private String activeMod;
    private MinecraftServer server;
    private ServerPlayer player;
    private Jei jei;

    private Loader(Dist dist) {
        this.dist = dist;
    }

    /** Boots the program as a client (with its integrated server) once per JVM; later calls return it. */
    public static synchronized Loader boot() {
        return boot(Dist.CLIENT);
    }

    public static synchronized Loader boot(Dist dist) {
        if (instance == null) {
            instance = new Loader(dist);
            instance.start();
        }
        return instance;
    }

    public static Loader get() {
        if (instance == null) {
            throw new IllegalStateException("The loader has not been booted");
        }
        return instance;
    }

    public Dist dist() {
        return dist;
    }

    /** The mod ids in load order. */
    public List<String> mods() {
        return List.copyOf(modBuses.keySet());
    }

    public List<String> mixinConfigs() {
        return mixinConfigs;
    }

    public IEventBus modBus(String modId) {
        return modBuses.get(modId);
    }

    /** The configs the mod registered. */
    public List<ModConfig> configs(String modId) {
        return configs.getOrDefault(modId, List.of());
    }

    public void addConfig(ModConfig config) {
        configs.computeIfAbsent(config.getModId(), k -> new ArrayList<>()).add(config);
    }

    /** The mod whose class is being constructed. */
    public String activeMod() {
        return activeMod;
    }

    public MinecraftServer server() {
        return server;
    }

    /** The player who joined at start. */
    public ServerPlayer player() {
        return player;
    }

    /** JEI with the recipes its plug-ins added when the player joined, on a client start; null on a dedicated server. */
    public Jei jei() {
        return jei;
    }

    private void start() {
        FMLEnvironment.dist = dist;
        mixinConfigs = MixinLaunch.boot();
        neoForge = new NeoForgeMods(dist.name());
        ModsToml.values("mods", "modId").forEach(modId -> modBuses.put(modId, new EventBus()));
        List<ModScan.Found> annotated = ModScan.scan();
        for (String modId : modBuses.keySet()) {
            construct(modId, annotated);
        }
        loadConfigs(false, Path.of("config"));
        for (Registry<?> registry : BuiltInRegistries.f_257047_) {
            postModEvent(new RegisterEvent(registry));
        }
        fireEntityAttributeCreation();
        neoForge.loadConfigsAndRegister();
        postModEvent(new FMLCommonSetupEvent());
        neoForge.post(new net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent());
        postModEvent(dist.isClient() ? new FMLClientSetupEvent() : new FMLDedicatedServerSetupEvent());
        clientLoadingAndCreativeTabs();
        startServer();
        MixinLaunch.check();
    }

    private void construct(String modId, List<ModScan.Found> annotated) {
        activeMod = modId;
        try {
            for (ModScan.Found found : annotated) {
                if (found.descriptor().equals(FORGE_MOD) && modId.equals(found.values().get("value"))) {
                    Constructor<?> constructor = Class.forName(found.className()).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    modInstances.put(modId, constructor.newInstance());
                }
            }
            for (ModScan.Found found : annotated) {
                // A subscriber whose annotation names no modid matches no mod here and is never
                // registered, whereas Forge falls back to the mod whose file holds the class.
                if (found.descriptor().equals(FORGE_SUBSCRIBER) && modId.equals(found.values().get("modid")) && forThisSide(found)) {
                    IEventBus bus = "MOD".equals(found.values().get("bus")) ? modBuses.get(modId) : MinecraftForge.EVENT_BUS;
                    bus.register(Class.forName(found.className()));
                }
            }
            neoForge.construct(modId, annotated);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " cannot be constructed", e);
        } finally {
            activeMod = null;
        }
    }

    private boolean forThisSide(ModScan.Found found) {
        Object sides = found.values().get("value");
        return sides == null || ((List<?>) sides).contains(dist.name());
    }

    /** Posts a loading event on every mod's bus in load order; a setup event's queued work runs afterwards. */
    public void postModEvent(Event event) {
        // Each mod's bus gets the event in turn on the calling thread, setup events included,
        // which Forge hands to the mods in parallel; work queued during a setup event runs once
        // every bus has had it.
        modBuses.forEach((modId, bus) -> {
            activeMod = modId;
            try {
                bus.post(event);
            } finally {
                activeMod = null;
            }
        });
        if (event instanceof ParallelDispatchEvent setup) {
            setup.runQueuedWork();
        }
    }

    private void startServer() {
        server = new MinecraftServer(dist.isDedicatedServer());
        Path serverConfig = server.m_129843_(LevelResource.f_78182_).resolve("serverconfig");
        loadConfigs(true, serverConfig);
        neoForge.loadConfigs(true, serverConfig);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        DataPacks.reload(server);
        DataPacks.loadDimensions(server);
        DataPacks.registerReloadCommand(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(),
                dist.isDedicatedServer() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED));
        server.m_129785_().forEach(ForgeChunkManager::validateTickets);
        KubeJS.load(ScriptType.SERVER);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Unlike a real server, a player named Dev joins as soon as the server starts, before the
        // started event, with a UUID derived from that name, so it is the same on every run.
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        server.m_6846_().m_11261_(player);
        if (dist.isClient()) {
            Minecraft.m_91087_().f_91074_ = player;
            jei = Jei.start();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /**
     * Loads the Forge mods' server configs, or the others, each from its file in the folder: config/ under the folder
     * the program runs in, or the world's serverconfig/ when the server starts.
     */
    private void loadConfigs(boolean serverConfigs, Path folder) {
        configs.values().forEach(list -> list.stream().filter(config -> (config.getType() == ModConfig.Type.SERVER) == serverConfigs)
                .forEach(config -> config.getSpec().acceptConfig(readConfig(folder.resolve(config.getFileName())))));
    }

    /** The TOML config file as read, or null when there is none. */
    static UnmodifiableConfig readConfig(Path file) {
        // A missing file gives null and no file is written, whereas Forge creates the file from
        // the spec's defaults.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        System.out.println("Loading config file " + file);
        return new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
    }

    /** On a client start: renderer and item colour registration, then the renderers are built; then the creative tabs' contents. */
    private void clientLoadingAndCreativeTabs() {
        if (dist.isClient()) {
            postModEvent(new EntityRenderersEvent.RegisterRenderers());
            postModEvent(new RegisterColorHandlersEvent.Item(Minecraft.m_91087_().getItemColors()));
            Minecraft.m_91087_().entityRenderers.putAll(EntityRenderers.createEntityRenderers(
                    new EntityRendererProvider.Context()));
        }
        for (var key : CreativeModeTabs.KEYS) {
            postModEvent(new BuildCreativeModeTabContentsEvent(key, BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(key.m_135782_())));
        }
    }

    /** Data generation (the start's --data option): each mod adds its providers, which write under output. */
    public void runData(Path output) throws IOException {
        DataGenerator generator = new DataGenerator(output);
        postModEvent(new GatherDataEvent(generator, new ExistingFileHelper(), true, true));
        generator.run();
    }

    /** Fires the entity attribute creation event and keeps what the mods put as their types' default attributes. */
    private void fireEntityAttributeCreation() {
        EntityAttributeCreationEvent event = new EntityAttributeCreationEvent();
        postModEvent(event);
        event.getMap().forEach(DefaultAttributes::put);
    }
}
