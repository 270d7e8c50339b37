// Stand-in for Minecraft's Screen (class_437), not the game itself: keeps its children, routes clicks and keys to them and closes on Escape; drawing is a no-op.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title. */
    protected final class_2561 field_22785;
    /** client, textRenderer, width, height: set by init(client, width, height). */
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): takes the client's text renderer and size, then rebuilds through init(). */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25395(null);
        method_37067();
        method_25426();
    }

    /** init: the subclass adds its widgets here. */
    protected void method_25426() {
    }

    /** addDrawableChild. */
    protected <T extends class_364 & class_4068> T method_37063(T element) {
        drawables.add(element);
        children.add(element);
        return element;
    }

    /** clearChildren (the focus stays, as in the game). */
    protected void method_37067() {
        drawables.clear();
        children.clear();
    }

    /** children. */
    public List<? extends class_364> method_25396() {
        return Collections.unmodifiableList(children);
    }

    /** getFocused. */
    public class_364 method_25399() {
        return focused;
    }

    /** setFocused: the old element loses the focus, the new one gets it. */
    public void method_25395(class_364 element) {
        if (focused != null) {
            focused.method_25365(false);
        }
        if (element != null) {
            element.method_25365(true);
        }
        focused = element;
    }

    /** mouseClicked: the first child under the cursor that takes the click gets the focus; no other child sees it. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25405(mouseX, mouseY) && child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    /** keyPressed: Escape (256) closes, any other key goes to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused child. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** close. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** render: renders the drawable children. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: nothing to draw in the stand-in. */
    public void method_25420(class_332 context) {
    }
}
