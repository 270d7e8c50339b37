// Stand-in for Minecraft's BlockEntityType (class_2591), not the game itself: a registered type;
// the world makes each entity through its block's method_10123.
package net.minecraft;

public final class class_2591<T extends class_2586> {
}
