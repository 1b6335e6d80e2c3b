// Stand-in for the game's MinecraftServer: its levels, players, commands and tick; it fires the host's
// server events on the way.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final boolean dedicated;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
        createLevel(Level.f_46428_);
    }

    private final Path worldDir = worldDir();
    private final StructureManager structureManager =
            new StructureManager();

    /** The world folder: the standin.world property, or else a new temporary folder. */
    private static Path worldDir() {
        try {
            String dir = System.getProperty("standin.world");
            return dir != null ? Path.of(dir).toAbsolutePath() : Files.createTempDirectory("standin-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A file or folder in the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** Writes every level's saved data and region files. */
    public void saveData() {
        levels.values().forEach(level -> level.m_8895_().m_78151_());
        levels.values().forEach(ServerLevel::saveRegions);
    }

    /** Adds a dimension's level, read back from its region files; the overworld is made with the server. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        if (!levels.containsKey(dimension)) {
            levels.put(dimension, new ServerLevel(this, dimension));
            levels.get(dimension).loadRegions();
        }
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel overworld() {
        return m_129783_();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return m_129880_(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    private final RecipeManager recipeManager = new RecipeManager();

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public boolean m_6982_() {
        return dedicated;
    }

    public boolean isDedicatedServer() {
        return m_6982_();
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_130010_() {
        return running;
    }

    /** Operators have level 4; everyone else 0. */
    public int m_129944_(GameProfile profile) {
        return playerList.m_11303_(profile) ? 4 : 0;
    }

    /** The console's source: level 4, at the overworld's spawn. */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        var spawn = overworld.m_8900_();
        return new CommandSourceStack(this, new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()), overworld, 4, "Server", new TextComponent("Server"), this, null);
    }

    public CommandSourceStack createCommandSourceStack() {
        return m_129893_();
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    /** One server tick: the tick events around every level's tick. */
    public void m_5705_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::m_8793_);
        runDueTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Stops the server, firing the stopping and stopped events once. */
    public void m_7570_(boolean waitForServer) {
        if (!running) {
            return;
        }
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        saveData();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public void halt(boolean waitForServer) {
        m_7570_(waitForServer);
    }

    private final List<TickTask> tasks = new ArrayList<>();

    /**
     * Queues work for the server thread. This server always has time to spare, so it runs the work at the end of the
     * tick; the tick a task names only bounds how late it may run, as in the game.
     */
    public void m_6937_(TickTask task) {
        this.tasks.add(task);
    }

    private void runDueTasks() {
        for (TickTask task : new ArrayList<>(this.tasks)) {
            this.tasks.remove(task);
            task.run();
        }
    }
}
