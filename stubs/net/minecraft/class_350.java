// Stand-in for Minecraft's EntryListWidget (class_350), not the game itself: keeps entries, scroll amount and left edge and routes a click to the entry under it; drawing is a no-op.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class class_350<E extends class_350.class_351<E>> implements class_364, class_4068 {
    protected final class_310 field_22740;
    /** itemHeight, width, height, top, bottom, right, left. */
    protected final int field_22741;
    protected int field_22742;
    protected int field_22743;
    protected int field_19085;
    protected int field_19086;
    protected int field_19087;
    protected int field_19088;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private E focused;
    private E hovered;
    private boolean renderBackground = true;
    private boolean renderHorizontalShadows = true;

    public class_350(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        this.field_22740 = client;
        this.field_22742 = width;
        this.field_22743 = height;
        this.field_19085 = top;
        this.field_19086 = bottom;
        this.field_22741 = itemHeight;
        this.field_19088 = 0;
        this.field_19087 = width;
    }

    /** setRenderBackground, setRenderHorizontalShadows: kept, nothing is drawn. */
    public void method_31322(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }

    public void method_31323(boolean renderHorizontalShadows) {
        this.renderHorizontalShadows = renderHorizontalShadows;
    }

    /** getRowWidth. */
    public int method_25322() {
        return 220;
    }

    /** getScrollbarPositionX. */
    protected int method_25329() {
        return field_22742 / 2 + 124;
    }

    /** addEntry: returns the entry's index. */
    protected int method_25321(E entry) {
        entries.add(entry);
        entry.field_22752 = this;
        return entries.size() - 1;
    }

    /** children: the entries in order. */
    public List<E> method_25396() {
        return Collections.unmodifiableList(entries);
    }

    /** setScrollAmount: clamped to 0..max. */
    public void method_25307(double amount) {
        int max = Math.max(0, entries.size() * field_22741 - (field_19086 - field_19085 - 4));
        this.scrollAmount = Math.max(0, Math.min(amount, max));
    }

    /** getScrollAmount. */
    public double method_25341() {
        return scrollAmount;
    }

    /** setLeftPos: the right edge follows at left + width. */
    public void method_25333(int left) {
        this.field_19088 = left;
        this.field_19087 = left + field_22742;
    }

    /** getRowLeft. */
    public int method_25342() {
        return field_19088 + field_22742 / 2 - method_25322() / 2 + 2;
    }

    /** getRowTop. */
    protected int method_25337(int index) {
        return field_19085 + 4 - (int) scrollAmount + index * field_22741;
    }

    /** getEntryAtPosition: the row under (x, y), within the row width and left of the scrollbar. */
    protected final E method_25308(double x, double y) {
        int half = method_25322() / 2;
        int centre = field_19088 + field_22742 / 2;
        int offset = (int) Math.floor(y - field_19085) + (int) scrollAmount - 4;
        int index = offset / field_22741;
        boolean inRow = x < method_25329() && x >= centre - half && x <= centre + half;
        return inRow && offset >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /** isMouseOver: inside [left, right) x [top, bottom). */
    @Override
    public boolean method_25405(double x, double y) {
        return x >= field_19088 && x < field_19087 && y >= field_19085 && y < field_19086;
    }

    /**
     * mouseClicked: the entry under the cursor gets the click and, when it takes it, the focus. As in
     * the game, a left click on the list's empty space is taken too.
     */
    @Override
    public boolean method_25402(double x, double y, int button) {
        if (!method_25405(x, y)) {
            return false;
        }
        E entry = method_25308(x, y);
        if (entry == null) {
            return button == 0;
        }
        if (entry.method_25402(x, y, button)) {
            this.focused = entry;
            return true;
        }
        return false;
    }

    /** getFocused, typed. */
    public E method_25336() {
        return focused;
    }

    /** getFocused. */
    public class_364 method_25399() {
        return method_25336();
    }

    /** appendNarrations: nothing to narrate in the stand-in. */
    public void method_37020(class_6382 builder) {
    }

    /** render: notes the hovered entry and renders the visible rows. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.hovered = method_25405(mouseX, mouseY) ? method_25308(mouseX, mouseY) : null;
        method_25311(context, mouseX, mouseY, delta);
    }

    /** renderList: calls each visible entry's render with its row box. */
    protected void method_25311(class_332 context, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < entries.size(); i++) {
            int top = method_25337(i);
            if (top + field_22741 >= field_19085 && top <= field_19086) {
                E entry = entries.get(i);
                entry.method_25343(context, i, top, method_25342(), method_25322(), field_22741 - 4,
                        mouseX, mouseY, Objects.equals(hovered, entry), delta);
            }
        }
    }

    /** Entry. */
    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        /** parentList, set by addEntry. */
        class_350<E> field_22752;

        /** render. */
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth,
                                          int entryHeight, int mouseX, int mouseY, boolean hovered,
                                          float tickDelta);

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return Objects.equals(field_22752.method_25308(mouseX, mouseY), this);
        }

        @Override
        public boolean method_25370() {
            return field_22752.method_25336() == this;
        }
    }
}
