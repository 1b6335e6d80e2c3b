// Stand-in for the game's Level: block states, block entities and entities kept by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_end"));
    public static final ResourceKey<Level> END = f_46430_;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final RandomSource random = f_46441_;
    private final RecipeManager recipeManager = new RecipeManager();
    protected final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> unloaded = new HashSet<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return m_46472_();
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public boolean isClientSide() {
        return m_5776_();
    }

    public BlockState m_8055_(BlockPos pos) {
        return blockStates.getOrDefault(pos.m_7949_(), Blocks.f_50016_.m_49966_());
    }

    public BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /** Sets the block; a block entity at the position is removed when the block changes. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60713_(Blocks.f_50016_)) {
            blockStates.remove(key);
        } else {
            blockStates.put(key, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(key, state);
                blockEntity.m_142339_(this);
                blockEntities.put(key, blockEntity);
            }
        }
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return m_7731_(pos, state, flags);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_7949_());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return m_7702_(pos);
    }

    /** Puts a block entity at its position, with its block state. */
    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        m_7731_(pos, blockEntity.m_58900_(), 3);
        blockEntity.m_142339_(this);
        blockEntities.put(pos, blockEntity);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        m_151523_(blockEntity);
    }

    /** The server running this level; none for a level that is not a server's. */
    public MinecraftServer m_7654_() {
        return null;
    }

    /** The players in this level. */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player)
                .map(e -> (Player) e).toList();
    }

    public List<? extends Player> players() {
        return m_6907_();
    }

    /** The nearest player within the distance of the entity (any distance when negative), or null. */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            double d = player.m_20182_().m_82557_(entity.m_20182_());
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** The recipes: the server's, or this level's own when it has no server. */
    public RecipeManager m_7465_() {
        return m_7654_() != null ? m_7654_().m_129894_() : recipeManager;
    }

    /** Every position is loaded unless the stand-in level was told otherwise. */
    public boolean m_46805_(BlockPos pos) {
        return !unloaded.contains(pos.m_7949_());
    }

    /** Marks a position as in a chunk that is (not) loaded. */
    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) {
            unloaded.remove(pos.m_7949_());
        } else {
            unloaded.add(pos.m_7949_());
        }
    }

    /** Removes the block (and its block entity). */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Adds an entity to the level. */
    public boolean m_7967_(Entity entity) {
        entity.f_19853_ = this;
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return m_7471_(pos, isMoving);
    }

    /** The entities the test accepts, players included, whose box meets the area and that pass the predicate. */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            T cast = test.m_141992_(entity);
            if (cast != null && entity.m_20191_().m_82381_(area) && predicate.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    /** Tells clients a block changed; the stand-in has no clients to tell. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    private final DamageSources damageSources = new DamageSources();

    private long dayTime;

    private long gameTime;

    /** The explosions made in this level, oldest first. */
    public final List<Explosion> explosions = new ArrayList<>();

    public DamageSources m_269111_() {
        return this.damageSources;
    }

    public long m_46468_() {
        return this.dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /**
     * Day here is a time of day below 13000 in each 24000; the game uses sky darkness instead.
     */
    public boolean m_46461_() {
        long t = this.dayTime % 24000L;
        return t < 13000L;
    }

    /**
     * Fixed for every dimension, unlike the game, which takes the build height range from the
     * dimension type.
     */
    public int m_141937_() {
        return -64;
    }

    public int m_151558_() {
        return 320;
    }

    /** The entities in the level, players included, that are not removed. */
    public List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_()) {
                all.add(e);
            }
        }
        for (Player p : m_6907_()) {
            if (!all.contains(p)) {
                all.add(p);
            }
        }
        return all;
    }

    /** Entities of the class whose box meets the area and that pass the predicate, by the typed lookup. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.m_156916_(type), area, predicate);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> e.m_6084_());
    }

    /** Entities other than the one given whose box meets the area and that pass the predicate. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, area, e -> e != except && predicate.test(e));
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The nearest player within the distance (any distance when negative), or null. */
    public Player m_45924_(double x, double y, double z, double distance, boolean creativeCounts) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double d = p.m_20275_(x, y, z);
            if ((creativeCounts || !p.m_5833_() && !p.m_7500_()) && d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * The position is ignored here.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /**
     * Does nothing here, while the game's server sends the event to clients.
     */
    public void m_7605_(Entity entity, byte event) {
    }

    public void m_5898_(Player player, int type, BlockPos pos, int data) {
    }

    public void m_46796_(int type, BlockPos pos, int data) {
    }

    public void m_220400_(Entity entity, GameEvent event, Vec3 pos) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Breaks the block (no drops in the stand-in). */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        if (m_8055_(pos).m_60795_()) {
            return false;
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Records an explosion (plain: nothing breaks or is hurt). */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source, new Vec3(x, y, z), radius);
        explosions.add(explosion);
        return explosion;
    }

    /** One tick of the level's clock and of every entity in it (players included); removed entities are dropped. */
    public void tickEntities() {
        this.gameTime++;
        this.dayTime++;
        for (Entity e : allEntities()) {
            if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        entities.removeIf(e -> {
            if (e.m_213877_()) {
                e.onRemovedFromWorld();
                return true;
            }
            return false;
        });
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    /** The top position of the column (the first air above the highest block, or the bottom). */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored, so any block that is not air counts.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(new BlockPos(pos.getX(), y, pos.getZ())).m_60795_()) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), m_141937_(), pos.getZ());
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return m_5452_(type, pos);
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        m_46796_(type, pos, data);
    }

    public RegistryAccess registryAccess() {
        return new RegistryAccess() {
        };
    }

    public RegistryAccess m_9598_() {
        return registryAccess();
    }
}
