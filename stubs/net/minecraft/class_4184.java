// Stand-in for Minecraft's Camera (class_4184), not the game itself: it only holds a position.
package net.minecraft;

public class class_4184 {
    private class_243 pos;

    public class_4184() {
    }

    /** getPos: the position last set, null before any. */
    public class_243 method_19326() {
        return pos;
    }

    /** setPos (protected in the host, public here so a launcher or a test can place the camera). */
    public void method_19322(class_243 pos) {
        this.pos = pos;
    }
}
