// Stand-in for Minecraft's TextFieldWidget (class_342), not the game itself: keeps text, focus and typed keys; drawing is a no-op.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> textPredicate = Objects::nonNull;
    private Consumer<String> changedListener;
    private class_2561 placeholder;
    private int editableColor = 0xE0E0E0;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setText: refused when the predicate fails, cut to the max length otherwise. */
    public void method_1852(String text) {
        if (textPredicate.test(text)) {
            this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onChanged();
        }
    }

    /** getText. */
    public String method_1882() {
        return text;
    }

    /** setMaxLength: also cuts the current text. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged();
        }
    }

    /** setTextPredicate. */
    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** setPlaceholder. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** setEditableColor. */
    public void method_1868(int color) {
        this.editableColor = color;
    }

    /** charTyped: a valid character goes at the end while focused and visible. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive()) {
            return false;
        }
        if (chr == '\u00a7' || chr < ' ' || chr == 127) {
            return false;
        }
        if (text.length() < maxLength) {
            edit(text + chr);
        }
        return true;
    }

    /** keyPressed: backspace (259) deletes the last character. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) {
            return false;
        }
        if (keyCode == 259) {
            if (!text.isEmpty()) {
                edit(text.substring(0, text.length() - 1));
            }
            return true;
        }
        return false;
    }

    private boolean isActive() {
        return field_22764 && method_25370();
    }

    private void edit(String newText) {
        if (textPredicate.test(newText)) {
            text = newText;
            onChanged();
        }
    }

    private void onChanged() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }
}
