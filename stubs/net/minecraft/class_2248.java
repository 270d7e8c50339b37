// Stand-in for Minecraft's Block (class_2248), not the game itself: its state manager, default
// state and placement state.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;
    class_1792 item;

    public class_2248(class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.method_11668(class_2680::new);
        this.defaultState = field_10647.method_11664();
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.method_1081(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    public class_2689<class_2248, class_2680> method_9595() { return field_10647; }

    public final class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { this.defaultState = state; }

    @Nullable
    public class_2680 method_9605(class_1750 ctx) { return method_9564(); }

    @Override
    public class_1792 method_8389() { return item == null ? class_1802.field_8162 : item; }

    @Override
    public String toString() {
        // Gives the bare id, where the game's block wraps it as Block{id}.
        class_2960 id = class_7923.field_41175.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }
}
