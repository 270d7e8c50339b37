// Stand-in for Minecraft's HandledScreen (class_465), not the game itself: holds its handler and centres its background box; drawing is a no-op.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** handler. */
    protected final T field_2797;
    /** backgroundWidth, backgroundHeight. */
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    /** x, y: the background's top-left corner, set by init. */
    protected int field_2776;
    protected int field_2800;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** init: centres the background; a subclass's own init runs after super.method_25426(). */
    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** render: background, children, then foreground. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        method_2388(context, mouseX, mouseY);
    }

    /** drawBackground. */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** drawForeground: the game draws the titles here; nothing in the stand-in. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }
}
