// Stand-in for Minecraft's BlockWithEntity (class_2237), not the game itself.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2237 extends class_2248 {
    protected class_2237(class_2251 settings) {
        super(settings);
    }

    @Nullable
    public abstract class_2586 method_10123(class_2338 pos, class_2680 state);

    @Override
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }
}
