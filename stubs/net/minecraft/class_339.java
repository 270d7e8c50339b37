// Stand-in for Minecraft's ClickableWidget (class_339), not the game itself: position, size, message, active/visible/focus and clicks; drawing is a no-op.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    /** width, height. */
    protected int field_22758;
    protected int field_22759;
    /** active, visible. */
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    /** hovered, as of the last render. */
    protected boolean field_22762;
    private int x;
    private int y;
    private boolean focused;
    private class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** getX, getY. */
    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    /** getMessage. */
    public class_2561 method_25369() {
        return message;
    }

    /** isHovered. */
    public boolean method_49606() {
        return field_22762;
    }

    /** render: records the hover state and calls renderButton when visible. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderButton: nothing to draw in the stand-in. */
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** isMouseOver: inside the box while active and visible. */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y
                && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    /** mouseClicked: a left click over the widget calls onClick. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && method_25405(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }
}
