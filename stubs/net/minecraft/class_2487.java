// Stand-in for Minecraft's NbtCompound (class_2487), not the game itself.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new HashMap<>();

    public class_2487() {
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    /** copy: a deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    /** put: stores the element and returns the one it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    /** putString: a null value throws NullPointerException, as in the game. */
    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, new Num((byte) 3, value));
    }

    /** putLong */
    public void method_10544(String key, long value) {
        entries.put(key, new Num((byte) 4, value));
    }

    /** putDouble */
    public void method_10549(String key, double value) {
        entries.put(key, new Num((byte) 6, value));
    }

    /** putBoolean: stored as a byte 1 or 0. */
    public void method_10556(String key, boolean value) {
        entries.put(key, new Num((byte) 1, (byte) (value ? 1 : 0)));
    }

    /** contains */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** contains(key, type): type 99 matches any number type. */
    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        if (element == null) return false;
        byte held = element.method_10711();
        return held == type || type == 99 && held >= 1 && held <= 6;
    }

    /** getString: "" when missing or not a string. */
    public String method_10558(String key) {
        return method_10573(key, 8) ? ((class_2519) entries.get(key)).method_10714() : "";
    }

    /** getInt: 0 when missing or not a number; other number types convert as in the game. */
    public int method_10550(String key) {
        return method_10573(key, 99) ? ((Num) entries.get(key)).intValue() : 0;
    }

    /** getLong */
    public long method_10537(String key) {
        return method_10573(key, 99) ? ((Num) entries.get(key)).longValue() : 0L;
    }

    /** getDouble */
    public double method_10574(String key) {
        return method_10573(key, 99) ? ((Num) entries.get(key)).value.doubleValue() : 0.0;
    }

    /** getBoolean: the stored number's byte value is not 0. */
    public boolean method_10577(String key) {
        return method_10573(key, 99) && (byte) ((Num) entries.get(key)).intValue() != 0;
    }

    /** getCompound: the stored compound itself, or a new detached empty one. */
    public class_2487 method_10562(String key) {
        return method_10573(key, 10) ? (class_2487) entries.get(key) : new class_2487();
    }

    /** getList: the stored list when it is empty or holds elements of the type, else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (!method_10573(key, 9)) return new class_2499();
        class_2499 list = (class_2499) entries.get(key);
        return !list.isEmpty() && list.method_10601() != type ? new class_2499() : list;
    }

    /** remove */
    public void method_10551(String key) {
        entries.remove(key);
    }

    /** getKeys: a live view of the keys. */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** isEmpty */
    /** get: the raw element, or null. */
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String key = e.getKey();
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : class_2519.method_23256(key).toString());
            sb.append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    /**
     * The game's number tags (byte 1, int 3, long 4, double 6) in one small immutable element;
     * conversions follow the game: a double floors to int/long, a byte value keeps the low 8 bits.
     */
    static final class Num implements class_2520 {
        final byte type;
        final Number value;

        Num(byte type, Number value) {
            this.type = type;
            this.value = value;
        }

        int intValue() {
            return value instanceof Double d ? (int) Math.floor(d) : value.intValue();
        }

        long longValue() {
            return value instanceof Double d ? (long) Math.floor(d) : value.longValue();
        }

        @Override
        public byte method_10711() {
            return type;
        }

        @Override
        public Num method_10707() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Num other && type == other.type && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return switch (type) {
                case 1 -> value + "b";
                case 4 -> value + "L";
                case 6 -> value + "d";
                default -> String.valueOf(value);
            };
        }
    }
}
