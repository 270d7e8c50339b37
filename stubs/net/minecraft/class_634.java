// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), not the game itself: carries nothing.
package net.minecraft;

public final class class_634 {
}
