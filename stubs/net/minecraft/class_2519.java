// Stand-in for Minecraft's NbtString (class_2519), not the game itself.
package net.minecraft;

import java.util.Objects;

public final class class_2519 implements class_2520 {
    private static final class_2519 EMPTY = new class_2519("");

    private final String value;

    private class_2519(String value) {
        this.value = Objects.requireNonNull(value, "Null string not allowed");
    }

    /** of: a null value throws NullPointerException, as in the game. */
    public static class_2519 method_23256(String value) {
        return value.isEmpty() ? EMPTY : new class_2519(value);
    }

    /** asString: the raw value. */
    public String method_10714() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 8;
    }

    @Override
    public class_2519 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Always uses double quotes and escapes every quote and backslash, whereas the game's
        // NbtString picks single quotes when a double quote comes first and escapes only the
        // chosen quote.
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
