// Stand-in for Minecraft's BlockState (class_2680), not the game itself.
package net.minecraft;

import java.util.Map;

public final class class_2680 extends class_2688<class_2248, class_2680> {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values);
    }

    public class_2248 method_26204() { return field_24739; }
}
