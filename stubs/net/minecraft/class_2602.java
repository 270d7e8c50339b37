// Stand-in for Minecraft's ClientPlayPacketListener (class_2602), not the game itself.
package net.minecraft;

public interface class_2602 {
}
