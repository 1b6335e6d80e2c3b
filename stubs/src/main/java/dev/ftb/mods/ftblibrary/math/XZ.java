// Stand-in for the maker's library XZ (written from its callers here): a pair of x/z coordinates, packed in a long.
package dev.ftb.mods.ftblibrary.math;

public final class XZ {
    public final int x;
    public final int z;

    private XZ(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static XZ of(int x, int z) {
        return new XZ(x, z);
    }

    public static XZ of(long packed) {
        return new XZ((int) (packed >> 32), (int) packed);
    }

    public long toLong() {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XZ xz && xz.x == x && xz.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
