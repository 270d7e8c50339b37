// Stand-in for Minecraft's HandledScreens (class_3929), not the game itself: the screen provider
// of each handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {}

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
                                                                       class_3930<M, U> provider) {
        // A second provider for the same type replaces the first in this stub, whereas the game
        // throws IllegalStateException on a duplicate registration.
        PROVIDERS.put(type, provider);
    }

    public static class_3930<?, ?> method_17540(class_3917<?> type) { return PROVIDERS.get(type); }

    @SuppressWarnings("unchecked")
    static <T extends class_1703> class_437 method_17541(class_3917<?> type, T handler, class_1661 inventory, class_2561 title) {
        class_3930<T, ?> provider = (class_3930<T, ?>) method_17540(type);
        if (provider == null) throw new IllegalStateException("No screen registered for " + type);
        return provider.create(handler, inventory, title);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
