// Stand-in for Minecraft's NarrationMessageBuilder (class_6382), not the game itself: narration is not modelled.
package net.minecraft;

public interface class_6382 {
}
