// Stand-in for Minecraft's Style (class_2583), not the game itself: text carries no style here.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583();

    private class_2583() {}
}
