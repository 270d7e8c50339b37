// Stand-in for Minecraft's State (class_2688), not the game itself: property values of one state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S extends class_2688<O, S>> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> values;
    class_2689<O, S> manager;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.field_24739 = owner;
        this.values = values;
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        return property.method_11902().cast(values.get(property));
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return manager.withValues(changed);
    }

    @Override
    public String toString() { return field_24739 + "" + values; }
}
