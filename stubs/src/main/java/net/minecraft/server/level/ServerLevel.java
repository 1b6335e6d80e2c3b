// Stand-in for the game's ServerLevel: a level run by the server.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

import standin.Snbt;

public class ServerLevel extends Level implements ServerLevelAccessor, LevelHeightAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public MinecraftServer getServer() {
        return m_7654_();
    }

    /** The server's players who are in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this).toList();
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final Random random = new Random();
    private DimensionDataStorage dataStorage;

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_8875_() {
        return server.structureManager();
    }

    public Random m_5822_() {
        return random;
    }

    public RegistryAccess m_5962_() {
        // A new RegistryAccess on each call here; the game returns the server's.
        return new RegistryAccess() {
        };
    }

    public StructureFeatureManager m_8595_() {
        // A new StructureFeatureManager on each call here, unlike the game's one per level.
        return new StructureFeatureManager();
    }

    /** The level's saved data, kept in data/ of its folder in the world folder. */
    public DimensionDataStorage m_8895_() {
        if (dataStorage == null) {
            dataStorage = new DimensionDataStorage(folder().resolve("data"));
        }
        return dataStorage;
    }

    /** The level's folder: the world folder for the overworld, dimensions/<namespace>/<path> in it for the others. */
    private Path folder() {
        Path root = server.m_129843_(LevelResource.f_78182_);
        // The nether and the end also go under dimensions/ here; the game keeps them in DIM-1 and
        // DIM1.
        return m_46472_() == Level.f_46428_ ? root : root.resolve("dimensions")
                .resolve(m_46472_().m_135782_().m_135827_()).resolve(m_46472_().m_135782_().m_135815_());
    }

    /**
     * Saves the level by region (512 by 512 blocks), in the text form of NBT: a region holding blocks to
     * region/r.X.Z.mca in the level's folder (each block's position, id, properties and block entity data); one
     * holding entities (players are not kept here) to entities/r.X.Z.mca, with poi/r.X.Z.mca beside it (the stand-in
     * has no points of interest to put in it). A region file already there is written again, empty if need be.
     */
    public void saveRegions() {
        Map<String, ListTag> blocks = new TreeMap<>();
        Map<String, ListTag> saved = new TreeMap<>();
        blockStates.forEach((pos, state) -> {
            CompoundTag block = new CompoundTag();
            block.m_128365_("pos", new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()}));
            block.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.getProperties()) {
                Object value = state.getValue(property);
                properties.m_128359_(property.getName(), value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value.toString());
            }
            block.m_128365_("Properties", properties);
            if (blockEntities.containsKey(pos)) {
                block.m_128365_("nbt", blockEntities.get(pos).saveWithoutMetadata());
            }
            blocks.computeIfAbsent(regionFile(pos.getX(), pos.getZ()), f -> new ListTag()).add(block);
        });
        for (Entity entity : allEntities()) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            if (entity instanceof Player || BuiltInRegistries.f_256780_.m_6612_(id).orElse(null) != entity.m_6095_()) {
                continue;
            }
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", id.toString());
            ListTag pos = new ListTag();
            ListTag rotation = new ListTag();
            List.of(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()).forEach(d -> pos.add(NbtOps.f_128958_.createNumeric(d)));
            List.of(entity.m_146908_(), entity.m_146909_()).forEach(f -> rotation.add(NbtOps.f_128958_.createNumeric(f)));
            tag.m_128365_("Pos", pos);
            tag.m_128365_("Rotation", rotation);
            tag.m_128362_("UUID", entity.m_20148_());
            // Only Pos, Rotation and UUID are written before the entity's own data; the game's
            // entity save also writes motion, fire, air and other shared fields.
            entity.m_7380_(tag);
            saved.computeIfAbsent(regionFile(entity.m_20183_().getX(), entity.m_20183_().getZ()), f -> new ListTag()).add(tag);
        }
        regionFiles("region").forEach(file -> blocks.putIfAbsent(file.getFileName().toString(), new ListTag()));
        regionFiles("entities").forEach(file -> saved.putIfAbsent(file.getFileName().toString(), new ListTag()));
        blocks.forEach((file, list) -> writeRegion("region", file, "blocks", list));
        saved.forEach((file, list) -> {
            writeRegion("entities", file, "entities", list);
            writeRegion("poi", file, "records", new ListTag());
        });
    }

    private static String regionFile(int x, int z) {
        return "r." + (x >> 9) + "." + (z >> 9) + ".mca";
    }

    private void writeRegion(String kind, String file, String key, ListTag list) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_(key, list);
        try {
            Files.createDirectories(folder().resolve(kind));
            Files.writeString(folder().resolve(kind).resolve(file), Snbt.write(tag), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the level's region files back (see saveRegions): the blocks with their block entities, then the entities. */
    public void loadRegions() {
        // Every region is read at once when the level is made; the game loads chunks and their
        // entities only as they are needed.
        for (CompoundTag block : readRegions("region", "blocks")) {
            int[] pos = ((IntArrayTag) block.m_128423_("pos")).m_128648_();
            BlockPos at = new BlockPos(pos[0], pos[1], pos[2]);
            m_7731_(at, readState(block), 0);
            if (block.m_128441_("nbt") && m_7702_(at) != null) {
                m_7702_(at).load(block.m_128469_("nbt"));
            }
        }
        for (CompoundTag tag : readRegions("entities", "entities")) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(tag.m_128461_("id"))).orElse(null);
            Entity entity = type == null ? null : type.m_20615_(this);
            if (entity != null) {
                ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE);
                ListTag rotation = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
                entity.m_7678_(((NumericTag) pos.get(0)).m_7061_(), ((NumericTag) pos.get(1)).m_7061_(), ((NumericTag) pos.get(2)).m_7061_(),
                        ((NumericTag) rotation.get(0)).m_7057_(), ((NumericTag) rotation.get(1)).m_7057_());
                entity.m_20084_(tag.m_128342_("UUID"));
                entity.m_7378_(tag);
                m_7967_(entity);
            }
        }
    }

    /** The tags listed under the key in every region file of the kind in the level's folder. */
    private List<CompoundTag> readRegions(String kind, String key) {
        List<CompoundTag> tags = new ArrayList<>();
        for (Path file : regionFiles(kind)) {
            try {
                CompoundTag region = (CompoundTag) Snbt.read(Files.readString(file, StandardCharsets.UTF_8));
                region.m_128437_(key, Tag.TAG_COMPOUND).forEach(t -> tags.add((CompoundTag) t));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return tags;
    }

    /** The level's region files of the kind (region, entities). */
    private List<Path> regionFiles(String kind) {
        try (Stream<Path> files = Files.exists(folder().resolve(kind)) ? Files.list(folder().resolve(kind)) : Stream.empty()) {
            return files.filter(f -> f.getFileName().toString().endsWith(".mca")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A block state from its saved id and property values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag block) {
        BlockState state = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(block.m_128461_("Name"))).m_49966_();
        CompoundTag properties = block.m_128469_("Properties");
        for (Property property : state.getProperties()) {
            String value = properties.m_128461_(property.getName());
            Class<?> type = property.getValueClass();
            if (!value.isEmpty()) {
                Comparable parsed = type == Boolean.class ? Boolean.valueOf(value) : type == Integer.class ? Integer.valueOf(value)
                        : Enum.valueOf((Class) type, value.toUpperCase(Locale.ROOT));
                state = state.setValue(property, parsed);
            }
        }
        return state;
    }

    @Override
    public int m_141937_() {
        // Fixed at -64 for every dimension here; the game takes it from the dimension type, which
        // gives 0 for the nether and the end.
        return -64;
    }

    public BlockPos m_8900_() {
        // Always 0, 64, 0 here; the game returns the world spawn kept in the level data.
        return new BlockPos(0, 64, 0);
    }

    public BlockPos getSharedSpawnPos() {
        return m_8900_();
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    /** One game tick of this level: its clock and its entities. */
    public void m_8793_() {
        tickEntities();
        trackEntities();
    }

    /** Shows particles to the players (the stand-in shows nothing); the count sent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // The particle count given is returned here; the game returns how many players the
        // particles were sent to.
        return count;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    public void m_8615_(long time) {
        setDayTime(time);
    }

    @Override
    public List<ServerPlayer> players() {
        return m_6907_();
    }

    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /** Players start seeing an entity within its type's tracking range and stop seeing it out of range or when it goes. */
    private void trackEntities() {
        for (Entity entity : allEntities()) {
            // Players are not tracked for one another here, unlike the game.
            if (entity instanceof ServerPlayer) {
                continue;
            }
            Set<ServerPlayer> seen = this.seenBy.computeIfAbsent(entity, e -> new HashSet<>());
            // The game also caps this range by the server's view distance.
            double range = (entity.m_6095_() == null ? 5 : entity.m_6095_().m_20681_()) * 16.0;
            for (ServerPlayer player : m_6907_()) {
                boolean inRange = player.m_20280_(entity) <= range * range;
                if (inRange && seen.add(player)) {
                    // Only the entity's hooks run here; the game also sends the spawn or removal
                    // packets to the player.
                    entity.m_6457_(player);
                } else if (!inRange && seen.remove(player)) {
                    entity.m_6452_(player);
                }
            }
        }
        this.seenBy.entrySet().removeIf(e -> {
            if (!e.getKey().m_213877_() && e.getKey().m_9236_() == this) {
                return false;
            }
            e.getValue().forEach(e.getKey()::m_6452_);
            return true;
        });
    }
}
