// Stand-in for Minecraft's StringIdentifiable (class_3542), not the game itself.
package net.minecraft;

public interface class_3542 {
    /** asString: the name used in block states and saves. */
    String method_15434();
}
