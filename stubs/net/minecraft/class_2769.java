// Stand-in for Minecraft's Property (class_2769), not the game itself.
package net.minecraft;

import java.util.Collection;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public Class<T> method_11902() { return type; }

    public abstract Collection<T> method_11898();

    /** As in the game, two properties with the same name, type and values are the same property. */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_2769<?> other && name.equals(other.name) && type == other.type
                && method_11898().equals(other.method_11898());
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + type.hashCode(); }

    @Override
    public String toString() { return name; }
}
