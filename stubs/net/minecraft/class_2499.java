// Stand-in for Minecraft's NbtList (class_2499), not the game itself.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> value;
    /** The element type every element must have; 0 while the list has no type yet. */
    private byte type;

    public class_2499() {
        this(new ArrayList<>(), (byte) 0);
    }

    /** A list read back from a file or copied: the elements with their held type. */
    class_2499(List<class_2520> value, byte type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    /** getHeldType: the type of its elements, 0 for an empty list. */
    public byte method_10601() {
        return type;
    }

    @Override
    public class_2499 method_10707() {
        List<class_2520> copy = new ArrayList<>(value.size());
        for (class_2520 e : value) copy.add(e.method_10707());
        return new class_2499(copy, type);
    }

    /** getString(index): a string element's value, another element's text, "" out of range. */
    public String method_10608(int index) {
        if (index < 0 || index >= value.size()) return "";
        class_2520 e = value.get(index);
        return e instanceof class_2519 s ? s.method_10714() : e.toString();
    }

    @Override
    public class_2520 get(int index) {
        return value.get(index);
    }

    @Override
    public int size() {
        return value.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        class_2520 old = value.get(index);
        if (!canAdd(element)) throw mismatch(element);
        value.set(index, element);
        return old;
    }

    @Override
    public void add(int index, class_2520 element) {
        if (!canAdd(element)) throw mismatch(element);
        value.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 old = value.remove(index);
        if (value.isEmpty()) type = 0;
        return old;
    }

    @Override
    public void clear() {
        value.clear();
        type = 0;
    }

    private boolean canAdd(class_2520 element) {
        if (type == 0) {
            type = element.method_10711();
            return true;
        }
        return type == element.method_10711();
    }

    private UnsupportedOperationException mismatch(class_2520 element) {
        return new UnsupportedOperationException(
            "Trying to add tag of type " + element.method_10711() + " to list of type " + type);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2499 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < value.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(value.get(i));
        }
        return sb.append(']').toString();
    }
}
