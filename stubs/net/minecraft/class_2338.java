// Stand-in for Minecraft's BlockPos (class_2338), not the game itself.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 {
    private static final int SIZE_BITS_XZ = 26;
    private static final int SIZE_BITS_Y = 12;
    private static final long BITS_XZ = (1L << SIZE_BITS_XZ) - 1L;
    private static final long BITS_Y = (1L << SIZE_BITS_Y) - 1L;
    private static final int BIT_SHIFT_Z = SIZE_BITS_Y;
    private static final int BIT_SHIFT_X = SIZE_BITS_Y + SIZE_BITS_XZ;

    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int method_10263() {
        return x;
    }

    /** getY */
    public int method_10264() {
        return y;
    }

    /** getZ */
    public int method_10260() {
        return z;
    }

    /** add */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    /** asLong: 26 bits of x, 26 bits of z, 12 bits of y, from the high bits down. */
    public long method_10063() {
        return ((long) x & BITS_XZ) << BIT_SHIFT_X | ((long) y & BITS_Y) | ((long) z & BITS_XZ) << BIT_SHIFT_Z;
    }

    /** fromLong: unpacks asLong, sign-extending each part. */
    public static class_2338 method_10092(long packed) {
        int x = (int) (packed >> BIT_SHIFT_X);
        int y = (int) (packed << (64 - SIZE_BITS_Y) >> (64 - SIZE_BITS_Y));
        int z = (int) (packed << (64 - BIT_SHIFT_X) >> (64 - SIZE_BITS_XZ));
        return new class_2338(x, y, z);
    }

    /**
     * iterate: every position in the box between the two corners, x fastest, then y, then z.
     * (The game hands out one mutable position; this gives a new one each step.)
     */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
        int sizeX = Math.max(a.x, b.x) - minX + 1;
        int sizeY = Math.max(a.y, b.y) - minY + 1;
        int total = sizeX * sizeY * (Math.max(a.z, b.z) - minZ + 1);
        return () -> new Iterator<>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public class_2338 next() {
                if (index >= total) throw new NoSuchElementException();
                int i = index++;
                return new class_2338(minX + i % sizeX, minY + i / sizeX % sizeY, minZ + i / sizeX / sizeY);
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2338 other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "class_2338{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
