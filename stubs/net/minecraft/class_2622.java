// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (class_2622), not the game itself: the
// loopback client shares the server's block entities, so the packet carries nothing.
package net.minecraft;

public final class class_2622 implements class_2596<class_2602> {
    private class_2622() {}

    public static class_2622 method_38585(class_2586 entity) {
        return new class_2622();
    }
}
