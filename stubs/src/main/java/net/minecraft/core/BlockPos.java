// Stand-in for the game's BlockPos: a block position.
package net.minecraft.core;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public static final BlockPos ZERO = f_121853_;
    /** As a list of three ints, [x, y, z]. */
    public static final Codec<BlockPos> f_121852_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BlockPos pos, DynamicOps<T> ops) {
            // Writes a generic list of numbers, where the game's codec writes an int stream.
            return DataResult.success(ops.createList(List.of(
                    ops.createNumeric(pos.getX()), ops.createNumeric(pos.getY()), ops.createNumeric(pos.getZ()))));
        }

        @Override
        public <T> DataResult<BlockPos> read(DynamicOps<T> ops, T input) {
            return ops.getList(input).flatMap(list -> {
                // A coordinate that is exactly Integer.MIN_VALUE is rejected here, since that
                // value also marks an entry that is not a number; the game's codec reads it as a
                // normal position.
                int[] xyz = list.stream().mapToInt(t -> ops.getNumberValue(t).result().map(Number::intValue).orElse(Integer.MIN_VALUE)).toArray();
                return xyz.length == 3 && Arrays.stream(xyz).noneMatch(v -> v == Integer.MIN_VALUE)
                        ? DataResult.success(new BlockPos(xyz[0], xyz[1], xyz[2]))
                        : DataResult.error("Not a position of three ints: " + list);
            });
        }
    };

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position inside the box, its corners included. */
    public static Stream<BlockPos> m_121921_(AABB box) {
        int minX = (int) Math.floor(box.f_82288_), minY = (int) Math.floor(box.f_82289_), minZ = (int) Math.floor(box.f_82290_);
        int maxX = (int) Math.floor(box.f_82291_), maxY = (int) Math.floor(box.f_82292_), maxZ = (int) Math.floor(box.f_82293_);
        // Walks y outermost, then z, then x, and makes a new MutableBlockPos for each position;
        // the game's betweenClosedStream runs x fastest, then y, then z, and hands out one reused
        // cursor.
        return IntStream.rangeClosed(minY, maxY).boxed().flatMap(y -> IntStream.rangeClosed(minZ, maxZ).boxed()
                .flatMap(z -> IntStream.rangeClosed(minX, maxX).mapToObj(x -> new MutableBlockPos(x, y, z))));
    }

    public BlockPos m_7949_() {
        return this;
    }

    public BlockPos immutable() {
        return m_7949_();
    }

    public BlockPos m_142082_(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    /** 1.18's name for offset(Vec3i). */
    public BlockPos m_141952_(Vec3i by) {
        return m_142082_(by.getX(), by.getY(), by.getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return m_142082_(dx, dy, dz);
    }

    /** The block position containing the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(x, y, z);
    }

    /** The neighbour on the given side. */
    public BlockPos m_121945_(Direction direction) {
        return m_142082_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    /** A position the game reuses while iterating; immutable() copies it. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(double x, double y, double z) {
            super(x, y, z);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(getX(), getY(), getZ());
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            m_142451_(x);
            m_142448_(y);
            m_142443_(z);
            return this;
        }

        @Override
        public MutableBlockPos m_142448_(int y) {
            super.m_142448_(y);
            return this;
        }

        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(getX() + dx, getY() + dy, getZ() + dz);
        }
    }

    public static BlockPos m_274446_(Vec3 pos) {
        return m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    public BlockPos m_122012_() {
        return m_7918_(0, 0, -1);
    }

    public BlockPos m_122019_() {
        return m_7918_(0, 0, 1);
    }

    public BlockPos m_122024_() {
        return m_7918_(-1, 0, 0);
    }

    public BlockPos m_122029_() {
        return m_7918_(1, 0, 0);
    }

    public double m_123331_(Vec3i other) {
        double dx = getX() - other.getX();
        double dy = getY() - other.getY();
        double dz = getZ() - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_123314_(Vec3i other, double distance) {
        return m_123331_(other) < distance * distance;
    }

    public double m_203198_(double x, double y, double z) {
        double dx = getX() + 0.5 - x;
        double dy = getY() + 0.5 - y;
        double dz = getZ() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    public static BlockPos containing(Vec3 pos) {
        return m_274446_(pos);
    }

    public BlockPos above() {
        return m_7494_();
    }

    public BlockPos below() {
        return m_7495_();
    }

    public BlockPos north() {
        return m_122012_();
    }

    public BlockPos south() {
        return m_122019_();
    }

    public BlockPos west() {
        return m_122024_();
    }

    public BlockPos east() {
        return m_122029_();
    }

    public double distToCenterSqr(Vec3 pos) {
        return m_203198_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }
}
