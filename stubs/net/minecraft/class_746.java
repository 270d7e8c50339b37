// Stand-in for Minecraft's ClientPlayerEntity (class_746), not the game itself: shares the server
// player's inventory.
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_3222 serverPlayer;
    private final class_638 world;

    public class_746(class_3222 serverPlayer, class_638 world) {
        super(serverPlayer.method_5477().getString(), serverPlayer.method_5667(), serverPlayer.method_31548());
        this.serverPlayer = serverPlayer;
        this.world = world;
    }

    @Override
    public class_1937 method_37908() { return world; }

    @Override
    public class_2338 method_24515() { return serverPlayer.method_24515(); }

    public class_3222 getServerPlayer() { return serverPlayer; }

    /** The client's chat is the one the server player's messages reach. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) { serverPlayer.method_7353(message, overlay); }

    public void method_7346() {
        serverPlayer.method_7346();
        class_310.method_1551().method_1507(null);
    }
}
