// Stand-in for the game's BlockPos: a block position.
package net.minecraft.core;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.world.phys.AABB;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public static final BlockPos ZERO = f_121853_;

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

    public BlockPos offset(int dx, int dy, int dz) {
        return m_142082_(dx, dy, dz);
    }

    /** A position the game reuses while iterating; immutable() copies it. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
