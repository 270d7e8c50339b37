// Stand-in for Minecraft's BlockView (class_1922), not the game itself.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1922 {
    @Nullable
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);
}
