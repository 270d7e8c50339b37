// Stand-in for Minecraft's Direction (class_2350), not the game itself.
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033, // DOWN
    field_11036, // UP
    field_11043, // NORTH
    field_11035, // SOUTH
    field_11039, // WEST
    field_11034; // EAST

    /** getOpposite: down/up, north/south, west/east. */
    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    /** asString: the lower-case name ("down", "up", "north", "south", "west", "east"). */
    @Override
    public String method_15434() {
        return switch (this) {
            case field_11033 -> "down";
            case field_11036 -> "up";
            case field_11043 -> "north";
            case field_11035 -> "south";
            case field_11039 -> "west";
            case field_11034 -> "east";
        };
    }

    @Override
    public String toString() {
        return method_15434();
    }
}
