/*
 * Reads the open screen's buttons, text fields and list rows and acts on them, so tests go through
 * the same input handlers as a player. The widget helpers fetch the screen anew on each call, so a
 * page that rebuilds its widgets is seen fresh. When no button or row matches, the test fails with
 * the labels that were present.
 */
package net.minecraft;

import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Works the client's open screen as a user does: a click at a button's, a text field's or a list
 * row's place, and typed keys.
 */
public final class ScreenUser {
    private ScreenUser() {}

    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    public static String tr(String key) {
        return class_2561.method_43471(key).getString();
    }

    private static <T> List<T> children(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (class_364 child : screen().method_25396()) {
            if (type.isInstance(child)) found.add(type.cast(child));
        }
        return found;
    }

    public static List<String> buttons() {
        return children(class_4185.class).stream().map(b -> b.method_25369().getString()).toList();
    }

    private static void click(double x, double y) {
        screen().method_25402(x, y, 0);
    }

    private static void clickCentre(class_339 widget) {
        click(widget.method_46426() + widget.field_22758 / 2.0, widget.method_46427() + widget.field_22759 / 2.0);
    }

    /** Clicks the last button with the label: the one nearest the rows being edited. */
    public static void press(String label) {
        List<class_4185> all = children(class_4185.class);
        // Searching from the end picks the last match when several buttons share a label.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method_25369().getString().equals(label)) {
                clickCentre(all.get(i));
                return;
            }
        }
        fail("No button " + label + " among " + buttons());
    }

    public static class_342 field(int index) {
        // Indexes count only text fields, in the screen's child order; an index past the last one
        // throws IndexOutOfBoundsException.
        return children(class_342.class).get(index);
    }

    /** Clicks the index-th text field, clears it with backspace and types the text. */
    public static void type(int index, String text) {
        class_342 field = field(index);
        // The click comes first so the keys below reach this field rather than one focused
        // earlier.
        clickCentre(field);
        while (!field.method_1882().isEmpty()) screen().method_25404(259, 0, 0);
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
    }

    public static List<List<String>> lists() {
        List<List<String>> lists = new ArrayList<>();
        for (class_350<?> list : children(class_350.class)) {
            lists.add(list.method_25396().stream().map(ScreenUser::label).toList());
        }
        return lists;
    }

    public static List<String> rows() {
        return lists().stream().flatMap(List::stream).toList();
    }

    /** Clicks the first list row whose label starts with the prefix. */
    public static void pick(String prefix) {
        for (class_350<?> list : children(class_350.class)) {
            List<? extends class_350.class_351<?>> entries = list.method_25396();
            for (int i = 0; i < entries.size(); i++) {
                if (label(entries.get(i)).startsWith(prefix)) {
                    // The click point comes from the list's own position methods for row i, offset
                    // by 5 and 1, not from fixed coordinates.
                    click(list.method_25342() + 5, list.method_25337(i) + 1);
                    return;
                }
            }
        }
        fail("No row " + prefix + " among " + rows());
    }

    private static String label(Object entry) {
        try {
            // getDeclaredField looks only at the entry's own class, not its superclasses, so every
            // entry class read here must declare a String field named label, or the lookup fails
            // as IllegalStateException.
            Field label = entry.getClass().getDeclaredField("label");
            label.setAccessible(true);
            return (String) label.get(entry);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
