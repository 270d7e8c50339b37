// Stand-in for Minecraft's EntityRenderDispatcher (class_898), not the game itself.
package net.minecraft;

import org.joml.Quaternionf;

public final class class_898 {
    public Quaternionf method_24197() { return new Quaternionf(); }
}
