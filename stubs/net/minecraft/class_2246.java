// Stand-in for Minecraft's Blocks (class_2246), not the game itself: only air.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = class_2378.method_10230(class_7923.field_41175,
            new class_2960("minecraft", "air"), new class_2248(new class_4970.class_2251()));

    private class_2246() {}
}
