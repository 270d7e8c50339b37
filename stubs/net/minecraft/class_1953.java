// Stand-in for Minecraft's TickPriority (class_1953), not the game itself.
package net.minecraft;

public enum class_1953 {
    field_9314
}
