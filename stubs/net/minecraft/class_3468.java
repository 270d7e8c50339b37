// Stand-in for Minecraft's Stats (class_3468), not the game itself: the custom stats the mod reads.
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_2960> field_15419 = new class_3448<>();
    public static final class_2960 field_15417 = new class_2960("minecraft", "play_time");

    private class_3468() {}
}
