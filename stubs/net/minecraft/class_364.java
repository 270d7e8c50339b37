// Stand-in for Minecraft's Element (class_364), not the game itself: the input callbacks a screen routes to its children.
package net.minecraft;

public interface class_364 {
    /** mouseClicked: true when this element took the click. */
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** keyPressed. */
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    default boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** isMouseOver. */
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /** setFocused. */
    default void method_25365(boolean focused) {
    }

    /** isFocused. */
    default boolean method_25370() {
        return false;
    }
}
