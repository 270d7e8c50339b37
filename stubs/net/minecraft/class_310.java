// Stand-in for Minecraft's MinecraftClient (class_310), not the game itself: one client, its
// player and world once it joins, its text renderer and its open screen.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public static final int WINDOW_WIDTH = 640;
    public static final int WINDOW_HEIGHT = 480;

    @Nullable
    public class_746 field_1724;
    @Nullable
    public class_638 field_1687;
    public class_327 field_1772 = new class_327();
    @Nullable
    public class_437 field_1755;
    private final class_634 networkHandler = new class_634();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4599 bufferBuilders = new class_4599();

    public static class_310 method_1551() { return INSTANCE; }

    /** The client's view of the server player's world, as when a player joins. */
    public void join(class_3222 player) {
        field_1687 = player.method_51469().createClientWorld();
        field_1724 = new class_746(player, field_1687);
        field_1755 = null;
    }

    public void method_1507(@Nullable class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
    }

    public void execute(Runnable task) { task.run(); }

    public class_634 method_1562() { return networkHandler; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_4599 method_22940() { return bufferBuilders; }
}
