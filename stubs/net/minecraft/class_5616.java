// Stand-in for Minecraft's BlockEntityRendererFactories (class_5616), not the game itself: a kept registry of factories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new HashMap<>();

    private class_5616() {
    }

    /** register(type, factory); a later registration for the same type replaces the earlier one. */
    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }

    /** The factory registered for type, or null if there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends class_2586> class_5614<? super T> get(class_2591<T> type) {
        return (class_5614<? super T>) FACTORIES.get(type);
    }
}
