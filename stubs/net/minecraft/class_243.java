// Stand-in for Minecraft's Vec3d (class_243), not the game itself.
package net.minecraft;

/**
 * Holds only the three coordinates with equality, hash and text, while the game's Vec3d also does
 * vector math such as adding and distances.
 */
public class class_243 {
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_243 other && Double.compare(other.field_1352, field_1352) == 0
            && Double.compare(other.field_1351, field_1351) == 0 && Double.compare(other.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(field_1352);
        int hash = (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(field_1351);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(field_1350);
        return 31 * hash + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
