// Stand-in for Minecraft's OrderedText (class_5481), not the game itself.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);

    static class_5481 method_30747(String text) {
        return visitor -> {
            int index = 0;
            for (int cp : text.codePoints().toArray()) {
                if (!visitor.accept(index++, class_2583.field_24360, cp)) return false;
            }
            return true;
        };
    }
}
