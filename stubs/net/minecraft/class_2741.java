// Stand-in for Minecraft's Properties (class_2741), not the game itself.
package net.minecraft;

import java.util.List;

public final class class_2741 {
    public static final class_2753 field_12481 = class_2753.method_11845("facing",
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));

    private class_2741() {}
}
