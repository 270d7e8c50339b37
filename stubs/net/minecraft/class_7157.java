// Stand-in for Minecraft's CommandRegistryAccess (class_7157), not the game itself: carries nothing.
package net.minecraft;

public final class class_7157 {
}
