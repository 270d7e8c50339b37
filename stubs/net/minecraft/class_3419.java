// Stand-in for Minecraft's SoundCategory (class_3419), not the game itself.
package net.minecraft;

public enum class_3419 {
    field_15245
}
