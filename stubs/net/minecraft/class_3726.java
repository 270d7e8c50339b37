// Stand-in for Minecraft's ShapeContext (class_3726), not the game itself: carries nothing.
package net.minecraft;

public interface class_3726 {
}
