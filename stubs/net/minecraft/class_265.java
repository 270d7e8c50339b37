// Stand-in for Minecraft's VoxelShape (class_265), not the game itself: one box, or none.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_265 {
    @Nullable
    private final class_238 box;

    class_265(@Nullable class_238 box) { this.box = box; }

    public boolean method_1110() { return box == null; }
}
